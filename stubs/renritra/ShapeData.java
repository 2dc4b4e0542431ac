package renritra;

import android.graphics.Path;

/** Stands in for Lottie's AnimatableShapeValue, here one fixed outline. */
public class ShapeData {
    public final Path path;

    public ShapeData(Path path) {
        this.path = path;
    }
}
