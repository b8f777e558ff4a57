// Stands in for DownloadInfo of the multithreaddownload library (com.aspsine.multithreaddownload).
package com.aspsine.multithreaddownload;

/** The state of an unfinished download at the time it was asked for. */
public class DownloadInfo {
    private final long mFinished;
    private final long mLength;

    DownloadInfo(long finished, long length) {
        mFinished = finished;
        mLength = length;
    }

    /** Percent done, 0 to 100. */
    public int getProgress() {
        return mLength > 0 ? (int) (mFinished * 100 / mLength) : 0;
    }

    /** Bytes written so far. */
    public long getFinished() {
        return mFinished;
    }

    /** Total bytes, -1 while not known. */
    public long getLength() {
        return mLength;
    }
}
