/*
 * Part of the small replacement for the Play Billing library, which no registry serves: the binder
 * interface of the Play Store's billing service (descriptor
 * com.android.vending.billing.IInAppBillingService). Proxy is the client side, Stub the service
 * side that a billing service (here only the stand-in PlayStoreBillingService) extends.
 */
package renritra;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.function.Function;

/**
 * Only five of the billing service's calls are declared here. The real interface has others, such
 * as getSkuDetails and consumePurchase, so callers cannot reach those through this type.
 */
public interface InAppBillingService extends IInterface {
  int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

  Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
      String developerPayload) throws RemoteException;

  Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
      throws RemoteException;

  Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
      String newSku, String type, String developerPayload) throws RemoteException;

  Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
      String developerPayload, Bundle extraParams) throws RemoteException;

  abstract class Stub extends Binder implements InAppBillingService {
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    static final int TRANSACTION_IS_BILLING_SUPPORTED = 1;
    static final int TRANSACTION_GET_BUY_INTENT = 3;
    static final int TRANSACTION_GET_PURCHASES = 4;
    static final int TRANSACTION_GET_BUY_INTENT_TO_REPLACE_SKUS = 7;
    static final int TRANSACTION_GET_BUY_INTENT_EXTRA_PARAMS = 8;

    // The stub is not attached as a local interface: the service lives in the Play Store's
    // process, so a client always talks to it through Proxy, which is what its callers cast to.

    public static InAppBillingService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      return local instanceof InAppBillingService ? (InAppBillingService) local : new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      Bundle answer;
      switch (code) {
        case TRANSACTION_IS_BILLING_SUPPORTED:
          data.enforceInterface(DESCRIPTOR);
          int supported = isBillingSupported(data.readInt(), data.readString(), data.readString());
          reply.writeNoException();
          reply.writeInt(supported);
          return true;
        case TRANSACTION_GET_BUY_INTENT:
          data.enforceInterface(DESCRIPTOR);
          answer = getBuyIntent(data.readInt(), data.readString(), data.readString(),
              data.readString(), data.readString());
          break;
        case TRANSACTION_GET_PURCHASES:
          data.enforceInterface(DESCRIPTOR);
          answer = getPurchases(data.readInt(), data.readString(), data.readString(),
              data.readString());
          break;
        case TRANSACTION_GET_BUY_INTENT_TO_REPLACE_SKUS:
          data.enforceInterface(DESCRIPTOR);
          answer = getBuyIntentToReplaceSkus(data.readInt(), data.readString(),
              data.createStringArrayList(), data.readString(), data.readString(), data.readString());
          break;
        case TRANSACTION_GET_BUY_INTENT_EXTRA_PARAMS:
          data.enforceInterface(DESCRIPTOR);
          answer = getBuyIntentExtraParams(data.readInt(), data.readString(), data.readString(),
              data.readString(), data.readString(), readBundle(data));
          break;
        // Codes outside this switch, among them those of the service's undeclared calls such as
        // getSkuDetails and consumePurchase, get Binder's default handling instead of reaching a
        // service method as they would in the real billing service.
        default:
          return super.onTransact(code, data, reply, flags);
      }
      reply.writeNoException();
      writeBundle(reply, answer);
      return true;
    }

    static void writeBundle(Parcel parcel, Bundle bundle) {
      if (bundle == null) {
        parcel.writeInt(0);
      } else {
        parcel.writeInt(1);
        bundle.writeToParcel(parcel, 0);
      }
    }

    static Bundle readBundle(Parcel parcel) {
      return parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null;
    }

    public static class Proxy implements InAppBillingService {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public int isBillingSupported(int apiVersion, String packageName, String type)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(type);
        return transact(TRANSACTION_IS_BILLING_SUPPORTED, data, Parcel::readInt);
      }

      @Override
      public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
          String developerPayload) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(sku);
        data.writeString(type);
        data.writeString(developerPayload);
        return transact(TRANSACTION_GET_BUY_INTENT, data, Stub::readBundle);
      }

      @Override
      public Bundle getPurchases(int apiVersion, String packageName, String type,
          String continuationToken) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(type);
        data.writeString(continuationToken);
        return transact(TRANSACTION_GET_PURCHASES, data, Stub::readBundle);
      }

      @Override
      public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName,
          List<String> oldSkus, String newSku, String type, String developerPayload)
          throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeStringList(oldSkus);
        data.writeString(newSku);
        data.writeString(type);
        data.writeString(developerPayload);
        return transact(TRANSACTION_GET_BUY_INTENT_TO_REPLACE_SKUS, data, Stub::readBundle);
      }

      @Override
      public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku,
          String type, String developerPayload, Bundle extraParams) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(apiVersion);
        data.writeString(packageName);
        data.writeString(sku);
        data.writeString(type);
        data.writeString(developerPayload);
        writeBundle(data, extraParams);
        return transact(TRANSACTION_GET_BUY_INTENT_EXTRA_PARAMS, data, Stub::readBundle);
      }

      /** Sends data (recycled after) and reads the answer from the reply with read. */
      private <T> T transact(int code, Parcel data, Function<Parcel, T> read) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
          remote.transact(code, data, reply, 0);
          reply.readException();
          return read.apply(reply);
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
