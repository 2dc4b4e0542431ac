/*
 * Robolectric tests that IdentityStringKey compares its value by identity and its name by
 * equality, and that AllCapsTransformation upper-cases in the locale of the context it is given.
 */
package renritra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallPiecesTest {

  @Test
  public void identityStringKeyComparesValueByIdentityAndNameByEquality() {
    Object value = new Object();
    IdentityStringKey<Object> a = key(value, "name");
    // The same value object with equal but distinct name strings gives equal keys with equal hash
    // codes. A different value object, or a different name, gives unequal keys.
    IdentityStringKey<Object> b = key(value, new String("name"));
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    assertNotEquals(a, key(new String("v"), "name"));
    assertNotEquals(a, key(value, "other"));
  }

  @Test
  public void allCapsTransformationUsesTheContextLocale() {
    Context app = RuntimeEnvironment.getApplication();
    Configuration turkish = new Configuration(app.getResources().getConfiguration());
    // Turkish upper-cases "i" to a dotted capital İ, so the result shows the context's locale was
    // used. A null source gives null.
    turkish.setLocale(new Locale("tr"));
    AllCapsTransformation caps = new AllCapsTransformation(app.createConfigurationContext(turkish));
    assertEquals("İSTANBUL", caps.getTransformation("istanbul", null).toString());
    assertNull(caps.getTransformation(null, null));
  }

  private static IdentityStringKey<Object> key(Object value, String name) {
    // The helper sets the fields directly.
    IdentityStringKey<Object> key = new IdentityStringKey<>();
    key.value = value;
    key.name = name;
    return key;
  }
}
