// Stand-in for serenegiant's FileUtils: names the file a recording is written to.
package com.serenegiant.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    /** Folder under the public directory of the given type, e.g. "ScreenRecorder/videos". */
    public static String DIR_NAME;

    /**
     * A new file <public directory of type>/<DIR_NAME>/<yyyy-MM-dd-HH-mm-ss><ext>, its folders made;
     * null when the folder can't be written.
     */
    public static File getCaptureFile(Context context, String type, String ext) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), DIR_NAME);
        dir.mkdirs();
        if (!dir.canWrite()) {
            return null;
        }
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        return new File(dir, name + ext);
    }
}
