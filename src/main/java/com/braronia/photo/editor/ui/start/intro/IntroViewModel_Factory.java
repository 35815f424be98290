/*
 * Creates IntroViewModel objects, which need no dependencies. create shares one factory instance.
 */
package com.braronia.photo.editor.ui.start.intro;

import dagger.internal.Factory;

public final class IntroViewModel_Factory implements Factory<IntroViewModel> {
  @Override
  public IntroViewModel get() {
    return newInstance();
  }

  public static IntroViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static IntroViewModel newInstance() {
    return new IntroViewModel();
  }

  /**
   * The JVM initializes this holder only on first access, so every create call returns the same
   * factory.
   */
  private static final class InstanceHolder {
    private static final IntroViewModel_Factory INSTANCE = new IntroViewModel_Factory();
  }
}
