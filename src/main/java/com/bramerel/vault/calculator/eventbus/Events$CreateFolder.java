package com.bramerel.vault.calculator.eventbus;

import com.bramerel.vault.calculator.model.Folder_Model;

/**
 * Carries a folder; it may be null, so subscribers check first.
 */
public class Events$CreateFolder {
    public Folder_Model folder_model;

    public Events$CreateFolder(Folder_Model folder_model) {
        this.folder_model = folder_model;
    }

    public Folder_Model getFolder() {
        return this.folder_model;
    }
}
