/*
 * Maps stamp name strings to drawable resource ids, with one enum constant per stamp. Each
 * constant stores its name and an id. Companion.resourceIdOf scans all constants for an exact name
 * match and falls back to a fixed default id when none matches. Callers use the static Companion
 * field, since the no-argument Companion constructor is private.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * スタンプ名とスタンプ画像のマッピング
 */
public enum StampDrawableMapper {

    /**
     * The ids are stored as plain integers rather than R references, so they stay correct only
     * while the generated resource numbering is unchanged.
     */
    GANTAN("stamp_gantan", 2131166110),
    SEIZINNOHI("stamp_seizinnohi", 2131168318),
    KENKOKUKINEN("stamp_kenkokukinen", 2131166485),
    SYUNBUNNOHI("stamp_syunbunnohi", 2131168572),
    MIDORINOHI("stamp_midorinohi", 2131166676),
    KENPOUKINEN("stamp_kenpoukinen", 2131166489),
    KYUUZITU("stamp_kyuuzitu", 2131166621),
    KODOMONOHI("stamp_kodomonohi", 2131166531),
    UMINOHI("stamp_uminohi", 2131168720),
    KEIROUNOHI("stamp_keirounohi", 2131166464),
    SYUUBUNNOHI("stamp_syuubunnohi", 2131168573),
    /**
     * Lookup matches the string and not the constant name, so this entry answers to
     * "stamp_taiikunohi".
     */
    TAIKUNOHI("stamp_taiikunohi", 2131168594),
    BUNKANOHI("stamp_bunkanohi", 2131165876),
    KINROUKANSYA("stamp_kinroukansya", 2131166515),
    TENNOUTANZYJOUBI("stamp_tennoutanzyoubi", 2131168657),
    SYOUWANOHI("stamp_syouwanohi", 2131168561),
    SUPOTUNOHI("stamp_supotunohi", 2131168542),

    YAMANOHI("stamp_yamanohi", 2131168830),

    HURIKAEKYUUZITU("stamp_hurikaekyuuzitu", 2131166336);


    private final int resourceId;
    private final String stampName;

    private StampDrawableMapper(String s, int i) {
        this.stampName = s;
        this.resourceId = i;
    }

    public final int getResourceId() {
        return this.resourceId;
    }

    public final String getStampName() {
        return this.stampName;
    }

    public static final class Companion {
        private Companion() {

        }

        public final int resourceIdOf(String stampName) {
            Intrinsics.checkNotNullParameter(stampName, "stampName");
            // 該当するスタンプがない場合のデフォルト画像
            int defaultId = 2131166206;
            try {
                StampDrawableMapper[] values = StampDrawableMapper.values();
                int length = values.length;
                StampDrawableMapper current = null;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        current = null;
                        break;
                    }
                    current = values[i];
                    // The comparison is exact and case-sensitive, and the first match ends the
                    // scan.
                    if (Intrinsics.areEqual(current.getStampName(), stampName)) {
                        break;
                    }
                    i++;
                }
                // When the loop runs out, current is reset to null, so an unknown name such as
                // "stamp_x" gets the default id.
                return current != null ? current.getResourceId() : defaultId;
            } catch (Exception e) {
                return defaultId;
            }
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);

    public static int resourceIdOf(String stampName) {
        return Companion.resourceIdOf(stampName);
    }
}
