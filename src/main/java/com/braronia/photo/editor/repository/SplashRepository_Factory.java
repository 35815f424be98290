/*
 * Builds SplashRepository objects for the dependency graph. The two providers are stored when the
 * factory is created, and each get() asks both of them for a value and passes the pair to
 * newInstance. The service argument always comes first and prefs second.
 */
package com.braronia.photo.editor.repository;

import com.braronia.photo.editor.data.cache.Prefs;
import com.braronia.photo.editor.data.service.BraroNiaService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashRepository_Factory implements Factory<SplashRepository> {
  private final Provider<BraroNiaService> braroNiaServiceProvider;

  private final Provider<Prefs> prefsProvider;

  public SplashRepository_Factory(Provider<BraroNiaService> braroNiaServiceProvider,
      Provider<Prefs> prefsProvider) {
    this.braroNiaServiceProvider = braroNiaServiceProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public SplashRepository get() {
    // Both providers are queried again on every call, so sharing of the service and Prefs depends
    // on how those providers are scoped.
    return newInstance(braroNiaServiceProvider.get(), prefsProvider.get());
  }

  public static SplashRepository_Factory create(Provider<BraroNiaService> braroNiaServiceProvider,
      Provider<Prefs> prefsProvider) {
    return new SplashRepository_Factory(braroNiaServiceProvider, prefsProvider);
  }

  /**
   * Static route for callers that already hold both dependencies and need no providers.
   */
  public static SplashRepository newInstance(BraroNiaService braroNiaService, Prefs prefs) {
    return new SplashRepository(braroNiaService, prefs);
  }
}
