/*
 * Part of the small replacement for the Play Billing library, which no registry serves: receives
 * the Play Store's broadcast that the purchases changed.
 */
package renritra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseBroadcastManager {
  public final Context context;
  public final BillingBroadcastReceiver receiver;

  public PurchaseBroadcastManager(Context context, PurchaseManager listener) {
    this.context = context;
    this.receiver = new BillingBroadcastReceiver(listener);
  }

  public static class BillingBroadcastReceiver extends BroadcastReceiver {
    public boolean registered;
    private final PurchaseManager listener;

    public BillingBroadcastReceiver(PurchaseManager listener) {
      this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      listener.onPurchasesUpdated(BillingUtils.getResponseCode(extras, "BillingBroadcast"),
          BillingUtils.extractPurchases(extras));
    }
  }
}
