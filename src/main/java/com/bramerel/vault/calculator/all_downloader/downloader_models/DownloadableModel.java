package com.bramerel.vault.calculator.all_downloader.downloader_models;

import java.io.Serializable;

/**
 * One media file found on a page: the title offered as its name, its URL and its kind.
 */
public class DownloadableModel implements Serializable {

    private final String title;
    private final String URL;
    private final FileType file_type;

    public DownloadableModel(String title, String URL, FileType file_type) {
        this.title = title;
        this.URL = URL;
        this.file_type = file_type;
    }

    public String getTitle() {
        return title;
    }

    public String getURL() {
        return URL;
    }

    public FileType getFile_type() {
        return file_type;
    }
}
