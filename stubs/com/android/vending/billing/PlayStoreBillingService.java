/*
 * Plain stand-in for the Play Store's in-app billing service (package com.android.vending), which
 * is another app and is not rebuilt. It reports billing as supported, owns no purchase and refuses
 * every buy request with code 3 (billing unavailable). Nothing registers it at start: without it
 * the app finds no billing service and runs unpaid. A test may register it, and only a test's own
 * subclass may give it a purchase.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import renritra.InAppBillingService;

public class PlayStoreBillingService extends InAppBillingService.Stub {
  @Override
  public int isBillingSupported(int apiVersion, String packageName, String type) {
    return 0;
  }

  @Override
  public Bundle getPurchases(int apiVersion, String packageName, String type,
      String continuationToken) {
    Bundle owned = new Bundle();
    owned.putInt("RESPONSE_CODE", 0);
    owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
    owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
    owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
    return owned;
  }

  @Override
  public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
      String developerPayload) {
    return refused();
  }

  @Override
  public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName,
      List<String> oldSkus, String newSku, String type, String developerPayload) {
    return refused();
  }

  @Override
  public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku,
      String type, String developerPayload, Bundle extraParams) {
    return refused();
  }

  private static Bundle refused() {
    Bundle answer = new Bundle();
    answer.putInt("RESPONSE_CODE", 3);
    return answer;
  }
}
