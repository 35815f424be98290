package com.braronia.photo.editor;

/**
 * Runs member injection on the {@link App} application class.
 */
public interface App_GeneratedInjector {
  /**
   * Injects members for {@link com.braronia.photo.editor.App}.
   */
  void injectApp(App App);
}
