package com.bramerel.vault.calculator.all_downloader.downloader_models;

/**
 * The kinds of media the downloader offers. The vault numbers them 1, 2 and 3
 * (see Commons.vaultFileType).
 */
public enum FileType {
    IMAGE,
    VIDEO,
    AUDIO
}
