/*
 * Turns the user's stored font preferences into rendering values: a Typeface, a style int and a dp
 * size string. Preferences live in PreferenceStore as a list of UserInputStringFontSetting.
 * loadSettings seeds four default entries when none are stored and upgrades three-entry lists to
 * four. The companion's findSelectedSetting picks the selected entry, which getCurrentTypeface and
 * getStyle then turn into a Typeface and a style. The FontOption enum lists the four fonts, each
 * with its code, default labels and small, middle and big sizes. Every read builds a new
 * PreferenceStore from MyApplication's application context, so that instance must already exist.
 */
package com.taltadex.calendar.setting.font;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.dialog.PreferenceStore;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.taltadex.calendar.MyApplication;

import java.util.ArrayList;
import java.util.List;

public final class FontSettings {

/**
 * Holds the lookups that callers reach through FontSettings.Companion. It keeps no state of its
 * own and reads the store again on each call.
 */
public static final class FontSettingsCompanion {
  private FontSettingsCompanion() {
  }

  public FontSettingsCompanion(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Returns null when nothing is stored or no entry is flagged. If several entries are flagged,
   * the earliest one wins. It never seeds defaults, unlike loadSettings, so before the first
   * loadSettings it yields null.
   */
  public final UserInputStringFontSetting findSelectedSetting() {
    Context applicationContext = MyApplication.Companion.getInstance().getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "context");
    PreferenceStore bestPref = new PreferenceStore(applicationContext);
    List<UserInputStringFontSetting> fontSettingList = bestPref.getUserInputStringFontSettings();
    if (fontSettingList == null) {
      return null;
    }
    for (UserInputStringFontSetting it : fontSettingList) {
      // Comparing against Boolean.TRUE treats a null selected flag as not selected, without
      // unboxing it.
      if (Intrinsics.areEqual(it.getSelected(), Boolean.TRUE)) {
        return it;
      }
    }
    return null;
  }

  /**
   * Maps F01 and any unknown code to Typeface.DEFAULT, and maps F02 to F04 to bundled font
   * resources. If a resource fails to load and getFont returns null, DEFAULT is used instead, so
   * the result is never null.
   */
  public final Typeface typefaceFor(String code) {
    Typeface typeface;
    Intrinsics.checkNotNullParameter(code, "code");

    if (Intrinsics.areEqual(code, FontOption.FONT1.getCode())) {
      typeface = Typeface.DEFAULT;
      Intrinsics.checkNotNullExpressionValue(typeface, "{\n                    Ty\u2026DEFAULT\n                }");
    } else if (Intrinsics.areEqual(code, FontOption.FONT2.getCode())) {
      Typeface typeface2 = ResourcesCompat.getFont(MyApplication.Companion.getInstance().getApplicationContext(), 2131230720);
      if (typeface2 == null) {
        typeface2 = Typeface.DEFAULT;
      }
      Intrinsics.checkNotNullExpressionValue(typeface2, "{\n                    Re\u2026DEFAULT\n                }");
      typeface = typeface2;
    } else if (Intrinsics.areEqual(code, FontOption.FONT3.getCode())) {
      Typeface typeface3 = ResourcesCompat.getFont(MyApplication.Companion.getInstance().getApplicationContext(), 2131230721);
      if (typeface3 == null) {
        typeface3 = Typeface.DEFAULT;
      }
      Intrinsics.checkNotNullExpressionValue(typeface3, "{\n                    Re\u2026DEFAULT\n                }");
      typeface = typeface3;
    } else if (Intrinsics.areEqual(code, FontOption.FONT4.getCode())) {
      Typeface typeface4 = ResourcesCompat.getFont(MyApplication.Companion.getInstance().getApplicationContext(), 2131230722);
      if (typeface4 == null) {
        typeface4 = Typeface.DEFAULT;
      }
      Intrinsics.checkNotNullExpressionValue(typeface4, "{\n                    Re\u2026DEFAULT\n                }");
      typeface = typeface4;
    } else {
      typeface = Typeface.DEFAULT;
      Intrinsics.checkNotNullExpressionValue(typeface, "{\n                    Ty\u2026DEFAULT\n                }");
    }

    return typeface;
  }

  /**
   * The stored colorLevel label picks the style. Only "bold" gives Typeface.BOLD, and every other
   * value, including null or no selection, gives Typeface.NORMAL. For example, a selected FONT3
   * entry still at its default colorLevel "bold" yields Typeface.BOLD.
   */
  public final int getStyle() {
    UserInputStringFontSetting fontSetting = findSelectedSetting();
    if (fontSetting == null) {
      return Typeface.NORMAL;
    } else if (Intrinsics.areEqual(fontSetting.getColorLevel(), "normal")) {
      return Typeface.NORMAL;
    } else if (Intrinsics.areEqual(fontSetting.getColorLevel(), "bold")) {
      return Typeface.BOLD;
    } else {
      return Typeface.NORMAL;
    }
  }

