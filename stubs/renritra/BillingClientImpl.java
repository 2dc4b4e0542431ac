/*
 * Part of the small replacement for the Play Billing library, which no registry serves: the
 * client's state and its connection to the Play Store's billing service. PurchaseManager drives
 * the connect, query and buy steps itself.
 */
package renritra;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;

import java.util.ArrayList;

public class BillingClientImpl extends BillingConnector {
  public final Context context;
  public final PurchaseBroadcastManager broadcastManager;
  public final ResultReceiver resultReceiver;
  /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
  public int clientState;
  public InAppBillingService service;
  public ServiceConnection serviceConnection;
  public boolean subscriptionsSupported;
  public boolean subscriptionUpdateSupported;
  public boolean extraParamsSupported;

  private final PurchaseManager listener;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public BillingClientImpl(Context context, PurchaseManager listener) {
    this.context = context;
    this.listener = listener;
    this.broadcastManager = new PurchaseBroadcastManager(context, listener);
    // The buy screen (ProxyBillingActivity) sends its answer here.
    this.resultReceiver = new ResultReceiver(mainHandler) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        BillingClientImpl.this.listener.onPurchasesUpdated(resultCode,
            BillingUtils.extractPurchases(resultData));
      }
    };
  }

  public boolean isReady() {
    return clientState == 2 && service != null && serviceConnection != null;
  }

  /** Reports a buy attempt that ended before the buy screen, on the main thread. */
  public void dispatchResponse(final int responseCode) {
    mainHandler.post(() -> listener.onPurchasesUpdated(responseCode, null));
  }

  public Bundle buildExtraParams(PurchaseFlowParams params) {
    Bundle extraParams = new Bundle();
    if (params.prorationMode != 0) {
      extraParams.putInt("prorationMode", params.prorationMode);
    }
    if (params.accountId != null) {
      extraParams.putString("accountId", params.accountId);
    }
    if (params.vrPurchaseFlow) {
      extraParams.putBoolean("vr", true);
    }
    if (params.oldSku != null) {
      ArrayList<String> skusToReplace = new ArrayList<>();
      skusToReplace.add(params.oldSku);
      extraParams.putStringArrayList("skusToReplace", skusToReplace);
    }
    return extraParams;
  }

  public final class BillingServiceConnection implements ServiceConnection {
    private final BillingStateListener stateListener;

    /** The second argument is not used. */
    public BillingServiceConnection(BillingStateListener stateListener, Object unused) {
      this.stateListener = stateListener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      service = InAppBillingService.Stub.asInterface(binder);
      int setupResult;
      // The API checks run here, on the thread that delivers the connection, and the result is
      // reported directly; the Play Billing library runs setup on a background executor and
      // reports the result on the main thread.
      try {
        int subscriptionsApi = highestSupportedApi("subs");
        subscriptionsSupported = subscriptionsApi >= 3;
        subscriptionUpdateSupported = subscriptionsApi >= 5;
        int inAppApi = highestSupportedApi("inapp");
        extraParamsSupported = inAppApi >= 6;
        if (inAppApi >= 3) {
          clientState = 2;
          setupResult = 0;
        } else {
          BillingUtils.logWarn("BillingClient", "In-app billing is not supported by the service.");
          clientState = 0;
          setupResult = 3;
        }
      } catch (RemoteException e) {
        BillingUtils.logWarn("BillingClient", "Billing service failed during setup: " + e);
        clientState = 0;
        service = null;
        setupResult = -1;
      }
      stateListener.onSetupResult(setupResult);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Unlike the Play Billing library, which tells its state listener through
      // onBillingServiceDisconnected, this only logs and resets the state, so the listener hears
      // nothing.
      BillingUtils.logWarn("BillingClient", "Billing service disconnected.");
      service = null;
      clientState = 0;
    }

    /** The newest billing API (7 down to 3) the service supports for the type, else 0. */
    private int highestSupportedApi(String type) throws RemoteException {
      for (int api = 7; api >= 3; api--) {
        if (service.isBillingSupported(api, context.getPackageName(), type) == 0) {
          return api;
        }
      }
      return 0;
    }
  }
}
