/*
 * Shows toasts that use a custom inflated layout. showToast does all the work: it inflates
 * custom_toast_layout, puts the message into that layout's text view, and applies the caller's
 * duration, gravity and offsets. showCenterToast and showTopToast only fix the gravity and pass
 * zero offsets. The class holds no state; callers use its static methods.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taltadex.calendar.R;

import kotlin.jvm.internal.Intrinsics;

public final class ToastHelper {

    public static final ToastHelper INSTANCE = new ToastHelper();

    private ToastHelper() {
    }

    /**
     * Toastを表示する
     *
     * @param context 　コンテキスト
     * @param message 　メッセージ
     * @param length　表示時間
     * @param gravity 表示位置
     * @param xOffset Xオフセット
     * @param yOffset Yオフセット
     */
    public static void showToast(Context context, String message, int length, int gravity, int xOffset, int yOffset) {

        // Both arguments are checked first, so a null context or message throws before any view is
        // inflated.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        // LayoutInflaterのインスタンス化
        LayoutInflater inflater = LayoutInflater.from(context);
        //layoutファイルの取得
        View layout = inflater.inflate(R.layout.custom_toast_layout, (ViewGroup) null);
        Intrinsics.checkNotNullExpressionValue(layout, "inflater.inflate(R.layou\u2026ustom_toast_layout, null)");

        // テキストの変更( text がTextViewのid)
        TextView textView = layout.findViewById(R.id.text);
        Intrinsics.checkNotNullExpressionValue(textView, "layout.findViewById(R.id.text)");
        textView.setText(message);

        // インスタンス化
        Toast toast = new Toast(context);
        // length goes to the toast unchanged, so callers should pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG, as showCenterToast documents.
        toast.setDuration(length);
        // 設定したlayoutをToastにセット
        toast.setView(layout);
        // Toastのデフォルトの表示位置を変更
        toast.setGravity(gravity, xOffset, yOffset);
        // Toastの表示
        toast.show();
    }

    /**
     * 画面中央にToastを表示する
     *
     * @param context  Context
     * @param message  表示メッセージ
     * @param duration Toast#LENGTH_SHORT か Toast#LENGTH_LONG
     */
    public static void showCenterToast(Context context, String message, int duration) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        showToast(context, message, duration, Gravity.CENTER, 0, 0);
    }


    // 画面上部に横幅いっぱいのToastを表示する
    public final void showTopToast(Context context, String message, int length) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        // TOP combined with FILL_HORIZONTAL places the toast at the top of the screen and
        // stretches it across the full width.
        showToast(context, message, length, Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
    }
}
