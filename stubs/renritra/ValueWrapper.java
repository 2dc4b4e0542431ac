package renritra;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Stands in for play-services-basement's ObjectWrapper: hands a local object across a binder call. */
public final class ValueWrapper<T> extends Binder implements IInterface {
    public final T value;

    public ValueWrapper(T value) {
        this.value = value;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
