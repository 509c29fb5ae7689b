/*
 * Callback interface handing a list of Folder_Model entries to its implementer.
 */
package com.bramerel.vault.calculator.listeners;

import com.bramerel.vault.calculator.model.Folder_Model;

import java.util.ArrayList;

public interface Folders_Loaded_Listener {

    void onFoldersLoaded(ArrayList<Folder_Model> folders_list);

}
