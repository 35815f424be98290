/*
 * Declares the one method that fills the injected fields of a PhotoActivity.
 */
package com.braronia.photo.editor.ui.photo;

public interface PhotoActivity_GeneratedInjector {
  void injectPhotoActivity(PhotoActivity photoActivity);
}
