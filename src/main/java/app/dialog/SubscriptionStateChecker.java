/*
 * Asks a remote endpoint whether a subscription is on hold, paused or expired, and reports one
 * outcome through StateCallback. The constructor fixes the form fields. checkState sends them as a
 * POST with OkHttp's enqueue and handles the reply on OkHttp's background thread. The request is
 * skipped entirely, with no callback, when PurchaseStatus holds no purchase data.
 */
package app.dialog;

import android.text.TextUtils;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 保留・一時停止・期限切れ状態をチェック
 */
public final class SubscriptionStateChecker {
    private final String appkey;
    private final String packageName;
    private final String subscriptionId;
    private final String purchaseToken;
    private StateCallback callback;

    public SubscriptionStateChecker(String appkey, String packageName, String subscriptionId, String purchaseToken, StateCallback callback) {
        Intrinsics.checkNotNullParameter(appkey, "appkey");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(subscriptionId, "subscriptionId");
        Intrinsics.checkNotNullParameter(purchaseToken, "purchaseToken");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.appkey = appkey;
        this.packageName = packageName;
        this.subscriptionId = subscriptionId;
        this.purchaseToken = purchaseToken;
        this.callback = callback;
    }


    public final void checkState() {
        if (!TextUtils.isEmpty(PurchaseStatus.getPurchaseToken())) {
            OkHttpClient client = new OkHttpClient();

            FormBody body = new FormBody.Builder()
                    .add("appkey", this.appkey)
                    .add("packageName", this.packageName)
                    .add("subscriptionId", this.subscriptionId)
                    .add("purchaseToken", this.purchaseToken)
                    .build();
            Request request = (new Request.Builder())
                    .url(PreferenceStore.Companion.getInstance(com.taltadex.calendar.MyApplication.Companion.getInstance()).resolveServerUrl("https://contents-api.service.example/app/checkState.php"))
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(e, "e");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(response, "response");
                    ResponseBody body = response.body();
                    String result = body != null ? body.string() : null;
                    // An empty or missing body is reported as onPaused(false), the same call used
                    // for an active state.
                    if (TextUtils.isEmpty(result)) {
                        getCallback().onPaused(false);
                    } else {
                        try {
                            JSONObject jsonResult = new JSONObject(result);
                            boolean isHold = jsonResult.getBoolean("isHold");
                            boolean isPause = jsonResult.getBoolean("isPause");
                            boolean isExpired = jsonResult.getBoolean("isExpired");
                            // All four keys are required, since getBoolean and getString throw
                            // JSONException when one is missing, sending control to the catch
                            // block.
                            String error = jsonResult.getString("error");
                            // Exactly one callback fires, checked in a fixed order: error, hold,
                            // pause, expired. For example, isHold and isPause both true with an
                            // empty error calls only onHold(true). All three false with an empty
                            // error calls onPaused(false).
                            if (!TextUtils.isEmpty(error))
                                getCallback().onError(error);
                            else if (isHold)
                                getCallback().onHold(true);
                            else if (isPause)
                                getCallback().onPaused(true);
                            else if (isExpired)
                                getCallback().onExpired(true);
                            else
                                getCallback().onPaused(false);
                        } catch (Exception e) {
                            AppLog.logWithTag("checkcheckcheck http result error=", e.getLocalizedMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * The response handler reads the stored listener through this getter when the reply arrives.
     */
    public final StateCallback getCallback() {
        return this.callback;
    }

    /**
     * 課金状態のチェックコールバック
     */
    public interface StateCallback {
        /**
         * In this code onHold and onExpired only ever receive true, while onPaused also receives
         * false for an active or empty reply.
         */
        void onError(String error);
        void onHold(boolean value);
        void onPaused(boolean value);
        void onExpired(boolean value);
    }
}
