/*
 * Declares the one method that fills the injected fields of an AllowFileAccessDialog.
 */
package com.braronia.photo.editor.ui.main;

public interface AllowFileAccessDialog_GeneratedInjector {
  void injectAllowFileAccessDialog(AllowFileAccessDialog allowFileAccessDialog);
}
