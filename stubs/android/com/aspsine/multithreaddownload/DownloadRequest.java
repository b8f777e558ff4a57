// Stands in for DownloadRequest of the multithreaddownload library (com.aspsine.multithreaddownload).
package com.aspsine.multithreaddownload;

/** What to download (uri) and where to put it (folder/name). */
public class DownloadRequest {
    final String uri;
    final String folder;
    final String name;

    DownloadRequest(String uri, String folder, String name) {
        this.uri = uri;
        this.folder = folder;
        this.name = name;
    }

    boolean sameTarget(DownloadRequest other) {
        return uri.equals(other.uri) && folder.equals(other.folder) && name.equals(other.name);
    }

    public static class Builder {
        private String mUri;
        private String mFolder;
        private String mName;

        public Builder() {
        }

        public Builder setUri(String uri) {
            mUri = uri;
            return this;
        }

        public Builder setFolder(String folder) {
            mFolder = folder;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(mUri, mFolder, mName);
        }
    }
}
