/*
 * Robolectric tests that open the overlay package's resources through the application's Resources
 * and check them against expected values. Each test reads one kind of resource: the manifest, the
 * ids in R, colours, drawables, themes, styles, bools and strings. The tests share only the res
 * field and can run in any order.
 */
package com.android.rrooverlay.sublimeclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** Loads target/sublimeclassic.apk, as the build packages it, and reads its resources by R's ids. */
@RunWith(RobolectricTestRunner.class)
public class OverlayResourcesTest {
  private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

  /**
   * Built once per test instance, so every test reads the same loaded package.
   */
  private final Resources res = RuntimeEnvironment.getApplication().getResources();

  @Test
  public void manifestDeclaresOverlayOfAndroid() throws Exception {
    XmlResourceParser parser = res.getAssets().openXmlResourceParser("AndroidManifest.xml");
    String target = null;
    // Scans the whole manifest and keeps the targetPackage of the last overlay tag; with no such
    // tag, target stays null and the assertion fails.
    for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
      if (event == XmlPullParser.START_TAG && parser.getName().equals("overlay")) {
        target = parser.getAttributeValue(ANDROID_NS, "targetPackage");
      }
    }
    assertEquals("android", target);
  }

  @Test
  public void everyIdOfRNamesItsResource() throws Exception {
    // Walks every nested type of R, such as color or style, and every public static int in it;
    // getInt(null) works because the fields are static.
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        int id = field.getInt(null);
        String where = type.getSimpleName() + "." + field.getName();
        assertEquals(where, type.getSimpleName(), res.getResourceTypeName(id));
        // Resource names with dots become underscores in R, so Theme.Material.Settings must match
        // the field Theme_Material_Settings.
        assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
      }
    }
  }

  @Test
  public void coloursAndReferencesResolve() {
    assertEquals(0xFFD32F2F, res.getColor(R.color.Red_700, null));
    assertEquals(0xFF37474F, res.getColor(R.color.primary_material_dark, null));
  }

  @Test
  public void drawablesLoadAsPlaceholderAndColour() {
    assertTrue(res.getDrawable(R.drawable.platlogo, null) instanceof BitmapDrawable);
    // The cast fails with ClassCastException if the divider is not a plain colour drawable.
    ColorDrawable divider = (ColorDrawable) res.getDrawable(R.drawable.notification_template_divider, null);
    // 0x29 alpha is 41/255, about 16% opaque black.
    assertEquals(0x29000000, divider.getColor());
  }

  @Test
  public void themeGivesColourBooleanAndDrawable() {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.Theme_Material_Settings, true);
    // TypedArray indices follow this array's order: 0 colour, 1 drawable, 2 boolean.
    TypedArray a = theme.obtainStyledAttributes(new int[] {
        R.attr.colorControlActivated, R.attr.windowContentOverlay, R.attr.windowDrawsSystemBarBackgrounds});
    assertEquals(0xFF80CBC4, a.getColor(0, 0));
    assertEquals(R.drawable.list_divider_mtrl_alpha, a.getResourceId(1, 0));
    assertTrue(a.getBoolean(2, false));
    a.recycle();
  }

  @Test
  public void childThemeGivesOwnAndInheritedValues() {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(R.style.Theme_Holo_Light, true);
    // Values may come from the style itself or from a parent it names.
    TypedArray a = theme.obtainStyledAttributes(new int[] {R.attr.disabledAlpha, R.attr.textColorPrimary});
    assertEquals(0.5f, a.getFloat(0, 0f), 0f);
    assertEquals(0xFF000000, a.getColor(1, 0));
    a.recycle();
  }

  @Test
  public void textStyleGivesOwnSizeAndInheritedColour() {
    // Reads the style directly rather than through an applied theme.
    TypedArray a = res.newTheme().obtainStyledAttributes(
        R.style.TextAppearance_StatusBar_EventContent_Time, new int[] {R.attr.textSize, R.attr.textColor});
    // Converting sp with the display metrics keeps the check valid at any density or font scale.
    float twelveSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, res.getDisplayMetrics());
    assertEquals(twelveSp, a.getDimension(0, 0f), 0f);
    // 0xB3 alpha is 179/255, about 70% opaque white.
    assertEquals(0xB3FFFFFF, a.getColor(1, 0));
    a.recycle();
  }

  @Test
  public void boolsAndStringsHoldTheirValues() {
    assertFalse(res.getBoolean(R.bool.preferences_prefer_dual_pane));
    assertTrue(res.getBoolean(R.bool.config_invert_colors_on_doze));
    assertEquals("ON", res.getString(R.string.capital_on));
    assertEquals("OFF", res.getString(R.string.capital_off));
  }
}
