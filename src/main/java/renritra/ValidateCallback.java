package renritra;

import android.content.SharedPreferences;

import at.favre.lib.crypto.bcrypt.BCrypt;

import com.android.launcher3.Utilities;

/**
 * Takes the validation backend's verdict on a purchase whose order id did not match the stored
 * token. Accepted: the order id's hash is stored as the token, the order code is kept and the
 * "purchase verified" dialog is due; the app is paid. Rejected: the "verification failed" dialog
 * is due. No answer: the "verification error" dialog with its retry is due. Both leave it unpaid.
 */
public class ValidateCallback implements Callback<PurchaseManager.ValidationResponse> {
  /** The code the backend answers for a receipt it accepts. */
  static final int CODE_VALID = 200;

  private final PurchaseManager manager;
  private final Purchase purchase;

  public ValidateCallback(PurchaseManager manager, Purchase purchase) {
    this.manager = manager;
    this.purchase = purchase;
  }

  @Override
  public void onResponse(CancelableCall<PurchaseManager.ValidationResponse> call,
      CallResponse<PurchaseManager.ValidationResponse> response) {
    SharedPreferences lockedPrefs = Utilities.getLockedPrefs(manager.context);
    PurchaseManager.ValidationResponse verdict = response.body();
    if (response.isSuccessful() && verdict != null && verdict.getCode() == CODE_VALID) {
      String orderId = purchase.json.optString("orderId");
      Utilities.getSuperPrefs(manager.context).edit()
          .putString("token_passed", BCrypt.with(BCrypt.Version.VERSION_2Y)
              .hashToString(13, orderId.toCharArray()))
          .apply();
      lockedPrefs.edit()
          .putString("pref_order_code", orderId)
          .putBoolean("pref_should_be_grateful", true)
          .apply();
      manager.handleResult(LicenseStatus.PAYMENT_STATUS[4]);
    } else {
      lockedPrefs.edit().putBoolean("pref_show_verification_failed", true).apply();
      manager.handleResult(LicenseStatus.PAYMENT_STATUS[3]);
    }
  }

  @Override
  public void onFailure(CancelableCall<PurchaseManager.ValidationResponse> call, Throwable error) {
    Utilities.getLockedPrefs(manager.context).edit()
        .putBoolean("pref_show_verification_error", true).apply();
    manager.handleResult(LicenseStatus.PAYMENT_STATUS[3]);
  }
}
