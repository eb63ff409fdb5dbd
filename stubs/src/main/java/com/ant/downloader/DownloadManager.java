/*
 * Stand-in for the com.ant.downloader library (see DownloadEntry): downloads over HTTP into files,
 * with pause, resume (HTTP Range), delete and query by id, and tells the registered watchers of
 * every change on the main thread. The entries are kept in a JSON file so that they outlive the
 * process.
 */
package com.ant.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ant.downloader.entities.DownloadEntry;
import com.ant.downloader.entities.DownloadEntry.DownloadStatus;
import com.ant.downloader.notify.DataWatcher;
import com.ant.downloader.notify.IOExceptionListener;
import com.ant.downloader.notify.IOExceptionListenManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static DownloadManager instance;

    private final File directory;
    private final File store;
    private final Map<String, DownloadEntry> entries = new LinkedHashMap<>();
    private final List<DataWatcher> observers = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Context context) {
        directory = new File(context.getFilesDir(), "ant_downloads");
        directory.mkdirs();
        store = new File(directory, "entries.json");
        load();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized DownloadEntry queryDownloadEntry(String id) {
        return entries.get(id);
    }

    public void add(DownloadEntry entry) {
        synchronized (this) {
            entries.put(entry.id, entry);
        }
        start(entry);
    }

    public void resume(DownloadEntry entry) {
        start(entry);
    }

    public void pause(DownloadEntry entry) {
        if (entry.status == DownloadStatus.downloading) {
            entry.status = DownloadStatus.pauseding;
            notifyChange(entry);
        }
    }

    public synchronized void pauseAll() {
        for (DownloadEntry entry : entries.values()) {
            pause(entry);
        }
    }

    public void deleteDownloadEntry(boolean deleteFile, String url, String id) {
        deleteDownloadEntry(deleteFile, id);
    }

    public void deleteDownloadEntry(boolean deleteFile, String id) {
        DownloadEntry entry;
        synchronized (this) {
            entry = entries.remove(id);
            save();
        }
        if (entry != null) {
            if (entry.status == DownloadStatus.downloading) {
                entry.status = DownloadStatus.pauseding;
            }
            if (deleteFile && entry.filePath != null) {
                new File(entry.filePath).delete();
            }
        }
    }

    public void addObserver(DataWatcher watcher) {
        if (!observers.contains(watcher)) {
            observers.add(watcher);
        }
    }

    private void start(final DownloadEntry entry) {
        if (entry.status == DownloadStatus.downloading || entry.status == DownloadStatus.completed) {
            return;
        }
        entry.status = DownloadStatus.downloading;
        if (entry.filePath == null) {
            entry.filePath = new File(directory, entry.id + ".apk").getPath();
        }
        notifyChange(entry);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(entry);
            }
        });
    }

    private void download(DownloadEntry entry) {
        IOExceptionListener listener = IOExceptionListenManager.getInstance().getListener();
        File file = new File(entry.filePath);
        file.getParentFile().mkdirs();
        for (String address : new String[]{entry.url, entry.url2, entry.url3}) {
            if (address == null || address.isEmpty()) {
                continue;
            }
            try {
                long done = file.length();
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (listener != null) {
                    listener.onResponseCode(code, connection.getResponseMessage());
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    continue;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long total = connection.getContentLength() + (append ? done : 0);
                done = append ? done : 0;
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(file, append);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while (entry.status == DownloadStatus.downloading && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        float progress = total > 0 ? done * 100f / total : 0;
                        if ((int) progress != (int) entry.progress) {
                            entry.progress = progress;
                            notifyChange(entry);
                        }
                    }
                } finally {
                    in.close();
                    out.close();
                }
                if (entry.status != DownloadStatus.downloading) {
                    entry.status = DownloadStatus.paused;
                } else if (entry.md5 != null && !entry.md5.isEmpty() && !entry.md5.equalsIgnoreCase(md5(file))) {
                    if (listener != null) {
                        listener.reportMD5Error(entry, entry.md5);
                    }
                    file.delete();
                    entry.progress = 0;
                    entry.status = DownloadStatus.idle;
                } else {
                    entry.progress = 100;
                    entry.status = DownloadStatus.completed;
                }
                notifyChange(entry);
                return;
            } catch (Exception e) {
                if (listener != null) {
                    listener.reportProgressLog(String.valueOf(e), entry, address, (int) entry.progress, entry.packName);
                }
            }
        }
        entry.status = DownloadStatus.paused;
        notifyChange(entry);
    }

    /**
     * The watchers get the entry as it was at this change, so each change is told once.
     */
    private void notifyChange(DownloadEntry entry) {
        synchronized (this) {
            save();
        }
        final DownloadEntry change = new DownloadEntry(entry.id, entry.url, entry.name, entry.icon, entry.packName,
                entry.length, entry.md5, entry.url2, entry.url3);
        change.filePath = entry.filePath;
        change.status = entry.status;
        change.progress = entry.progress;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataWatcher watcher : observers) {
                    watcher.notifyUpdate(change);
                }
            }
        });
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private void save() {
        try {
            JSONArray array = new JSONArray();
            for (DownloadEntry entry : entries.values()) {
                array.put(new JSONObject().put("id", entry.id).put("url", entry.url).put("name", entry.name)
                        .put("icon", entry.icon).put("packName", entry.packName).put("length", entry.length)
                        .put("md5", entry.md5).put("url2", entry.url2).put("url3", entry.url3)
                        .put("filePath", entry.filePath).put("status", entry.status.name())
                        .put("progress", (double) entry.progress));
            }
            FileOutputStream out = new FileOutputStream(store);
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Downloads cut short by the end of the process come back paused.
     */
    private void load() {
        try {
            byte[] bytes = new byte[(int) store.length()];
            FileInputStream in = new FileInputStream(store);
            try {
                in.read(bytes);
            } finally {
                in.close();
            }
            JSONArray array = new JSONArray(new String(bytes, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DownloadEntry entry = new DownloadEntry(o.optString("id"), o.optString("url"), o.optString("name"),
                        o.optString("icon"), o.optString("packName"), o.optInt("length"), o.optString("md5"),
                        o.optString("url2"), o.optString("url3"));
                entry.filePath = o.optString("filePath", null);
                entry.status = DownloadStatus.valueOf(o.optString("status", "idle"));
                if (entry.status == DownloadStatus.downloading || entry.status == DownloadStatus.pauseding) {
                    entry.status = DownloadStatus.paused;
                }
                entry.progress = (float) o.optDouble("progress", 0);
                entries.put(entry.id, entry);
            }
        } catch (Exception ignored) {
        }
    }
}
