/*
 * Sets the prefs field of a SavePhotoDialog. injectMembers fetches one Prefs from the provider on
 * each call and hands it to the static injectPrefs, which can also be called directly with a Prefs
 * the caller already holds.
 */
package com.braronia.photo.editor.ui.photo.save;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SavePhotoDialog_MembersInjector implements MembersInjector<SavePhotoDialog> {
  private final Provider<Prefs> prefsProvider;

  public SavePhotoDialog_MembersInjector(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<SavePhotoDialog> create(Provider<Prefs> prefsProvider) {
    return new SavePhotoDialog_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(SavePhotoDialog instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(SavePhotoDialog instance, Prefs prefs) {
    // The field is assigned directly from this class, so prefs in SavePhotoDialog cannot be
    // private.
    instance.prefs = prefs;
  }
}
