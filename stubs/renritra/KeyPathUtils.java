package renritra;

import java.util.ArrayList;
import java.util.List;

/** Stands in for Lottie's MiscUtils key-path matching of a content that ends a key path. */
public final class KeyPathUtils {
    /** Adds the resolved path to accumulator when the key at depth is the last one and names content. */
    public static void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
            KeyPath currentPartialKeyPath, KeyPathContent content) {
        if (depth != keyPath.keys.size() - 1) {
            return;
        }
        String key = keyPath.keys.get(depth);
        if (key.equals("*") || key.equals(content.getName())) {
            List<String> keys = new ArrayList<>(currentPartialKeyPath.keys);
            keys.add(content.getName());
            KeyPath resolved = new KeyPath(keys.toArray(new String[0]));
            resolved.resolvedContent = content;
            accumulator.add(resolved);
        }
    }
}
