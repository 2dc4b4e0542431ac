package renritra;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Interface defining the methods required for setting a tint on
 * the support button.
 */
public interface SupportButtonTintable {
    /**
     * Sets the tint applied to the support button drawable.
     *
     * @param tint the tint to apply
     * @see #setSupportButtonTintMode(PorterDuff.Mode)
     */
    void setSupportButtonTintList(ColorStateList tint);

    /**
     * Returns the tint applied to the button drawable.
     *
     * @return the tint applied to the button drawable
     * @see #setSupportButtonTintList(ColorStateList)
     */
    ColorStateList getSupportButtonTintList();

    /**
     * Specifies the blending mode used to apply the tint specified by
     * {@link #setSupportButtonTintList(ColorStateList)} to the button
     * drawable.
     *
     * @param tintMode the blending mode used to apply the tint
     */
    void setSupportButtonTintMode(PorterDuff.Mode tintMode);
}
