/*
 * Declares the hook that supplies an IntroFragment instance's dependencies.
 */
package com.braronia.photo.editor.ui.start.intro;

public interface IntroFragment_GeneratedInjector {
  void injectIntroFragment(IntroFragment introFragment);
}
