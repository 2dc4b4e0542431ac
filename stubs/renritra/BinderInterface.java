package renritra;

import android.os.IInterface;

/** Stands in for play-services-basement's ICertData binder interface. */
public interface BinderInterface extends IInterface {
}
