/*
 * Fills the prefs field of a SubscriptionFragment from a Prefs provider. injectMembers asks the
 * provider for a fresh value on every call and passes it to the static injectPrefs.
 */
package com.braronia.photo.editor.ui.start.subscription;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionFragment_MembersInjector implements MembersInjector<SubscriptionFragment> {
  private final Provider<Prefs> prefsProvider;

  public SubscriptionFragment_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<SubscriptionFragment> create(Provider<Prefs> prefsProvider) {
    return new SubscriptionFragment_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(SubscriptionFragment instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Assigns the field directly, so SubscriptionFragment.prefs must be visible from this package.
   */
  public static void injectPrefs(SubscriptionFragment instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