  /**
   * 現在選択されているフォントを返す.
   * @return 現在選択されているフォント
   */
  public final Typeface getCurrentTypeface() {
    // With no selected setting this returns DEFAULT. If the selected entry has a null code, the
    // checkNotNull below throws instead of falling back.
    UserInputStringFontSetting fontSetting = findSelectedSetting();
    if (fontSetting == null) {
      Typeface typeface = Typeface.DEFAULT;
      Intrinsics.checkNotNullExpressionValue(typeface, "DEFAULT");
      return typeface;
    }
    String code = fontSetting.getCode();
    Intrinsics.checkNotNull(code);
    return typefaceFor(code);
  }


  /**
   * Starts from the middle size, so an unmatched label such as "huge" or null yields "13dp".
   * "small" yields "11dp" and "big" yields "15dp".
   */
  private String resolveFont1Size(String size) {
    String smallSize = FontOption.FONT1.getSmallSize();
    String middleSize = FontOption.FONT1.getMiddleSize();
    String bigSize = FontOption.FONT1.getBigSize();
    String result = middleSize;
    if (Intrinsics.areEqual(size, "small")) {
      result = smallSize;
    } else if (Intrinsics.areEqual(size, "middle")) {
      result = middleSize;
    } else if (Intrinsics.areEqual(size, "big")) {
      result = bigSize;
    }
    return result;
  }

  /**
   * Same mapping as for FONT1, using FONT2's sizes.
   */
  private String resolveFont2Size(String size) {
    String smallSize = FontOption.FONT2.getSmallSize();
    String middleSize = FontOption.FONT2.getMiddleSize();
    String bigSize = FontOption.FONT2.getBigSize();
    String result = middleSize;
    if (Intrinsics.areEqual(size, "small")) {
      result = smallSize;
    } else if (Intrinsics.areEqual(size, "middle")) {
      result = middleSize;
    } else if (Intrinsics.areEqual(size, "big")) {
      result = bigSize;
    }
    return result;
  }

  /**
   * Same mapping, using FONT3's larger table: "small" gives "14dp", an unmatched label gives
   * "16dp" and "big" gives "18dp".
   */
  private String resolveFont3Size(String size) {
    String smallSize = FontOption.FONT3.getSmallSize();
    String middleSize = FontOption.FONT3.getMiddleSize();
    String bigSize = FontOption.FONT3.getBigSize();
    String result = middleSize;
    if (Intrinsics.areEqual(size, "small")) {
      result = smallSize;
    } else if (Intrinsics.areEqual(size, "middle")) {
      result = middleSize;
    } else if (Intrinsics.areEqual(size, "big")) {
      result = bigSize;
    }
    return result;
  }

  /**
   * Same mapping, using FONT4's sizes.
   */
  private String resolveFont4Size(String size) {
    String smallSize = FontOption.FONT4.getSmallSize();
    String middleSize = FontOption.FONT4.getMiddleSize();
    String bigSize = FontOption.FONT4.getBigSize();
    String result = middleSize;
    if (Intrinsics.areEqual(size, "small")) {
      result = smallSize;
    } else if (Intrinsics.areEqual(size, "middle")) {
      result = middleSize;
    } else if (Intrinsics.areEqual(size, "big")) {
      result = bigSize;
    }
    return result;
  }

  /**
   * The code picks a font's size table and the label picks the entry. For example, ("F04", "big")
   * gives "18dp". An unknown code falls back to FONT1's table, so ("F09", "small") gives "11dp".
   */
  public final String resolveSize(String code, String selectedSize) {
    Intrinsics.checkNotNullParameter(code, "code");
    Intrinsics.checkNotNullParameter(selectedSize, "selectedSize");
    String size;
    if (Intrinsics.areEqual(code, FontOption.FONT1.getCode())) {
      size = (resolveFont1Size(selectedSize));
    } else if (Intrinsics.areEqual(code, FontOption.FONT2.getCode())) {
      size = (resolveFont2Size(selectedSize));
    } else if (Intrinsics.areEqual(code, FontOption.FONT3.getCode())) {
      size = (resolveFont3Size(selectedSize));
    } else if (Intrinsics.areEqual(code, FontOption.FONT4.getCode())) {
      size = (resolveFont4Size(selectedSize));
    } else {
      size = (resolveFont1Size(selectedSize));
    }

    return size;
  }
}

