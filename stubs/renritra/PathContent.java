package renritra;

import android.graphics.Path;

/** Stands in for Lottie's PathContent: a content that gives a path for fills and strokes. */
public interface PathContent extends Content {
    Path getPath();
}
