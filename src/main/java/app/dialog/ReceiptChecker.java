/*
 * Asks a remote endpoint whether a subscription purchase is valid and reports the answer through
 * ReceiptCallback. The constructor stores the app key, package name, subscription id and purchase
 * token. checkReceipt posts these as a form with OkHttp's enqueue, and the reply is handled on
 * OkHttp's background thread, where onResult or onError is called. Nothing is sent, and no
 * callback runs, when PurchaseStatus holds no purchase data.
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
 * レシートチェッククラス
 */
public final class ReceiptChecker {
    private final String appkey;
    private final String packageName;
    private final String subscriptionId;
    private final String purchaseToken;
    private ReceiptCallback callback;

    public ReceiptChecker(String appkey, String packageName, String subscriptionId, String purchaseToken, ReceiptCallback callback) {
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


    public final void checkReceipt() {
        // TextUtils.isEmpty treats a null and an empty purchase-data string alike.
        if (TextUtils.isEmpty(PurchaseStatus.getPurchaseToken())) return;
        OkHttpClient client = new OkHttpClient();

        FormBody body = new FormBody.Builder()
                .add("appkey", this.appkey)
                .add("packageName", this.packageName)
                .add("subscriptionId", this.subscriptionId)
                .add("purchaseToken", this.purchaseToken)
                .build();
        Request request = (new Request.Builder())
                .url(PreferenceStore.Companion.getInstance(com.taltadex.calendar.MyApplication.Companion.getInstance()).resolveServerUrl("https://contents-api.service.example/app/checkReceipt.php"))
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(e, "e");
                // A network failure is reported as onResult(false), the same call used for a
                // negative server answer.
                getCallback().onResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                ResponseBody body = response.body();
                String result = body != null ? body.string() : null;
                // A missing or empty response body also counts as false.
                if (TextUtils.isEmpty(result)) {
                    getCallback().onResult(false);
                } else {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        boolean isOk = jsonResult.getBoolean("isOk");
                        // Both keys must be present, because getBoolean and getString throw when a
                        // key is missing. A non-empty error wins over isOk:
                        // {"isOk":true,"error":"x"} calls onError("x"), while
                        // {"isOk":true,"error":""} calls onResult(true).
                        String error = jsonResult.getString("error");
                        if (!TextUtils.isEmpty(error))
                            getCallback().onError(error);
                        else if (isOk)
                            getCallback().onResult(true);
                        else
                            getCallback().onResult(false);

                    } catch (Exception e) {
                        AppLog.logWithTag("checkcheckcheck http result error=", e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * The response handler reads the listener through this getter when the reply arrives.
     */
    public final ReceiptCallback getCallback() {
        return this.callback;
    }

    /**
     * 課金状態のチェックコールバック
     */
    public interface ReceiptCallback {
        void onResult(boolean value);
        void onError(String error);
    }
}