  /**
   * Constructor arguments are, in order: code, font name, default colorLevel label, default size
   * label, then the small, middle and big sizes. Each constant exists once per process and its
   * fields have public setters, so changing one alters what resolveSize, typefaceFor and
   * loadSettings see everywhere.
   */
  public enum FontOption {
    FONT1(
      "F01",
      "default",
      "normal",
      "middle",
      "11dp",
      "13dp",
      "15dp"
    ),
    FONT2(
      "F02",
      "komorebi_gothic",
      "normal",
      "middle",
      "11dp",
      "13dp",
      "15dp"
    ),
    FONT3(
      "F03",
      "ktegaki_jp",
      "bold",
      "middle",
      "14dp",
      "16dp",
      "18dp"
    ),
    FONT4(
      "F04",
      "uzura",
      "bold",
      "middle",
      "14dp",
      "16dp",
      "18dp"
    );

    public static final FontOptionCompanion Companion = new FontOptionCompanion(null);

    private String defaultColorLevelLabel;
    private String defaultSizeLabel;
    private String bigSize;
    private String code;
    private String fontName;
    private String middleSize;
    private String smallSize;

    private FontOption(
      String code,
      String fontName,
      String defaultColorLevelLabel,
      String defaultSizeLabel,
      String smallSize,
      String middleSize,
      String bigSize
    ) {
      this.code = code;
      this.fontName = fontName;
      this.defaultColorLevelLabel = defaultColorLevelLabel;
      this.defaultSizeLabel = defaultSizeLabel;
      this.smallSize = smallSize;
      this.middleSize = middleSize;
      this.bigSize = bigSize;
    }

    /**
     * Builds a new list on every call, in declaration order FONT1 to FONT4.
     */
    public static final ArrayList<FontOption> all() {
      return Companion.listAll();
    }

    public static final FontOption fromCode(String code) {
      return Companion.findByCode(code);
    }

    public final String getBigSize() {
      return this.bigSize;
    }

    public final String getCode() {
      return this.code;
    }

    public final String getDefaultColorLevelLabel() {
      return this.defaultColorLevelLabel;
    }

    public final String getDefaultSizeLabel() {
      return this.defaultSizeLabel;
    }

    public final String getFontName() {
      return this.fontName;
    }

    public final String getMiddleSize() {
      return this.middleSize;
    }

    public final String getSmallSize() {
      return this.smallSize;
    }

    /**
     * Setters like this change the shared enum constant itself, not a copy.
     */
    public final void setBigSize(String str) {
      Intrinsics.checkNotNullParameter(str, "<set-?>");
      this.bigSize = str;
    }

    public final void setCode(String str) {
      Intrinsics.checkNotNullParameter(str, "<set-?>");
      this.code = str;
    }

    public final void setDefaultColorLevelLabel(String str) {
      Intrinsics.checkNotNullParameter(str, "<set-?>");
      this.defaultColorLevelLabel = str;
    }

    public final void setDefaultSizeLabel(String str) {
      Intrinsics.checkNotNullParameter(str, "<set-?>");
      this.defaultSizeLabel = str;
    }

    public final void setFontName(String str) {
      Intrinsics.checkNotNullParameter(str, "<set-?>");
      this.fontName = str;
    }

    public final void setMiddleSize(String str) {
      Intrinsics.checkNotNullParameter(str, "<set-?>");
      this.middleSize = str;
    }

    public final void setSmallSize(String str) {
      Intrinsics.checkNotNullParameter(str, "<set-?>");
      this.smallSize = str;
    }

    public static final class FontOptionCompanion {
      private FontOptionCompanion() {
      }

      public FontOptionCompanion(DefaultConstructorMarker marker) {
        this();
      }

      public final ArrayList<FontOption> listAll() {
        ArrayList<FontOption> list = new ArrayList<>();
        for (FontOption value : FontOption.values()) {
          list.add(value);
        }
        return list;
      }

      /**
       * Scans the constants in order for a matching code. The code must be one of the declared
       * codes, because a miss reaches checkNotNull(null), which throws NullPointerException, so
       * this never returns null.
       */
      public final FontOption findByCode(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        Object obj = null;
        for (FontOption it : FontOption.values()) {
          if (Intrinsics.areEqual(it.getCode(), code)) {
            FontOption obj2 = it;
            obj = obj2;
            break;
          }
        }
        if (obj != null) {
          return (FontOption) obj;
        }
        Intrinsics.checkNotNull(null);
        return null;
      }
    }
  }

