/*
 * Registers InAppPurchaseViewModel for Hilt's ViewModel lookup. BindsModule puts it into a map
 * under its fully qualified class name, and KeyModule adds that same name to a key set.
 */
package com.braronia.photo.editor.ui.purchase;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class InAppPurchaseViewModel_HiltModules {
  private InAppPurchaseViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.braronia.photo.editor.ui.purchase.InAppPurchaseViewModel")
    public abstract ViewModel binds(InAppPurchaseViewModel vm);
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
      return "com.braronia.photo.editor.ui.purchase.InAppPurchaseViewModel";
    }
  }
}
