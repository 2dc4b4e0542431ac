/*
 * Lists what a card background implementation provides, each method taking the card it acts on as
 * a CardHost.
 */
package renritra;

import android.content.Context;
import android.content.res.ColorStateList;

/** Stands in for cardview's CardViewImpl: how a card's background, radius, elevation and minimum size are kept. */
public interface CardBackgroundImpl {
    void initialize(CardHost cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void initStatic();

    void onPreventCornerOverlapChanged(CardHost cardView);

    void onPaddingChanged(CardHost cardView);

    ColorStateList getBackgroundColor(CardHost cardView);

    void setBackgroundColor(CardHost cardView, ColorStateList color);

    float getMaxElevation(CardHost cardView);

    void setMaxElevation(CardHost cardView, float maxElevation);

    float getElevation(CardHost cardView);

    void setElevation(CardHost cardView, float elevation);

    float getRadius(CardHost cardView);

    void setRadius(CardHost cardView, float radius);

    float getMinWidth(CardHost cardView);

    float getMinHeight(CardHost cardView);
}
