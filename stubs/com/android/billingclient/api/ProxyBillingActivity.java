/*
 * Part of the small replacement for the Play Billing library, which no registry serves: an
 * invisible activity that opens the billing service's buy screen and sends its answer (the
 * RESPONSE_CODE and purchases it returns) to the client's result receiver.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;

import renritra.BillingUtils;

public class ProxyBillingActivity extends Activity {
  private static final int REQUEST_CODE_BUY = 100;

  private ResultReceiver resultReceiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    resultReceiver = getIntent().getParcelableExtra("result_receiver");
    if (savedInstanceState != null) {
      // Recreated while the buy screen is open: its answer still comes to onActivityResult.
      return;
    }
    PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
    try {
      startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(),
          0, 0, 0);
    } catch (IntentSender.SendIntentException e) {
      BillingUtils.logWarn("ProxyBillingActivity", "Buy screen could not be opened: " + e);
      resultReceiver.send(6, null);
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_BUY) {
      Bundle extras = data == null ? null : data.getExtras();
      // A buy screen closed with no answer was backed out of: cancelled (1).
      int responseCode = resultCode == RESULT_CANCELED && extras == null
          ? 1 : BillingUtils.getResponseCode(extras, "ProxyBillingActivity");
      resultReceiver.send(responseCode, extras);
    }
    finish();
  }
}
