// Stands in for DownloadManager of the multithreaddownload library (com.aspsine.multithreaddownload).
package com.aspsine.multithreaddownload;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads one file per tag over HTTP(S) on a worker thread. Unfinished tasks (running or paused)
 * are kept in a small file under the app's files dir, so they are still known after a restart.
 */
public class DownloadManager {

    private static final DownloadManager sInstance = new DownloadManager();

    private final Map<String, Task> mTasks = new LinkedHashMap<>();
    private File mStore;

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /** Reads the unfinished tasks remembered in the files dir of the context. */
    public void init(Context context) {
        synchronized (mTasks) {
            // Unfinished tasks are kept here in a tab-separated text file, and each download runs
            // on one thread; the library keeps its task and thread records in an SQLite database
            // and can split a download over several threads.
            mStore = new File(context.getFilesDir(), "download_tasks.txt");
            mTasks.clear();
            if (!mStore.exists()) {
                return;
            }
            try (BufferedReader reader = new BufferedReader(new FileReader(mStore))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\t");
                    if (f.length < 5) {
                        continue;
                    }
                    Task task = new Task(f[0], new DownloadRequest(f[1], f[2], f[3]));
                    task.length = Long.parseLong(f[4]);
                    task.finished = task.file().length();
                    mTasks.put(task.tag, task);
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /** The unfinished task of the tag, or null when it completed, was deleted or never started. */
    public DownloadInfo getDownloadInfo(String tag) {
        synchronized (mTasks) {
            Task task = mTasks.get(tag);
            return task == null ? null : new DownloadInfo(task.finished, task.length);
        }
    }

    /** Starts the download of the tag, or resumes it from its partial file when it was paused. */
    public void download(DownloadRequest request, String tag, CallBack callBack) {
        Task task;
        synchronized (mTasks) {
            task = mTasks.get(tag);
            if (task != null && task.running) {
                task.callBack = callBack;
                return;
            }
            if (task == null || !task.request.sameTarget(request)) {
                task = new Task(tag, request);
                mTasks.put(tag, task);
            }
            task.callBack = callBack;
            task.paused = false;
            task.canceled = false;
            task.running = true;
            save();
        }
        final Task t = task;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                t.run();
            }
        }, "download-" + tag);
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops a running download and keeps its partial file; onDownloadPaused follows. */
    public void pause(String tag) {
        synchronized (mTasks) {
            Task task = mTasks.get(tag);
            if (task != null && task.running) {
                task.paused = true;
            }
        }
    }

    /** Cancels the download, removes its partial file and forgets it; onDownloadCanceled follows. */
    public void delete(String tag) {
        Task task;
        synchronized (mTasks) {
            task = mTasks.get(tag);
            if (task == null) {
                return;
            }
            if (task.running) {
                task.canceled = true;
                return;
            }
            mTasks.remove(tag);
            save();
        }
        task.file().delete();
        if (task.callBack != null) {
            task.callBack.onDownloadCanceled();
        }
    }

    private void save() {
        if (mStore == null) {
            return;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(mStore))) {
            for (Task task : mTasks.values()) {
                writer.println(task.tag + "\t" + task.request.uri + "\t" + task.request.folder + "\t"
                        + task.request.name + "\t" + task.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void forget(Task task) {
        synchronized (mTasks) {
            if (mTasks.get(task.tag) == task) {
                mTasks.remove(task.tag);
            }
            save();
        }
    }

    private class Task {
        final String tag;
        final DownloadRequest request;
        volatile CallBack callBack;
        volatile long finished;
        volatile long length;
        volatile boolean running;
        volatile boolean paused;
        volatile boolean canceled;

        Task(String tag, DownloadRequest request) {
            this.tag = tag;
            this.request = request;
        }

        File file() {
            return new File(request.folder, request.name);
        }

        /**
         * Every callback here runs directly on the download thread, whereas the library posts its
         * callbacks to the main thread through a Handler.
         */
        void run() {
            callBack.onStarted();
            HttpURLConnection conn = null;
            try {
                File file = file();
                file.getParentFile().mkdirs();
                long start = file.exists() ? file.length() : 0;
                callBack.onConnecting();
                conn = (HttpURLConnection) new URL(request.uri).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                boolean ranged = code == HttpURLConnection.HTTP_PARTIAL;
                if (code != HttpURLConnection.HTTP_OK && !ranged) {
                    throw new DownloadException("HTTP " + code + " for " + request.uri);
                }
                if (!ranged) {
                    start = 0;
                }
                long contentLength = conn.getContentLengthLong();
                length = contentLength < 0 ? -1 : start + contentLength;
                finished = start;
                synchronized (mTasks) {
                    save();
                }
                callBack.onConnected(length, ranged || "bytes".equals(conn.getHeaderField("Accept-Ranges")));
                long lastReport = 0;
                try (InputStream in = conn.getInputStream();
                     RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(start);
                    out.seek(start);
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!paused && !canceled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        finished += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= 200) {
                            lastReport = now;
                            callBack.onProgress(finished, length, progress());
                        }
                    }
                }
                if (canceled) {
                    cancelNow();
                } else if (paused) {
                    running = false;
                    callBack.onDownloadPaused();
                } else {
                    if (length < 0) {
                        length = finished;
                    }
                    callBack.onProgress(finished, length, progress());
                    running = false;
                    forget(this);
                    callBack.onCompleted();
                }
            } catch (IOException e) {
                fail(new DownloadException(e));
            } catch (DownloadException e) {
                fail(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void fail(DownloadException e) {
            running = false;
            if (canceled) {
                cancelNow();
            } else {
                callBack.onFailed(e);
            }
        }

        private void cancelNow() {
            running = false;
            forget(this);
            file().delete();
            callBack.onDownloadCanceled();
        }

        int progress() {
            return length > 0 ? (int) (finished * 100 / length) : 0;
        }
    }
}
