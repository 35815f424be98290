/*
 * Declares the hook that supplies a SettingsActivity instance's dependencies.
 */
package com.braronia.photo.editor.ui.settings;

public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
