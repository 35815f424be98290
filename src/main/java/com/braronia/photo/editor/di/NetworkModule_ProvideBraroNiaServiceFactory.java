/*
 * Each get asks the injected provider for an ApiProvider, passes it to NetworkModule, and rejects
 * a null result.
 */
package com.braronia.photo.editor.di;

import com.braronia.photo.editor.data.api.ApiProvider;
import com.braronia.photo.editor.data.service.BraroNiaService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds BraroNiaService from an ApiProvider.
 */
public final class NetworkModule_ProvideBraroNiaServiceFactory implements Factory<BraroNiaService> {
  private final Provider<ApiProvider> apiProvider;

  public NetworkModule_ProvideBraroNiaServiceFactory(Provider<ApiProvider> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public BraroNiaService get() {
    // Whether every service shares one ApiProvider depends on the provider passed in, because a
    // new instance is requested on each call.
    return provideBraroNiaService(apiProvider.get());
  }

  public static NetworkModule_ProvideBraroNiaServiceFactory create(
      Provider<ApiProvider> apiProvider) {
    return new NetworkModule_ProvideBraroNiaServiceFactory(apiProvider);
  }

  public static BraroNiaService provideBraroNiaService(ApiProvider apiProvider) {
    // The static form lets callers that already hold an ApiProvider build the service without a
    // factory instance. It still fails on a null result.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBraroNiaService(apiProvider));
  }
}
