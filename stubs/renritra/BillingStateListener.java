/*
 * Part of the small replacement for the Play Billing library, which no registry serves: told how
 * the connection to the billing service ended (0 connected, 3 unavailable, -1 service error).
 */
package renritra;

public interface BillingStateListener {
  void onSetupResult(int responseCode);
}
