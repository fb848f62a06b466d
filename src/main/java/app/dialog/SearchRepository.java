/*
 * Sends a stamp search request through a Retrofit client that is built on every call with a Gson
 * converter. The request passes the search text, an API key string and the device ID, and runs
 * synchronously on the calling thread.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.net.ConnectException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SearchRepository {
    public final void searchStamp(String searchValue) throws IOException {
        // Retrofitのベースとなるオブジェクトを作成
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new PreferenceStore(com.taltadex.calendar.MyApplication.Companion.getInstance()).resolveServerUrl("https://contents-api.calendar-app.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        String deviceId = new LaunchHelper().getUuid();
        Intrinsics.checkNotNull(deviceId);
        Object created = retrofit.create(SearchService.class);
        Intrinsics.checkNotNullExpressionValue(created, "retrofit.create(SearchService::class.java)");
        SearchService service = (SearchService) created;
        try {
            // execute() blocks until the server answers. Only ConnectException is caught and
            // logged, so any other IOException reaches the caller.
            service.search(searchValue, "YOUR_API_KEY", deviceId).execute();
        } catch (ConnectException e) {
            String logMessage = "スタンプ検索エラー:" + e.getLocalizedMessage();
            AppLog.logError(logMessage);
        }

    }
}
