/*
 * Part of the small replacement for the Play Billing library, which no registry serves: what a buy
 * request asks for.
 */
package renritra;

public class PurchaseFlowParams {
  public String sku;
  public String skuType;
  public SkuInfo skuDetails;
  public String oldSku;
  public String accountId;
  public boolean vrPurchaseFlow;
  public int prorationMode;

  /** The VR buy screen exists only from billing API 7 on. */
  public boolean needsNewerApi() {
    return vrPurchaseFlow;
  }
}
