/*
 * Maps a screen's pixel width and height to fixed tuning numbers: a UI scale, a density scale, a
 * text size factor and an icon size factor. Each method is an ordered if/else chain in which the
 * first matching threshold wins, so the tests run from tallest and widest down to smallest. Many
 * rows that need a minimum width fall through to height-only rows for narrower screens. The
 * methods share no state; only getDensityScale also reads the app's dimenPlaceSize and
 * Build.MODEL, which can change its answer for the same dimensions.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;

import com.taltadex.calendar.MyApplication;

/**
 * 画面スケール計算クラス
 */
public final class ScaleFactorCalculator {

    /**
     * @param width  Pixel数（横）
     * @param height Pixel数（縦）
     * @return 画像サイズのスケール(float)
     */
    public final float getUiScale(int width, int height) {
        // The first test that passes decides the result, so a new row inserted above an existing
        // one changes the answer for every screen both rows match. For example, 1080x2400 fails
        // every row above height >= 2400 and gets 0.73.
        float scaleFactor;
        if ((height >= 3800) && (width >= 1640)) {
            scaleFactor = 0.68F;
        } else if ((height >= 3200) && (width >= 1440)) {
            scaleFactor = 0.76F;
        } else if ((height >= 3088) && (width >= 1440)) {
            scaleFactor = 0.76F;
        } else if (((height >= 3000) && (width >= 1440))
                || ((height >= 2900) && (width >= 1440))
        ) {
            scaleFactor = 0.73F;
        } else if ((height >= 2850) && (width >= 1440)) {
            scaleFactor = 0.75F;
        } else if ((height >= 2700) && (width >= 1260)) {
            scaleFactor = 0.85F;
        } else if (height >= 2600) {
            scaleFactor = 0.76F;
        } else if ((height >= 2500) && (width >= 1440)) {
            scaleFactor = 0.7F;
        } else if ((height >= 2500) && (width >= 1080)) {
            scaleFactor = 0.75F;
        } else if (height >= 2400) {
            scaleFactor = 0.73F;
        } else if (height >= 2300) {
            scaleFactor = 0.72F;
        } else if (height >= 2200) {
            scaleFactor = 0.7F;
        } else if (height >= 2100) {
            // In this band, screens 1536 or more wide get 0.82 and narrower ones get 0.68; for
            // example, 1080x2160 gives 0.68.
            if ((height >= 2100) && (width >= 1536)){
                scaleFactor = 0.82F;
            } else {
                scaleFactor = 0.68F;
            }
        } else if (height >= 1900) {
            scaleFactor = 0.7F;
        } else if (height >= 1680) {
            scaleFactor = 0.7F;
        } else if (height >= 1600) {
            scaleFactor = 0.75F;
        } else if (height >= 1500) {
            scaleFactor = 0.73F;
        } else if (height >= 1400) {
            scaleFactor = 0.71F;
        } else if (height >= 1200) {
            scaleFactor = 0.65F;
        } else {
            scaleFactor = 0.7F;
        }
        return scaleFactor;
    }

