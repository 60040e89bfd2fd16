// Stand-in for the Vitamio player SDK (io.vov.vitamio.utils.FileUtils): where the player's libraries are kept.
package io.vov.vitamio.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /** The folder (ending in "/") the codec library is downloaded to. */
    public static String getSoDownLoadPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Vitamio/libs");
        dir.mkdirs();
        return dir.getPath() + "/";
    }
}
