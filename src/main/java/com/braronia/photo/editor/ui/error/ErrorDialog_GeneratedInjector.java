/*
 * Declares the one method that fills the injected fields of an ErrorDialog.
 */
package com.braronia.photo.editor.ui.error;

public interface ErrorDialog_GeneratedInjector {
  void injectErrorDialog(ErrorDialog errorDialog);
}
