/*
 * Fills the prefs field of an IntroFragment from a Prefs provider. injectMembers asks the provider
 * for a value on each call and passes it to the static injectPrefs.
 */
package com.braronia.photo.editor.ui.start.intro;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IntroFragment_MembersInjector implements MembersInjector<IntroFragment> {
  private final Provider<Prefs> prefsProvider;

  public IntroFragment_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<IntroFragment> create(Provider<Prefs> prefsProvider) {
    return new IntroFragment_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(IntroFragment instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  /**
   * Assigns the field directly, so IntroFragment.prefs must be visible from this package.
   */
  public static void injectPrefs(IntroFragment instance, Prefs prefs) {
    instance.prefs = prefs;
  }
}
