package renritra;

import java.net.InetAddress;
import java.util.List;

/** Stands in for OkHttp's Dns: turns a host name into its addresses. */
public interface Dns {
    List<InetAddress> lookup(String hostname);
}
