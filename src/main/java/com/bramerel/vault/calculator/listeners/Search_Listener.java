/*
 * Callback interface that passes a changed search text to its implementer.
 */
package com.bramerel.vault.calculator.listeners;

public interface Search_Listener {
    void onSearchChanged(CharSequence s);
}
