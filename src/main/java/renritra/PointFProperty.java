package renritra;

import android.graphics.PointF;
import android.util.Property;
import android.view.View;

/** A {@link Property} that sets a view's right and bottom edges from a {@link PointF}. */
public final class PointFProperty extends Property<View, PointF> {

    /**
     * Creates a new property.
     *
     * @param type the value type
     * @param name the name of this property
     */
    public PointFProperty(Class type, String name) {
        super(type, name);
    }

    /** {@inheritDoc} */
    @Override
    public PointF get(View v) {
        return null;
    }

    @Override
    public void set(View v, PointF p) {
        // Left and top stay put, while x and y round to the nearest pixel. For example, (10.5,
        // 20.4) sets right to 11 and bottom to 20.
        v.setLeftTopRightBottom(
                v.getLeft(),
                v.getTop(),
                Math.round(p.x),
                Math.round(p.y));
    }
}
