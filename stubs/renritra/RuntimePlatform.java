/*
 * Part of the small replacement for the HTTP client library the product inlines: what the Android
 * platform supplies to the REST client. Answers arrive on the main thread; there are no extra
 * call adapters or converters, since service methods return CancelableCall as it is.
 */
package renritra;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class RuntimePlatform {
  public static final RuntimePlatform INSTANCE = new RuntimePlatform();

  public Executor defaultCallbackExecutor() {
    Handler handler = new Handler(Looper.getMainLooper());
    return handler::post;
  }

  public List defaultCallAdapterFactories(Executor callbackExecutor) {
    return Collections.emptyList();
  }

  public int defaultConverterFactoriesSize() {
    return 0;
  }

  public List defaultConverterFactories() {
    return Collections.emptyList();
  }

  public boolean isDefaultMethod(Method method) {
    return method.isDefault();
  }
}
