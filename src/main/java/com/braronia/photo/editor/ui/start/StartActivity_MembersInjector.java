/*
 * Fills the prefs field of a StartActivity from a Prefs provider. injectMembers asks the provider
 * for a value on each call and hands it to the static injectPrefs.
 */
package com.braronia.photo.editor.ui.start;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StartActivity_MembersInjector implements MembersInjector<StartActivity> {
  private final Provider<Prefs> prefsProvider;

  public StartActivity_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<StartActivity> create(Provider<Prefs> prefsProvider) {
    return new StartActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(StartActivity instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Assigns the field directly, so StartActivity.prefs must be visible from this package.
   */
  public static void injectPrefs(StartActivity instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
