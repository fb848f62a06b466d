/*
 * Reads a holiday CSV from the app assets and turns each line into a Holiday holding a date, a
 * name and an image name. The file is chosen by the device locale, with syukujitsu.csv as the
 * default. Each line must supply three comma fields. An IOException is printed and the list built
 * so far is returned, so the result is never null but may be empty.
 */
package app.dialog;

import android.content.res.AssetManager;

import com.taltadex.calendar.MyApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HolidayLoader {


    public final List<Holiday> loadHolidays() {
        List<Holiday> holidays = new ArrayList<>();
        AssetManager assetManager = MyApplication.Companion.getInstance().getApplicationContext().getResources().getAssets();
        try {
            String holidayCsvName = "syukujitsu.csv";
            if (DeviceFeatures.Companion.isTaiwan()) {
                holidayCsvName = "syukujitsuTw.csv";
            } else if (LocaleUtils.Companion.isKorean()) {
                holidayCsvName = "syukujitsuKo.csv";
            }
            // This check sits outside the chain above, so a Hong Kong locale overrides the Taiwan
            // or Korean choice if both tests were true.
            if (LocaleUtils.Companion.isHongKong()) {
                holidayCsvName = "syukujitsuHk.csv";
            }
            InputStream inputStream = assetManager.open(holidayCsvName);
            Intrinsics.checkNotNullExpressionValue(inputStream, "assetManager.open(holidayCsvName)");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            Throwable localThrowable = null;
            try {
                Iterator iterator = TextStreamsKt.readLines(bufferedReader).iterator();
                while (iterator.hasNext()) {
                    String line = (String) iterator.next();
                    // Each line needs at least three fields. A shorter line throws
                    // IndexOutOfBoundsException, which is not an IOException and so leaves the
                    // method.
                    List<String> row = StringsKt.split(line, new String[]{","}, false, 0);

                    // The first field is passed through StringsKt.replace with "/" and "-". The result is used
                    // as a String.format pattern with "%02d" as its only argument, and the output
                    // is stored as the date.
                    String formattedDate = String.format(StringsKt.replace(row.get(0), "/", "-", false), Arrays.copyOf(new Object[]{"%02d"}, 1));
                    Intrinsics.checkNotNullExpressionValue(formattedDate, "format(...)");
                    Holiday holiday = new Holiday(formattedDate, row.get(1), row.get(2));
                    holidays.add(holiday);
                }
            } catch (Throwable th) {
                localThrowable = th;
                throw th;
            } finally {
                // closeFinally closes the reader and, if reading failed, keeps that original
                // exception as the one thrown.
                CloseableKt.closeFinally(bufferedReader, localThrowable);
            }
            inputStream.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return holidays;
    }


    /**
     * Holds one CSV row as an immutable value; all three fields are checked for null when it is
     * built.
     */
    public static final class Holiday {
        private final String date;
        private final String name;
        private final String imageName;

        public Holiday(String date, String name, String imageName) {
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
