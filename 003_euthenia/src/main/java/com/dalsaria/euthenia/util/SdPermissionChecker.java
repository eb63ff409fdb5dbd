/*
 * Decides whether a directory is usable by setting it to mode 755, creating it if needed, then
 * creating, writing and deleting a test file. Only CacheDirUtil calls it, from its
 * usable-directory check, and the test has real side effects on the file system.
 */
package com.dalsaria.euthenia.util;

import com.dalsaria.euthenia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 检查sd卡权限
 *
 */
final class SdPermissionChecker
{
    /**
     * Uses CacheDirUtil's class name, so this class's log lines appear under that tag.
     */
    private static final String TAG = CacheDirUtil.class.getSimpleName();

    private SdPermissionChecker() {}

    static boolean canWriteDirectory(String path) {
        String testFileName = "eu.txt";
        String contentTextToWrite= "abcdefghi!@#$%^";

        File downloadDirectory = new File(path);
        Logger.debug(TAG, "downloadManager: " + downloadDirectory.getAbsolutePath());
        // chmod runs before the directory exists when it still has to be created; the process is
        // not awaited in any case.
        CacheDirUtil.chmodPath(downloadDirectory.getAbsolutePath());
        if (!downloadDirectory.isDirectory()) {
            boolean canMake = downloadDirectory.mkdirs();
            if (!canMake) {
                return false;
            }
        }

        File file = new File(path, testFileName);
        CacheDirUtil.chmodPath(file.getAbsolutePath());
        try {
            if (file.exists()) {
                // A leftover test file is removed first so that createNewFile can report true.
                file.delete();
            }

            boolean canCreate = file.createNewFile();

            if (!canCreate) {
                return false;
            }

            OutputStream output = new FileOutputStream(file);
            try {
                output.write(contentTextToWrite.getBytes());
                output.flush();
            } finally {
                // The stream is closed even when the write throws; the exception then reaches the
                // catch below and the method returns false.
                output.close();
            }

            Logger.debug(TAG, "SDPermission: f's length " + file.length());

            // A directory that allows writes but not the delete is still treated as unusable.
            boolean canDelete = file.delete();
            if (!canDelete) {
                Logger.debug(TAG, "SDPermission: it has the permission to write");

                return false;
            }
        } catch (Exception e) {
            Logger.error(TAG, "SDPermission: " + e);
            return false;
        }
        return true;
    }
}
