// Stands in for CallBack of the multithreaddownload library (com.aspsine.multithreaddownload).
package com.aspsine.multithreaddownload;

/** Called on the download's worker thread (onDownloadCanceled of a task that is not running: on the caller's thread). */
public interface CallBack {
    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
