package projekt.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The launcher's wallpaper layer (`launcher_bg`), filled for a screenshot: its image is placed the way
 * the system places the wallpaper, scaled to fill the view and shifted by the launcher's wallpaper
 * offsets (0..1 along the part that does not fit).
 */
public class OffsetImageView extends ImageView {

    private float mOffsetX, mOffsetY;

    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setOffset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable image = getDrawable();
        if (image != null && image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0) {
            float scale = Math.max((float) getWidth() / image.getIntrinsicWidth(),
                    (float) getHeight() / image.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(-mOffsetX * (image.getIntrinsicWidth() * scale - getWidth()),
                    -mOffsetY * (image.getIntrinsicHeight() * scale - getHeight()));
            setImageMatrix(matrix);
        }
        super.onDraw(canvas);
    }
}
