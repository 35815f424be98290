/*
 * Supplies ApiProvider by calling NetworkModule's providePrefs counterpart, provideApiProvider,
 * which takes no dependencies. One shared, stateless factory instance is used for every create
 * call.
 */
package com.braronia.photo.editor.di;

import com.braronia.photo.editor.data.api.ApiProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideApiProviderFactory implements Factory<ApiProvider> {
  @Override
  public ApiProvider get() {
    return provideApiProvider();
  }

  public static NetworkModule_ProvideApiProviderFactory create() {
    // The holder class is loaded only on first use, so the shared instance is created lazily. The
    // JVM's class initialization makes this thread-safe.
    return InstanceHolder.INSTANCE;
  }

  public static ApiProvider provideApiProvider() {
    // This throws instead of returning null when the module yields no ApiProvider.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiProvider());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProvideApiProviderFactory INSTANCE = new NetworkModule_ProvideApiProviderFactory();
  }
}
