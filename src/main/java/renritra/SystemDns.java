/*
 * Implements OkHttp's Dns with the platform resolver, returning every address
 * InetAddress.getAllByName finds for the host. A null host name and a NullPointerException from
 * the resolver both become UnknownHostException, which sneakyThrow rethrows unchanged even though
 * lookup declares no checked exception.
 */
package renritra;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves host names with {@link InetAddress#getAllByName}.
 */
public class SystemDns implements Dns {

  @Override public List<InetAddress> lookup(String hostname) {
    try {
      if (hostname == null) {
        throw new UnknownHostException("hostname == null");
      }

      try {
        // Arrays.asList wraps the returned array in a fixed-size list without copying it.
        return Arrays.asList(InetAddress.getAllByName(hostname));
      } catch (NullPointerException e) {
        UnknownHostException unknownHostException =
            new UnknownHostException(Strings.concat("Broken system behaviour for dns lookup of ", hostname));
        unknownHostException.initCause(e);
        throw unknownHostException;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Lets a checked exception leave a method that does not declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased, so the original Throwable itself is thrown; the RuntimeException
    // return type lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
