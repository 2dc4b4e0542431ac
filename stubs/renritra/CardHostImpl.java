package renritra;

import android.graphics.drawable.Drawable;

import androidx.cardview.widget.CardView;

/** Stands in for CardView's own CardViewDelegate: the card view, the background drawn for it, and its shadow padding. */
public class CardHostImpl implements CardHost {
    public final CardView cardView;
    public Drawable background;

    public CardHostImpl(CardView cardView) {
        this.cardView = cardView;
    }

    public Drawable getBackground() {
        return background;
    }

    /** The card's content is kept clear of the shadow by this padding. */
    public void setShadowPadding(int left, int top, int right, int bottom) {
        cardView.setContentPadding(left, top, right, bottom);
    }
}
