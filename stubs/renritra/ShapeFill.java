package renritra;

import android.graphics.Path;

/** Stands in for Lottie's ShapeFill model: a named fill, its fill rule, colour and opacity in percent. */
public class ShapeFill {
    public final String name;
    public final Path.FillType fillType;
    public final AnimatableIntValue color;
    public final AnimatableIntValue opacity;

    public ShapeFill(String name, Path.FillType fillType, AnimatableIntValue color, AnimatableIntValue opacity) {
        this.name = name;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
    }
}
