/*
 * Stand-in for the Google app's feed client (launcher-client library, not served by any registry), under
 * the name the product's LauncherBridge uses: the client's options, a bit set (1: the feed is enabled).
 */
package renritra;

public class ClientOptions {
    public final int flags;

    public ClientOptions(int flags) {
        this.flags = flags;
    }
}
