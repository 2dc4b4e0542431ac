/*
 * Part of the small replacement for the Play Billing library, which no registry serves: the
 * details of a product on sale.
 */
package renritra;

public class SkuInfo {
  private final String sku;
  private final String type;

  public SkuInfo(String sku, String type) {
    this.sku = sku;
    this.type = type;
  }

  public String getSku() {
    return sku;
  }

  public String getType() {
    return type;
  }
}
