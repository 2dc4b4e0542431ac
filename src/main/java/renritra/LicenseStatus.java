package renritra;

/**
 * The payment states PurchaseManager hands to LauncherApplication: [3] no purchase, [4] paid.
 * The values are distinct and none of them is -1, the state before any result.
 */
public final class LicenseStatus {
  public static final int[] PAYMENT_STATUS = {10, 11, 12, 13, 14};

  private LicenseStatus() {
  }
}
