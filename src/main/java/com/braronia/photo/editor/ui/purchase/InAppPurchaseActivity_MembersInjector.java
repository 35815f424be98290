/*
 * Sets the prefs field of an InAppPurchaseActivity. injectMembers fetches one Prefs from the
 * provider on each call and hands it to the static injectPrefs, which can also be called directly
 * with a Prefs the caller already holds.
 */
package com.braronia.photo.editor.ui.purchase;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InAppPurchaseActivity_MembersInjector implements MembersInjector<InAppPurchaseActivity> {
  private final Provider<Prefs> prefsProvider;

  public InAppPurchaseActivity_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<InAppPurchaseActivity> create(Provider<Prefs> prefsProvider) {
    return new InAppPurchaseActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(InAppPurchaseActivity instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(InAppPurchaseActivity instance, Prefs prefs) {
    // The field is assigned directly from this class, so prefs in InAppPurchaseActivity cannot be
    // private and must accept a Prefs.
    instance.prefs = prefs;
  }
}
