/*
 * Part of the small replacement for the Play Billing library, which no registry serves: the client
 * type; BillingClientImpl is the one that works.
 */
package renritra;

public abstract class BillingConnector {
}
