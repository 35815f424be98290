/*
 * Sets the prefs field of a PhotoActivity. injectMembers fetches one Prefs from the provider on
 * each call and hands it to the static injectPrefs, which can also be called directly with a Prefs
 * the caller already holds.
 */
package com.braronia.photo.editor.ui.photo;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoActivity_MembersInjector implements MembersInjector<PhotoActivity> {
  private final Provider<Prefs> prefsProvider;

  public PhotoActivity_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<PhotoActivity> create(Provider<Prefs> prefsProvider) {
    return new PhotoActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(PhotoActivity instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(PhotoActivity instance, Prefs prefs) {
    // The field is assigned directly from this class, so prefs in PhotoActivity cannot be private.
    instance.prefs = prefs;
  }
}
