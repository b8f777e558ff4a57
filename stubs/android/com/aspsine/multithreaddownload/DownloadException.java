// Stands in for DownloadException of the multithreaddownload library (com.aspsine.multithreaddownload).
package com.aspsine.multithreaddownload;

/** Why a download failed. */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(Throwable cause) {
        super(cause);
    }
}
