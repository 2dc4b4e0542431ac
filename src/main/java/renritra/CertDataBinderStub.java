/*
 * Answers binder transactions for a certificate-data interface: code 1 replies with getBytes()
 * wrapped in a ValueWrapper, code 2 replies with hashCode(), and any other code returns false as
 * unhandled.
 */
package renritra;

import android.os.Parcel;

public abstract class CertDataBinderStub extends BinderBase implements BinderInterface {
    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            byte[] bytes = ((CertData) this).getBytes();
            ValueWrapper wrapper = new ValueWrapper<>(bytes);
            // The no-exception marker goes before the payload in both handled cases, so the reader
            // can check it first.
            reply.writeNoException();
            ParcelHelper.writeInterface(reply, wrapper);
            return true;
        } else if (code != 2) {
            return false;
        } else {
            int hashCode = ((CertData) this).hashCode();
            reply.writeNoException();
            reply.writeInt(hashCode);
            return true;
        }
    }

    public CertDataBinderStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }
}
