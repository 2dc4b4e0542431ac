/*
 * Holds a named, indexed shape path and works as a content factory that builds a ShapeContent
 * bound to the drawable, the layer and this item. toString shows only the name and index.
 */
package renritra;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;

public class ShapePathItem implements ContentFactory {
    public final String name;
    public final int index;
    public final ShapeData shapePathData;

    public ShapePathItem(String name, int index, ShapeData shapeData) {
        this.name = name;
        this.index = index;
        shapePathData = shapeData;
    }

    @Override
    public Content createContent(LottieDrawable host, ContentLayer layer) {
        return new ShapeContent(host, layer, this);
    }

    @Override
    public String toString() {
        return "ShapePath{name=" + name + ", index=" + index + '}';
    }
}
