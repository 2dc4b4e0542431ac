/*
 * Backs a card host with a ShadowDrawable and keeps the host's padding and minimum size in step
 * with that drawable's shadow and corner settings. initialize builds the drawable, attaches it to
 * the wrapped CardView and then computes the padding. Later setters such as setRadius and
 * setMaxElevation change the drawable and call updatePadding again. The methods cast their
 * CardHost to CardHostImpl and its background to ShadowDrawable, so the host must have gone
 * through initialize first. initStatic puts a rect helper on a static ShadowDrawable field that
 * all drawables share.
 */
package renritra;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.cardview.widget.CardView;

public class CardViewDelegate implements CardBackgroundImpl {
	public final RectF bounds = new RectF();

	@Override
	public void initialize(CardHost cardView, Context context, ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
		ShadowDrawable background = new ShadowDrawable(context.getResources(), backgroundColor, radius, elevation, maxElevation);
		CardHostImpl cardHost = (CardHostImpl) cardView;
		// Corner padding follows the CardView's preventCornerOverlap flag, and it has to be set
		// before updatePadding reads it at the end of this method.
		background.addPaddingForCorners = cardHost.cardView.getPreventCornerOverlap();
		background.invalidateSelf();
		cardHost.background = background;
		cardHost.cardView.setBackgroundDrawable(background);
		updatePadding(cardView);
	}

	/**
	 * Derives the shadow padding from the drawable's maximum shadow size, corner radius and corner
	 * flag, and rounds it up to whole pixels. It then raises the CardView's minimum size if the
	 * shadow needs more room, and finally hands the padding to the host.
	 */
	public void updatePadding(CardHost cardView) {
		Rect rect = new Rect();
		CardHostImpl cardHost = (CardHostImpl) cardView;
		ShadowDrawable bg = (ShadowDrawable) cardHost.getBackground();
		int desiredHeight = (int) Math.ceil(ShadowDrawable.verticalPadding(bg.maxShadowSize, bg.cornerRadius, bg.addPaddingForCorners));
		int desiredWidth = (int) Math.ceil(ShadowDrawable.horizontalPadding(bg.maxShadowSize, bg.cornerRadius, bg.addPaddingForCorners));
		// Horizontal padding goes on the left and right, vertical padding on the top and bottom,
		// so the padding is symmetric on each axis.
		rect.set(desiredWidth, desiredHeight, desiredWidth, desiredHeight);


		int minWidth = (int) Math.ceil(getWidth(cardView));
		int minHeight = (int) Math.ceil(getHeight(cardView));
		CardView cv = cardHost.cardView;
		// The minimum sizes only grow here; a minimum already larger than the shadow needs is left
		// as it is.
		if (minWidth > cv.getMinimumWidth()) {
			cv.setMinimumWidth(minWidth);
		}
		if (minHeight > cv.getMinimumHeight()) {
			cv.setMinimumHeight(minHeight);
		}

		cardHost.setShadowPadding(rect.left, rect.top, rect.right, rect.bottom);
	}

	@Override
	public void initStatic() {
		// The helper is built around this delegate and stored in a static field, so it affects
		// every ShadowDrawable rather than one card.
		ShadowDrawable.roundRectHelper = new CardRectHelper(this);
	}

	@Override
	public void onPreventCornerOverlapChanged(CardHost cardView) {
		CardHostImpl cardHost = (CardHostImpl) cardView;
		ShadowDrawable background = (ShadowDrawable) cardHost.background;
		// The corner flag is one of the inputs to the vertical and horizontal padding totals, so
		// changing it needs a redraw and new padding.
		background.addPaddingForCorners = cardHost.cardView.getPreventCornerOverlap();
		background.invalidateSelf();
		updatePadding(cardView);
	}

	@Override
	public void onPaddingChanged(CardHost cardView) {
	}

	@Override
	public ColorStateList getBackgroundColor(CardHost cardView) {
		return ((ShadowDrawable) ((CardHostImpl) cardView).getBackground()).backgroundColor;
	}

	@Override
	public float getMaxElevation(CardHost cardView) {
		return ((ShadowDrawable) ((CardHostImpl) cardView).getBackground()).maxShadowSize;
	}

