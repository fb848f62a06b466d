/*
 * Maps built-in stamp names to drawable resources, with one constant per stamp. The companion
 * resolves a stored name back to its drawable and returns a placeholder drawable for names it does
 * not know.
 */
package app.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.taltadex.calendar.R;

public enum StampType {
    NANAKUSA("stamp_nanakusa", R.drawable.stamp_nanakusa),
    KAGAMIBIRAKI("stamp_kagamibiraki", R.drawable.stamp_kagamibiraki),
    SETUBUN("stamp_setubun", R.drawable.stamp_setubun),
    BARENTAIN("stamp_barentain", R.drawable.stamp_barentain),
    HINAMATURI("stamp_hinamaturi", R.drawable.stamp_hinamaturi),
    HOWAITODEE("stamp_howaitodee", R.drawable.stamp_howaitodee),
    HAHANOHI("stamp_hahanohi", R.drawable.stamp_hahanohi),
    CHICHINOHI("stamp_chichinohi", R.drawable.stamp_chichinohi),
    TANABATA("stamp_tanabata", R.drawable.stamp_tanabata),
    HALLOWEEN("stamp_halloween", R.drawable.stamp_halloween),
    SICHIGOSAN("stamp_sichigosan", R.drawable.stamp_sichigosan),
    XMASIBU("stamp_xmasibu", R.drawable.stamp_xmasibu),
    XMAS("stamp_xmas", R.drawable.stamp_xmas),
    OOMISOKA("stamp_oomisoka", R.drawable.stamp_oomisoka);

    public static final Companion Companion = new Companion(null);
    private final int resourceId;
    private final String stampName;

    StampType(String stampName, int resourceId) {
        this.stampName = stampName;
        this.resourceId = resourceId;
    }

    public final String getStampName() {
        return this.stampName;
    }

    public final int getResourceId() {
        return this.resourceId;
    }

    public static int findResourceIdByName(String stampName) {
        return Companion.findResourceIdByName(stampName);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Scans values() in order for an exact, case-sensitive match on stampName, and the first
         * hit wins. 'stamp_xmas' gives R.drawable.stamp_xmas, while 'stamp_Xmas' or a custom stamp
         * name gives the placeholder.
         */
        public final int findResourceIdByName(String stampName) {
            Intrinsics.checkNotNullParameter(stampName, "stampName");

            int defaultId = R.drawable.todo_list_stamp_placeholder;
            try{
                StampType[] stampTypeAll = values();
                StampType foundStampType = null;

                for(int i = 0; i < stampTypeAll.length; ++i) {
                    StampType stampType = stampTypeAll[i];
                    if (Intrinsics.areEqual(stampType.getStampName(), stampName)) {
                        foundStampType = stampType;
                        break;
                    }
                }

                int resId = defaultId;
                if (foundStampType != null) {
                    resId = foundStampType.getResourceId();
                }
                return resId;
            }catch (Exception e){
                int resId = defaultId;
                return resId;
            }
        }

        /**
         * Extra constructor that takes an unused marker; the enum's static Companion field is
         * created through it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
