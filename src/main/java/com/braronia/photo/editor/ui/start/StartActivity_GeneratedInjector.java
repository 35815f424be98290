/*
 * Declares the hook that supplies a StartActivity instance's dependencies.
 */
package com.braronia.photo.editor.ui.start;

public interface StartActivity_GeneratedInjector {
  void injectStartActivity(StartActivity startActivity);
}