    /**
     * @param width  Pixel数（横）
     * @param height Pixel数（縦）
     * @return スケール(float)
     */
    public final float getDensityScale(int width, int height) {
        float densityFactor;
        // dimenPlaceSize and the model name matter only in the three rows below that test them;
        // everywhere else, width and height alone decide.
        int dimenPlaceSize = MyApplication.Companion.getInstance().getDimenPlaceSize();
        String modelName = Build.MODEL;
        // logDebug has an empty body, so this line produces no output.
        AppLog.logDebug("ModelType:" + modelName);
        if ((height >= 3800) && (width >= 2160)) {
            densityFactor = 0.42F;
        } else if ((height >= 3800) && (width >= 1644)) {
            densityFactor = 0.4F;
        } else if ((height >= 3200) && (width >= 1440)) {
            densityFactor = 0.48F;
        } else if ((height >= 3120) && (width >= 1440)) {
            densityFactor = 0.42F;
        } else if (((height >= 3080) && (width >= 1440))
                || ((height >= 3000) && (width >= 1440))
        ) {
            densityFactor = 0.44F;
        } else if ((height >= 2900) && (width >= 1440)) {
            densityFactor = 0.43F;
        } else if ((height >= 2990) && (width >= 1344)
                && (dimenPlaceSize >= 420) && (dimenPlaceSize < 431)) {
            densityFactor = 0.5F;
        } else if ((height >= 2800) && (width >= 1440)) {
            densityFactor = 0.43F;
        } else if (((height >= 2700) && (width >= 1260))
                || ((height >= 2700) && (width >= 1220))
        ) {
            densityFactor = 0.56F;
        } else if ((height >= 2600) && (width >= 1080)) {
            densityFactor = 0.47F;
        } else if (((height >= 2500) && (width >= 1440))
                || ((height >= 2500) && (width >= 1080))
        ) {
            densityFactor = 0.42F;
        } else if ((height >= 2430) && (height < 2441) && (width == 1080)
                && (dimenPlaceSize >= 359) && (dimenPlaceSize < 361)) {
            densityFactor = 0.41F;
        } else if ((height >= 2400) && (height < 2411) && (width == 1080)
                && (dimenPlaceSize >= 400) && (dimenPlaceSize < 411)) {
            // Only a matching Build.MODEL string changes the result here; every other model gets
            // 0.42, the same as the general height >= 2400 row below.
            if (Intrinsics.areEqual(modelName, "Pixel 8")) {
                densityFactor = 0.405F;
            } else {
                densityFactor = 0.42F;
            }
        } else if (height >= 2400) {
            densityFactor = 0.42F;
        } else if (height >= 2300) {
            densityFactor = 0.44F;
        } else if (height >= 2280) {
            densityFactor = 0.43F;
        } else if (height >= 2240) {
            densityFactor = 0.44F;
        } else if (height >= 2220) {
            densityFactor = 0.42F;
        } else if ((height >= 2100) && (width >= 1536)){
            densityFactor = 0.58F;
        } else if ((height >= 2100) || (height >= 1900)) {
            densityFactor = 0.43F;
        } else if ((height >= 1680) || (height >= 1600)) {
            densityFactor = 0.44F;
        } else if (height >= 1560) {
            densityFactor = 0.48F;
        } else if (height >= 1520) {
            densityFactor = 0.46F;
        } else if (height >= 1500) {
            densityFactor = 0.45F;
        } else if (height >= 1400) {
            densityFactor = 0.42F;
        } else if (height >= 1200) {
            densityFactor = 0.4F;
        } else {
            densityFactor = 0.45F;
        }
        return densityFactor;
    }

    /**
     * @param width  Pixel数（横）
     * @param height Pixel数（縦）
     * @return 文字サイズのスケールファクタ(float)
     */
    public final float getTextSizeFactor(int width, int height) {
        // Unlike the other methods, these values run from 4.5 to 10.8. For example, 1080x2400
        // passes no row above height >= 2400 and gets 9.7.
        float scaleFactor;
        if ((height >= 3800) && (width >= 2160)) {
            scaleFactor = 7.0F;
        } else if ((height >= 3800) && (width >= 1644)) {
            scaleFactor = 10.5F;
        } else if ((height >= 3200) && (width >= 1440)) {
            scaleFactor = 9.8F;
        } else if ((height >= 3080) && (width >= 1440)) {
            scaleFactor = 9.5F;
        } else if ((height >= 3000) && (width >= 1440)) {
            scaleFactor = 8.7F;
        } else if ((height >= 2900) && (width >= 1440)) {
            scaleFactor = 8.5F;
        } else if ((height >= 2800) && (width >= 1440)) {
            scaleFactor = 8.8F;
        } else if ((height >= 2600) && (width >= 1080)) {
            scaleFactor = 10.8F;
        } else if ((height >= 2560) && (width >= 1440)) {
            scaleFactor = 7.2F;
        } else if ((height >= 2500) && (width >= 1440)) {
            scaleFactor = 6.8F;
        } else if ((height >= 2500) && (width >= 1080)) {
            scaleFactor = 9.8F;
        } else if (height >= 2400) {
            scaleFactor = 9.7F;
        } else if (height >= 2300) {
            scaleFactor = 9.2F;
        } else if (height >= 2280) {
            scaleFactor = 8.5F;
        } else if (height >= 2220) {
            scaleFactor = 8.4F;
        } else if ((height >= 2100) && (width >= 1536)){
            scaleFactor = 4.5F;
        } else if (height >= 2100) {
            scaleFactor = 8.2F;
        } else if (height >= 1900) {
            scaleFactor = 7.4F;
        } else if (height >= 1680) {
            scaleFactor = 8.9F;
        } else if (height >= 1600) {
            scaleFactor = 10.1F;
        } else if (height >= 1560) {
            scaleFactor = 9.6F;
        } else if (height >= 1500) {
            scaleFactor = 9.4F;
        } else if (height >= 1400) {
            scaleFactor = 8.5F;
        } else if (height >= 1200) {
            scaleFactor = 6.6F;
        } else {
            scaleFactor = 5.0F;
        }
        return scaleFactor;
    }

