/*
 * Supplies Prefs for dependency injection. It gets the Application from the injected provider and
 * hands it to DataModule's providePrefs. The result is checked to be non-null.
 */
package com.braronia.photo.editor.di;

import android.app.Application;

import com.braronia.photo.editor.data.cache.Prefs;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvidePrefsFactory implements Factory<Prefs> {
  private final Provider<Application> applicationProvider;

  public DataModule_ProvidePrefsFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Prefs get() {
    // Each call asks the provider for the Application and builds through the module again. Nothing
    // is cached at this level.
    return providePrefs(applicationProvider.get());
  }

  public static DataModule_ProvidePrefsFactory create(
      Provider<Application> applicationProvider) {
    return new DataModule_ProvidePrefsFactory(applicationProvider);
  }

  public static Prefs providePrefs(Application application) {
    // checkNotNullFromProvides throws if the module returns null, so a null Prefs never reaches an
    // injection site.
    return Preconditions.checkNotNullFromProvides(DataModule.INSTANCE.providePrefs(application));
  }
}
