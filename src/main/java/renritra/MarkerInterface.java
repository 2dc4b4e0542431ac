package renritra;

import java.util.List;

/**
 * Told when the purchases change: by the buy screen's answer and by the Play Store's broadcast.
 */
public interface MarkerInterface {
  void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
