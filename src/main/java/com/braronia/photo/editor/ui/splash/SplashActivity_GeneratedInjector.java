/*
 * Declares the hook that supplies a SplashActivity instance's dependencies.
 */
package com.braronia.photo.editor.ui.splash;

public interface SplashActivity_GeneratedInjector {
  void injectSplashActivity(SplashActivity splashActivity);
}
