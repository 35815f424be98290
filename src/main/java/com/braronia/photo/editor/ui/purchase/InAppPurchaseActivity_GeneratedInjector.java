/*
 * Declares the one method that fills the injected fields of an InAppPurchaseActivity.
 */
package com.braronia.photo.editor.ui.purchase;

public interface InAppPurchaseActivity_GeneratedInjector {
  void injectInAppPurchaseActivity(InAppPurchaseActivity inAppPurchaseActivity);
}
