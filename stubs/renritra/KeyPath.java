package renritra;

import java.util.Arrays;
import java.util.List;

/**
 * Stands in for Lottie's KeyPath: the names from a layer down to a content, "*" matching any one
 * name. A resolved key path also holds the content it reached.
 */
public class KeyPath {
    public final List<String> keys;
    public KeyPathContent resolvedContent;

    public KeyPath(String... keys) {
        this.keys = Arrays.asList(keys);
    }
}
