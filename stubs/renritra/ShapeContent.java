package renritra;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;

import java.util.List;

/** Stands in for Lottie's ShapeContent: the outline of one ShapePathItem, for the fills after it. */
public class ShapeContent implements PathContent {
    public final ShapePathItem shape;

    public ShapeContent(LottieDrawable host, ContentLayer layer, ShapePathItem shape) {
        this.shape = shape;
    }

    @Override
    public String getName() {
        return shape.name;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    @Override
    public Path getPath() {
        return shape.shapePathData.path;
    }
}
