/*
 * Registers PhotoViewModel for Hilt's ViewModel lookup. BindsModule puts it into a map under its
 * fully qualified class name, and KeyModule adds that same name to a key set.
 */
package com.braronia.photo.editor.ui.photo;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PhotoViewModel_HiltModules {
  private PhotoViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.braronia.photo.editor.ui.photo.PhotoViewModel")
    public abstract ViewModel binds(PhotoViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the StringKey on binds above.
      return "com.braronia.photo.editor.ui.photo.PhotoViewModel";
    }
  }
}
