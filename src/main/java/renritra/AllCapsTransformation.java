/*
 * Shows text upper-cased using the locale read from the context's configuration when the object is
 * built. The stored text is left unchanged, null passes through as null, and focus changes do
 * nothing.
 */
package renritra;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformation implements TransformationMethod {

  public Locale locale;

  public AllCapsTransformation(Context context) {
    super();
    locale = context.getResources().getConfiguration().locale;
  }

  @Override
  public CharSequence getTransformation(CharSequence source, View v) {
    return source != null ? source.toString().toUpperCase(locale) : null;
  }

  @Override
  public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

  }
}
