/*
 * Registers SubscriptionViewModel with Hilt's view model lookup. BindsModule puts it into the
 * ViewModel map under its class-name string, and KeyModule adds that identical string to the key
 * set.
 */
package com.braronia.photo.editor.ui.start.subscription;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SubscriptionViewModel_HiltModules {
  private SubscriptionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.braronia.photo.editor.ui.start.subscription.SubscriptionViewModel")
    public abstract ViewModel binds(SubscriptionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must stay identical to the StringKey on binds, because the key-set entry and the map entry
      // are matched by this string.
      return "com.braronia.photo.editor.ui.start.subscription.SubscriptionViewModel";
    }
  }
}
