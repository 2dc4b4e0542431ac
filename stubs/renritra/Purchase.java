/*
 * Part of the small replacement for the Play Billing library, which no registry serves: one owned
 * item, as the billing service describes it in JSON with its signature.
 */
package renritra;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
  public final String originalJson;
  public final String signature;
  public final JSONObject json;

  public Purchase(String originalJson, String signature) throws JSONException {
    this.originalJson = originalJson;
    this.signature = signature;
    this.json = new JSONObject(originalJson);
  }

  public static class PurchasesResult {
    public final int responseCode;
    public final List<Purchase> purchasesList;

    public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
      this.responseCode = responseCode;
      this.purchasesList = purchasesList;
    }
  }
}
