/*
 * Stand-in for the Google app's feed client (launcher-client library, not served by any registry): the
 * feed overlay service as the launcher calls it; it is told the launcher activity's state and opened.
 */
package renritra;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FeedOverlay extends IInterface {

    void setState(int state) throws RemoteException;

    /** Shows the feed page; options bit 1: animated. */
    void openOverlay(int options) throws RemoteException;

    class Stub {
        static final String DESCRIPTOR = "renritra.FeedOverlay";
        static final int TRANSACTION_SET_STATE = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_OPEN_OVERLAY = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static FeedOverlay asInterface(IBinder binder) {
            return binder == null ? null : new Proxy(binder);
        }

        /** Sends each call to the overlay service's binder. */
        public static class Proxy implements FeedOverlay {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void setState(int state) throws RemoteException {
                call(TRANSACTION_SET_STATE, state);
            }

            @Override
            public void openOverlay(int options) throws RemoteException {
                call(TRANSACTION_OPEN_OVERLAY, options);
            }

            private void call(int transaction, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(value);
                    remote.transact(transaction, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
