/*
 * Turns a byte count into a short size label with one decimal place, using English or Japanese
 * unit words. Both methods use the same thresholds of 1024 and 1048576 bytes.
 */
package app.dialog;

import java.math.BigDecimal;

public final class FileSizeFormatter {
    public final String formatFileSize(long bytes) {
        double sizeInKb;
        double sizeInMb;
        if (1024L > bytes) {
            return bytes + "byte";
        } else if (1048576L > bytes) {
            sizeInKb = (double) bytes / 1024;
            // String.valueOf gives BigDecimal the short decimal text of the double, and rounding
            // half up to one place turns 1100 bytes (1.07421875) into '1.1kb'. doubleValue keeps a
            // trailing '.0', so 1024 bytes gives '1.0kb'.
            return new BigDecimal(String.valueOf(sizeInKb)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "kb";
        } else {
            sizeInMb = ((double) bytes / 1024) / 1024;
            return new BigDecimal(String.valueOf(sizeInMb)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "mb";
        }
    }

    public final String formatFileSizeJapanese(long bytes) {
        double sizeInKb;
        double sizeInMb;
        if (1024L > bytes) {
            return bytes + "バイト";
        } else if (1048576L > bytes) {
            sizeInKb = (double) bytes / 1024;
            return new BigDecimal(String.valueOf(sizeInKb)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "キロバイト";
        } else {
            sizeInMb = ((double) bytes / 1024) / 1024;
            return new BigDecimal(String.valueOf(sizeInMb)).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "メガバイト";
        }
    }
}
