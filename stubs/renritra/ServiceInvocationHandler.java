/*
 * Part of the small replacement for the HTTP client library the product inlines: answers calls on
 * a service interface's proxy by running the matching service method.
 */
package renritra;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ServiceInvocationHandler implements InvocationHandler {
  private final RetrofitInstance retrofit;
  private final Class<?> service;

  public ServiceInvocationHandler(RetrofitInstance retrofit, Class<?> service) {
    this.retrofit = retrofit;
    this.service = service;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    if (method.getDeclaringClass() == Object.class) {
      return method.invoke(this, args);
    }
    return retrofit.loadServiceMethod(method).invoke(args != null ? args : new Object[0]);
  }
}
