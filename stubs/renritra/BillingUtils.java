/*
 * Part of the small replacement for the Play Billing library, which no registry serves: the
 * logging and bundle helpers its client uses.
 */
package renritra;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class BillingUtils {
  private BillingUtils() {
  }

  public static void logVerbose(String tag, String message) {
    if (Log.isLoggable(tag, Log.VERBOSE)) {
      Log.v(tag, message);
    }
  }

  public static void logWarn(String tag, String message) {
    if (Log.isLoggable(tag, Log.WARN)) {
      Log.w(tag, message);
    }
  }

  /** The billing code in a service answer: 6 (error) for no bundle or an odd value, 0 when absent. */
  public static int getResponseCode(Bundle bundle, String tag) {
    if (bundle == null) {
      logWarn(tag, "No bundle in the billing answer");
      return 6;
    }
    Object code = bundle.get("RESPONSE_CODE");
    if (code == null) {
      return 0;
    }
    if (code instanceof Integer) {
      return (Integer) code;
    }
    if (code instanceof Long) {
      return ((Long) code).intValue();
    }
    logWarn(tag, "Billing answer code of type " + code.getClass().getName());
    return 6;
  }

  /** The purchases a buy result or an update broadcast carries; null when it carries none. */
  public static List<Purchase> extractPurchases(Bundle bundle) {
    if (bundle == null) {
      return null;
    }
    List<String> dataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    List<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
    if (dataList == null) {
      String data = bundle.getString("INAPP_PURCHASE_DATA");
      if (data == null) {
        return null;
      }
      dataList = new ArrayList<>();
      dataList.add(data);
      signatureList = new ArrayList<>();
      signatureList.add(bundle.getString("INAPP_DATA_SIGNATURE"));
    }
    List<Purchase> purchases = new ArrayList<>();
    for (int i = 0; i < dataList.size(); i++) {
      try {
        purchases.add(new Purchase(dataList.get(i),
            signatureList != null && i < signatureList.size() ? signatureList.get(i) : null));
      } catch (JSONException e) {
        logWarn("BillingUtils", "Unreadable purchase: " + e);
        return null;
      }
    }
    return purchases;
  }
}