    /**
     * @param width  Pixel数（横）
     * @param height Pixel数（縦）
     * @return アイコンサイズのスケールFactor(float)
     */
    public final float getIconSizeFactor(int width, int height) {
        // Follows getTextSizeFactor's row order but adds steps at 3120, 2460 and 2240, so the same
        // screen can land in bands with different limits in the two tables.
        float scaleFactor;
        if ((height >= 3800) && (width >= 2160)) {
            scaleFactor = 4.2F;
        } else if ((height >= 3800) && (width >= 1644)) {
            scaleFactor = 5.7F;
        } else if ((height >= 3200) && (width >= 1440)) {
            scaleFactor = 6.2F;
        } else if ((height >= 3120) && (width >= 1440)) {
            scaleFactor = 5.3F;
        } else if ((height >= 3080) && (width >= 1440)) {
            scaleFactor = 5.5F;
        } else if ((height >= 3000) && (width >= 1440)) {
            scaleFactor = 5.4F;
        } else if ((height >= 2900) && (width >= 1440)) {
            scaleFactor = 5.0F;
        } else if ((height >= 2800) && (width >= 1440)) {
            scaleFactor = 5.2F;
        } else if ((height >= 2600) && (width >= 1080)) {
            scaleFactor = 6.9F;
        } else if ((height >= 2560) && (width >= 1440)) {
            scaleFactor = 4.4F;
        } else if ((height >= 2500) && (width >= 1440)) {
            scaleFactor = 4.2F;
        } else if ((height >= 2500) && (width >= 1080)) {
            scaleFactor = 5.5F;
        } else if (height >= 2460) {
            scaleFactor = 5.8F;
        } else if (height >= 2400) {
            scaleFactor = 5.3F;
        } else if (height >= 2300) {
            scaleFactor = 5.7F;
        } else if (height >= 2280) {
            scaleFactor = 5.3F;
        } else if (height >= 2240) {
            scaleFactor = 5.4F;
        } else if (height >= 2220) {
            scaleFactor = 5.2F;
        } else if ((height >= 2100) && (width >= 1536)){
            scaleFactor = 4.5F;
        } else if (height >= 2100) {
            scaleFactor = 5.1F;
        } else if (height >= 1900) {
            scaleFactor = 4.7F;
        } else if (height >= 1680) {
            scaleFactor = 5.6F;
        } else if (height >= 1600) {
            scaleFactor = 5.9F;
        } else if (height >= 1560) {
            scaleFactor = 6.4F;
        } else if (height >= 1500) {
            scaleFactor = 5.8F;
        } else if (height >= 1400) {
            scaleFactor = 5.0F;
        } else if (height >= 1200) {
            scaleFactor = 4.1F;
        } else {
            scaleFactor = 5.0F;
        }
        return scaleFactor;
    }
}
