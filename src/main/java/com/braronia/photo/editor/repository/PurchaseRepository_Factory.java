/*
 * Builds PurchaseRepository objects for the dependency graph. The two providers are stored when
 * the factory is created, and each get() asks both of them for a value and passes the pair to
 * newInstance. The service argument always comes first and prefs second.
 */
package com.braronia.photo.editor.repository;

import com.braronia.photo.editor.data.cache.Prefs;
import com.braronia.photo.editor.data.service.BraroNiaService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PurchaseRepository_Factory implements Factory<PurchaseRepository> {
  private final Provider<BraroNiaService> braroNiaServiceProvider;

  private final Provider<Prefs> prefsProvider;

  public PurchaseRepository_Factory(Provider<BraroNiaService> braroNiaServiceProvider,
      Provider<Prefs> prefsProvider) {
    this.braroNiaServiceProvider = braroNiaServiceProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public PurchaseRepository get() {
    // Both providers are queried again on every call, so whether repositories share one service
    // and one Prefs depends on how those providers are scoped.
    return newInstance(braroNiaServiceProvider.get(), prefsProvider.get());
  }

  public static PurchaseRepository_Factory create(Provider<BraroNiaService> braroNiaServiceProvider,
      Provider<Prefs> prefsProvider) {
    return new PurchaseRepository_Factory(braroNiaServiceProvider, prefsProvider);
  }

  /**
   * Static route for callers that already hold both dependencies and need no providers.
   */
  public static PurchaseRepository newInstance(BraroNiaService braroNiaService, Prefs prefs) {
    return new PurchaseRepository(braroNiaService, prefs);
  }
}