	@Override
	public void setMaxElevation(CardHost cardView, float maxElevation) {
		ShadowDrawable background = (ShadowDrawable)((CardHostImpl)cardView).getBackground();
		// Keeps the current shadow size and changes only the maximum; padding and minimum size
		// depend on the maximum, so both are recomputed.
		background.setShadowSize(background.shadowSize, maxElevation);
		updatePadding(cardView);
	}

	@Override
	public float getElevation(CardHost cardView) {
		ShadowDrawable background = (ShadowDrawable)((CardHostImpl) cardView).getBackground();
		return background.shadowSize;
	}

	@Override
	public void setRadius(CardHost cardView, float radius) {
		ShadowDrawable background = (ShadowDrawable)((CardHostImpl) cardView).getBackground();
		background.setCornerRadius(radius);
		updatePadding(cardView);
	}

	@Override
	public float getRadius(CardHost cardView) {
		return ((ShadowDrawable) ((CardHostImpl) cardView).getBackground()).cornerRadius;
	}

	@Override
	public void setElevation(CardHost cardView, float elevation) {
		ShadowDrawable background = (ShadowDrawable) ((CardHostImpl) cardView).getBackground();
		// Padding is left as it is here, because updatePadding reads maxShadowSize rather than
		// shadowSize.
		background.setShadowSize(elevation, background.maxShadowSize);
	}

	@Override
	public float getMinWidth(CardHost cardView) {
		ShadowDrawable background = (ShadowDrawable) ((CardHostImpl) cardView).getBackground();
		float maxShadow = background.maxShadowSize;
		// Example with maxShadowSize 4, cornerRadius 8 and insetShadow 1: content is max(4, 2 + 9)
		// * 2 = 22, and the result is (4 + 1) * 2 + 22 = 32.
		float content = Math.max(maxShadow, maxShadow / 2.0F + (background.cornerRadius + background.insetShadow)) * 2.0F;
		return (background.maxShadowSize + background.insetShadow) * 2.0F + content;
	}

	@Override
	public float getMinHeight(CardHost cardView) {
		ShadowDrawable background = (ShadowDrawable) ((CardHostImpl) cardView).getBackground();
		float maxShadow = background.maxShadowSize;
		// Same shape as getMinWidth, except that the shadow size is scaled by SHADOW_MULTIPLIER
		// because the vertical shadow extent differs.
		float content = Math.max(maxShadow, maxShadow * ShadowDrawable.SHADOW_MULTIPLIER / 2.0F + (background.cornerRadius + background.insetShadow)) * 2.0F;
		return (background.maxShadowSize * ShadowDrawable.SHADOW_MULTIPLIER + background.insetShadow) * 2.0F + content;
	}

	@Override
	public void setBackgroundColor(CardHost cardView, ColorStateList colorStateList) {
		ShadowDrawable background = (ShadowDrawable)((CardHostImpl)cardView).getBackground();
		background.setColor(colorStateList);
		// invalidateSelf asks the drawable's callback to redraw it with the new colour.
		background.invalidateSelf();
	}

	/**
	 * Same formula as getMinWidth; updatePadding uses the result as the lower bound for the
	 * CardView's minimum width.
	 */
	private float getWidth(CardHost cardView){
		ShadowDrawable background = (ShadowDrawable)((CardHostImpl) cardView).getBackground();
		float maxShadow = background.maxShadowSize;
		float content = Math.max(maxShadow, maxShadow / 2.0F + (background.cornerRadius + background.insetShadow)) * 2.0F;
		return (background.maxShadowSize + background.insetShadow) * 2.0F + content;
	}
	private float getHeight(CardHost cardView){
		    ShadowDrawable background = (ShadowDrawable) ((CardHostImpl)cardView).getBackground();
			float maxShadow = background.maxShadowSize;
			float content = Math.max(maxShadow, maxShadow * ShadowDrawable.SHADOW_MULTIPLIER / 2.0F + (background.cornerRadius + background.insetShadow)) * 2.0F;
			return (background.maxShadowSize * ShadowDrawable.SHADOW_MULTIPLIER + background.insetShadow) * 2.0F + content;

	}
}
