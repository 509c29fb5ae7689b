/*
 * Defines the event types the app posts on the default EventBus, one static nested class each, so
 * that subscribers pick events by class. CreateFolder is the only type that carries data, a
 * Folder_Model. The others only signal that something happened. In this code, the files activity
 * handles MovedFiles and CreateFolder, and the sticky-header adapter posts LongClick and refreshes
 * on NotifyDataChanged.
 */
package com.bramerel.vault.calculator.eventbus;

import com.bramerel.vault.calculator.model.Folder_Model;

/**
 * The app's EventBus events, one static nested class each.
 */
public class Events {

    public static class AllFilesHided {
        public AllFilesHided() {
        }
    }

    public static class BackupSuccess {
        public BackupSuccess() {
        }
    }

    public static class CreateFolder {
        /**
         * The public field and getFolder return the same Folder_Model reference passed to the
         * constructor.
         */
        public Folder_Model folder_model;

        public CreateFolder(Folder_Model folder_model) {
            this.folder_model = folder_model;
        }

        public Folder_Model getFolder() {
            return this.folder_model;
        }
    }

    public static class DeleteSelectedFiles {
        public DeleteSelectedFiles() {
        }
    }

    public static class ExitApp {
        public ExitApp() {
        }
    }

    public static class LongClick {
        public LongClick() {
        }
    }

    public static class MovedFiles {
        public MovedFiles() {
        }
    }

    public static class NotifyDataChanged {
        public NotifyDataChanged() {
        }
    }

    public static class ReloadAdapter {
        public ReloadAdapter() {
        }
    }

    public static class ReloadApp {
        public ReloadApp() {
        }
    }

    public static class SettingsChanged {
        public SettingsChanged() {
        }
    }

    public static class SetupUdapter {
        public SetupUdapter() {}
    }

    public static class ShowDialogAfterQureka {
        public ShowDialogAfterQureka() {
        }
    }
}
