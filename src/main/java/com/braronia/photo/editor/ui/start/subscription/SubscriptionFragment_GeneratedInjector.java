/*
 * Declares the hook that supplies a SubscriptionFragment instance's dependencies.
 */
package com.braronia.photo.editor.ui.start.subscription;

public interface SubscriptionFragment_GeneratedInjector {
  void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment);
}