  /**
   * Always returns the list as re-read from the store after any seeding or upgrade. Settings whose
   * size is neither absent nor three are returned unchanged.
   */
  public final List<UserInputStringFontSetting> loadSettings() {
    Context applicationContext = MyApplication.Companion.getInstance().getApplicationContext();
    Intrinsics.checkNotNullExpressionValue(applicationContext, "context");
    PreferenceStore bestPref = new PreferenceStore(applicationContext);
    List<UserInputStringFontSetting> settings = bestPref.getUserInputStringFontSettings();
    if (settings == null) {
      // The seeded defaults are in FONT1 to FONT4 order, each with its enum's default labels, and
      // only FONT1 is selected, so findSelectedSetting resolves to F01 afterwards.
      List<UserInputStringFontSetting> undefinedSettings = new ArrayList<>();
      undefinedSettings.add(
        new UserInputStringFontSetting(
              FontOption.FONT1.getCode(),
              FontOption.FONT1.getDefaultColorLevelLabel(),
              FontOption.FONT1.getDefaultSizeLabel(),
              true
      ));
      undefinedSettings.add(
        new UserInputStringFontSetting(
              FontOption.FONT2.getCode(),
              FontOption.FONT2.getDefaultColorLevelLabel(),
              FontOption.FONT2.getDefaultSizeLabel(),
              false
      ));
      undefinedSettings.add(
        new UserInputStringFontSetting(
              FontOption.FONT3.getCode(),
              FontOption.FONT3.getDefaultColorLevelLabel(),
              FontOption.FONT3.getDefaultSizeLabel(),
              false
      ));
      undefinedSettings.add(
        new UserInputStringFontSetting(
              FontOption.FONT4.getCode(),
              FontOption.FONT4.getDefaultColorLevelLabel(),
              FontOption.FONT4.getDefaultSizeLabel(),
              false
      ));
      new PreferenceStore(applicationContext).setUserInputStringFontSettings(undefinedSettings);
      // Reading back from the store makes the caller get exactly what the store deserializes, not
      // the list built here.
      settings = new PreferenceStore(applicationContext).getUserInputStringFontSettings();
    }
    Intrinsics.checkNotNull(settings);
    // settings saved with only three fonts get the fourth font appended
    if (settings.size() == 3) {
      // The upgrade maps entries by position: entries 0 to 2 are re-coded F01 to F03, keeping
      // their colorLevel, size and selected flag, and F04 is appended unselected with its
      // defaults. For example, a stored [F01 selected, F02, F03] becomes four entries with F01
      // still selected.
      List<UserInputStringFontSetting> migratedSettings = new ArrayList<>();
      migratedSettings.add(
        new UserInputStringFontSetting(
              FontOption.FONT1.getCode(),
              settings.get(0).getColorLevel(),
              settings.get(0).getSize(),
              settings.get(0).getSelected()
      ));
      migratedSettings.add(
        new UserInputStringFontSetting(
              FontOption.FONT2.getCode(),
              settings.get(1).getColorLevel(),
              settings.get(1).getSize(),
              settings.get(1).getSelected()
      ));
      migratedSettings.add(
        new UserInputStringFontSetting(
              FontOption.FONT3.getCode(),
              settings.get(2).getColorLevel(),
              settings.get(2).getSize(),
              settings.get(2).getSelected()
      ));
      migratedSettings.add(
        new UserInputStringFontSetting(
              FontOption.FONT4.getCode(),
              FontOption.FONT4.getDefaultColorLevelLabel(),
              FontOption.FONT4.getDefaultSizeLabel(),
              false
      ));

      // Saving the four-entry list means the upgrade runs only once, because the next load sees
      // size 4 and skips this branch.
      new PreferenceStore(applicationContext).setUserInputStringFontSettings(migratedSettings);

      settings = new PreferenceStore(applicationContext).getUserInputStringFontSettings();
    }
    Intrinsics.checkNotNull(settings);
    return settings;
  }

  public FontSettings() {
  }

  /**
   * Shared entry point for findSelectedSetting, typefaceFor, getStyle, getCurrentTypeface and
   * resolveSize, none of which need a FontSettings instance.
   */
  public static final FontSettingsCompanion Companion = new FontSettingsCompanion(null);

  // Kotlin callers reach the companion's lookups as FontSettings.x().
  public static UserInputStringFontSetting findSelectedSetting() { return Companion.findSelectedSetting(); }
  public static Typeface typefaceFor(String code) { return Companion.typefaceFor(code); }
  public static int getStyle() { return Companion.getStyle(); }
  public static Typeface getCurrentTypeface() { return Companion.getCurrentTypeface(); }
  public static String resolveSize(String code, String selectedSize) { return Companion.resolveSize(code, selectedSize); }
}
