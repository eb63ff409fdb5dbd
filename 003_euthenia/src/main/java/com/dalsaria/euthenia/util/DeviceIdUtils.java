package com.dalsaria.euthenia.util;

import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

/**
 * Device identifiers and device file helpers used by the request parameters, the monitor macros
 * and the storage code.
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    /**
     * Creates the directory and the file when missing; null when either cannot be made or a new
     * file is not writable.
     */
    @Nullable
    public static File getFile(String directoryPath, String fileName) {
        File dir = new File(directoryPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        try {
            if (!file.exists() && (!file.createNewFile() || !file.canWrite())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
