/*
 * Declares the hook that supplies a ShareActivity instance's dependencies.
 */
package com.braronia.photo.editor.ui.share;

public interface ShareActivity_GeneratedInjector {
  void injectShareActivity(ShareActivity shareActivity);
}
