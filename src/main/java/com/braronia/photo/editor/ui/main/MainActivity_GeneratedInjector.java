/*
 * Declares the one method that fills the injected fields of a MainActivity.
 */
package com.braronia.photo.editor.ui.main;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
