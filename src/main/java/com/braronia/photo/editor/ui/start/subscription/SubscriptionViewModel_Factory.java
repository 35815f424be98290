/*
 * Builds SubscriptionViewModel instances. Each get call asks the provider for a PurchaseRepository
 * and passes it to newInstance, which only calls the constructor.
 */
package com.braronia.photo.editor.ui.start.subscription;

import com.braronia.photo.editor.repository.PurchaseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionViewModel_Factory implements Factory<SubscriptionViewModel> {
  private final Provider<PurchaseRepository> purchaseRepositoryProvider;

  public SubscriptionViewModel_Factory(Provider<PurchaseRepository> purchaseRepositoryProvider) {
    this.purchaseRepositoryProvider = purchaseRepositoryProvider;
  }

  @Override
  public SubscriptionViewModel get() {
    return newInstance(purchaseRepositoryProvider.get());
  }

  /**
   * Stores the provider unread, so no repository is requested until get runs.
   */
  public static SubscriptionViewModel_Factory create(
      Provider<PurchaseRepository> purchaseRepositoryProvider) {
    return new SubscriptionViewModel_Factory(purchaseRepositoryProvider);
  }

  /**
   * Lets a caller that already holds a PurchaseRepository build the view model without going
   * through a provider.
   */
  public static SubscriptionViewModel newInstance(PurchaseRepository purchaseRepository) {
    return new SubscriptionViewModel(purchaseRepository);
  }
}
