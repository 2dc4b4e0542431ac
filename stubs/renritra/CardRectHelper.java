package renritra;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Stands in for the rounded-rectangle painter that cardview's pre-API-21 background uses for the card and its shadow. */
public class CardRectHelper {
    public CardRectHelper(CardViewDelegate delegate) {
    }

    public void drawRoundRect(Canvas canvas, RectF bounds, float cornerRadius, Paint paint) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
