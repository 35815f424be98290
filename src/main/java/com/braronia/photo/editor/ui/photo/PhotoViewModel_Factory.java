/*
 * Builds PhotoViewModel objects from a stored Prefs provider. Each get() fetches a Prefs and
 * passes it to newInstance, which calls the constructor.
 */
package com.braronia.photo.editor.ui.photo;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoViewModel_Factory implements Factory<PhotoViewModel> {
  private final Provider<Prefs> prefsProvider;

  public PhotoViewModel_Factory(Provider<Prefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public PhotoViewModel get() {
    // The provider is asked again on every call, so sharing depends on its scope.
    return newInstance(prefsProvider.get());
  }

  public static PhotoViewModel_Factory create(Provider<Prefs> prefsProvider) {
    return new PhotoViewModel_Factory(prefsProvider);
  }

  public static PhotoViewModel newInstance(Prefs prefs) {
    return new PhotoViewModel(prefs);
  }
}
