/*
 * Supplies the InAppPurchaseViewModel key string as a Factory. Both get() and the static provide()
 * return KeyModule.provide() after a non-null check.
 */
package com.braronia.photo.editor.ui.purchase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InAppPurchaseViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static InAppPurchaseViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails at once if the key method returns null.
    return Preconditions.checkNotNullFromProvides(InAppPurchaseViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The factory holds no state, so one shared instance serves every create() call; the JVM builds
   * it on first use.
   */
  private static final class InstanceHolder {
    private static final InAppPurchaseViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InAppPurchaseViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
