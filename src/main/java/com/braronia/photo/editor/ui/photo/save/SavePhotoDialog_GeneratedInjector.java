/*
 * Declares the one method that fills the injected fields of a SavePhotoDialog.
 */
package com.braronia.photo.editor.ui.photo.save;

public interface SavePhotoDialog_GeneratedInjector {
  void injectSavePhotoDialog(SavePhotoDialog savePhotoDialog);
}
