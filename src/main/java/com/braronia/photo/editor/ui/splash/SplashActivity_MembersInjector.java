/*
 * Fills the prefs field of a SplashActivity from a Prefs provider. injectMembers asks the provider
 * for a value on each call and hands it to the static injectPrefs.
 */
package com.braronia.photo.editor.ui.splash;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<Prefs> prefsProvider;

  public SplashActivity_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<Prefs> prefsProvider) {
    return new SplashActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Assigns the field directly, so SplashActivity.prefs must be visible from this package.
   */
  public static void injectPrefs(SplashActivity instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
