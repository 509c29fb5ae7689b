/*
 * Callback interface handing a list of All_Files_Model entries to its implementer.
 */
package com.bramerel.vault.calculator.listeners;

import com.bramerel.vault.calculator.model.All_Files_Model;

import java.util.ArrayList;

public interface Files_Loaded_Listener {

    void onFilesLoaded(ArrayList<All_Files_Model> files_list);

}
