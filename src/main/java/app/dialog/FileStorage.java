/*
 * Reads and writes whole text files as UTF-8 in the app's private files directory, which it finds
 * through the MyApplication instance. readFile returns null when the file is absent and the full
 * text otherwise; writeFile replaces any existing content. Both methods close their stream in
 * every case and rethrow any failure unchanged through sneakyThrow, so checked IO exceptions reach
 * callers without being declared.
 */
package app.dialog;

import android.content.Context;
import com.taltadex.calendar.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class FileStorage {
    public final String readFile(String fileName) {
        try {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            File file = new File(MyApplication.Companion.getInstance().getApplicationContext().getFilesDir(), fileName);
            // A missing file gives null rather than an exception, so callers must check for null.
            if (!file.exists()) {
                return null;
            }
            InputStreamReader isr = new InputStreamReader(new FileInputStream(file), Charsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(isr, 8192);
            Throwable th = null;
            try {
                String text = TextStreamsKt.readText(bufferedReader);
                return text;
            } catch (Throwable th2) {
                th = th2;
                throw th2;
            } finally {
                CloseableKt.closeFinally(bufferedReader, th);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final void writeFile(String fileName, String str) {
        try {
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            Intrinsics.checkNotNullParameter(str, "str");
            // Context.MODE_PRIVATE: an existing file is truncated and rewritten from
            // the start, not appended to.
            FileOutputStream fileOutputStream = MyApplication.Companion.getInstance().getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            Throwable th = null;
            try {
                byte[] bytes = str.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                fileOutputStream.write(bytes);
            } catch (Throwable th2) {
                th = th2;
                throw th2;
            } finally {
                CloseableKt.closeFinally(fileOutputStream, th);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // チェック例外を宣言せずにそのまま再送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter lets a checked Throwable pass without a throws clause.
        // The RuntimeException return type only exists so call sites can write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
