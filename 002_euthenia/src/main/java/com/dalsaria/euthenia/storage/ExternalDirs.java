/*
 * Returns a fixed dot-prefixed directory under external storage, first deleting any plain file
 * that occupies the path and then creating the directories; the delete and mkdirs results are only
 * logged, so the returned directory may not exist.
 */
package com.dalsaria.euthenia.storage;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class ExternalDirs {

  private static final String TAG = ExternalDirs.class.getSimpleName();

  private ExternalDirs() {
  }

  public static File ensureExternalDir() {
    File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/.D43447A180D59EEF0EA5A6803083B686/");
    if (dir.exists() && !dir.isDirectory()) {
      boolean result = dir.delete();
      Log.i(TAG, "delete file [" + dir + "] result: " + result);
    }
    if (!dir.exists()) {
      boolean result = dir.mkdirs();
      Log.i(TAG, "mkdirs dir [" + dir + "] result: " + result);
    }
    return dir;
  }

}
