/*
 * Reads the bundled event CSV from the app's assets into a list of EventEntry records. The asset
 * name is chosen by region, and each line is split on commas into date, name and image name. Read
 * errors are logged, and an empty or partial list is returned instead of an exception.
 */
package app.dialog;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.res.AssetManager;

import com.taltadex.calendar.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EventCsvLoader {
    public final List<EventEntry> loadEvents() {
        InputStream inputStream;
        InputStreamReader inputStreamReader;
        ArrayList events = new ArrayList();
        Context context = MyApplication.Companion.getInstance().getApplicationContext();
        AssetManager assetManager = context.getResources().getAssets();

        try {
            String eventCsvName = "gyouji.csv";
            // Taiwan and Korea are alternatives, but the Hong Kong check runs separately and wins
            // whenever it is true.
            if (DeviceFeatures.Companion.isTaiwan()) {
                eventCsvName = "gyoujiTw.csv";
            } else if (LocaleUtils.Companion.isKorean()) {
                eventCsvName = "gyoujiKo.csv";
            }
            if (LocaleUtils.Companion.isHongKong()) {
                eventCsvName = "gyoujiHk.csv";
            }
            inputStream = assetManager.open(eventCsvName);
            Intrinsics.checkNotNullExpressionValue(inputStream, "assetManager.open(eventCsvName)");
            // No charset is given, so the reader uses the platform default charset.
            inputStreamReader = new InputStreamReader(inputStream);

            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                // readLines reads the whole file before the loop starts, so an IOException while
                // reading leaves the list empty.
                for (String line : TextStreamsKt.readLines(bufferedReader)) {
                    // Fields after the third are ignored. A line with fewer than three fields
                    // throws IndexOutOfBoundsException, which is not an IOException, so it
                    // propagates out of loadEvents after the reader is closed.
                    List tokens = StringsKt.split(line, new String[]{","}, false, 0);
                    String dateStr = StringsKt.replace((String) tokens.get(0), "/", "-", false);
                    // The date text itself is used as the format pattern, with '%02d' as its only
                    // argument. A date without format specifiers therefore passes through
                    // unchanged, keeping the hyphens set above.
                    String date = String.format(dateStr, Arrays.copyOf(new Object[]{"%02d"}, 1));
                    Intrinsics.checkNotNullExpressionValue(date, "format(...)");
                    String name = (String) tokens.get(1);
                    String imageName = (String) tokens.get(2);

                    events.add(new EventEntry(date, name, imageName));
                }
            } catch (Throwable cause) {
                // 読み込み中の例外を残したままリーダーを閉じ、IOException なら握りつぶす
                CloseableKt.closeFinally(bufferedReader, cause);
                if (cause instanceof IOException) {
                    cause.printStackTrace();
                    return events;
                }
                throw cause;
            }

            bufferedReader.close();
            inputStream.close();
            inputStreamReader.close();
        } catch (IOException error) {
            error.printStackTrace();
            return events;
        }
        return events;
    }


    /**
     * One CSV row held in final fields; the constructor rejects null for any field.
     */
    public  static final class EventEntry {
        private final String date;
        private final String name;
        private final String imageName;

        public EventEntry(String date, String name, String imageName) {
            Intrinsics.checkNotNullParameter(date, "date");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(imageName, "imageName");
            this.date = date;
            this.name = name;
            this.imageName = imageName;
        }

        public final String getDate() {
            return this.date;
        }

        public final String getImageName() {
            return this.imageName;
        }
    }
}
