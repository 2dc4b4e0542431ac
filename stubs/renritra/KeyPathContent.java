package renritra;

import com.airbnb.lottie.animation.content.Content;

import java.util.List;

/** Stands in for Lottie's KeyPathElementContent: a content found by key path whose properties a value callback can override. */
public interface KeyPathContent extends Content {
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);

    <T> void addValueCallback(T property, PropertyValueCallback<T> callback);
}
