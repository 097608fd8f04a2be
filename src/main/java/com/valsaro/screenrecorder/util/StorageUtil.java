/*
 * Turns a byte count into a size string with one decimal, in the largest binary unit (1024-based)
 * that the count reaches.
 */
package com.valsaro.screenrecorder.util;

import java.util.Locale;

public class StorageUtil {

    /**
     * A readable size, e.g. 512 B, 1.5 KB, 12.3 MB, 1.2 GB.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;
        // Units are tried from largest down. For example, 1536 gives 1.5 KB, while 1023 and any
        // negative count fall through to plain bytes.
        if (size >= gb) {
            return String.format(Locale.US, "%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            return String.format(Locale.US, "%.1f MB", (float) size / mb);
        } else if (size >= kb) {
            return String.format(Locale.US, "%.1f KB", (float) size / kb);
        }
        return size + " B";
    }
}
