/*
 * Builds InAppPurchaseViewModel objects from a stored PurchaseRepository provider. Each get()
 * fetches a repository and passes it to newInstance, which calls the constructor, so the view
 * model reaches the service and Prefs only through that repository.
 */
package com.braronia.photo.editor.ui.purchase;

import com.braronia.photo.editor.repository.PurchaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InAppPurchaseViewModel_Factory implements Factory<InAppPurchaseViewModel> {
  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  public InAppPurchaseViewModel_Factory(
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  @Override
  public InAppPurchaseViewModel get() {
    // The provider is asked again on every call, so whether view models share one repository
    // depends on that provider's scope.
    return newInstance(purchaseRepositoryProvider.get());
  }

  public static InAppPurchaseViewModel_Factory create(
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new InAppPurchaseViewModel_Factory(purchaseRepositoryProvider);
  }

  /**
   * Static route for callers that already hold a repository.
   */
  public static InAppPurchaseViewModel newInstance(PurchaseRepository purchaseRepository) {
    return new InAppPurchaseViewModel(purchaseRepository);
  }
}
