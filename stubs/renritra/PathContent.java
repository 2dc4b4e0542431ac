package renritra;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/** Stands in for Lottie's PathContent: a content that gives a path for fills and strokes. */
public interface PathContent extends Content {
    Path getPath();
}
