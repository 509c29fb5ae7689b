package com.bramerel.vault.calculator.eventbus;

/**
 * Marker event with no payload; subscribers react to its type alone.
 */
public class Events$MovedFiles {
    public Events$MovedFiles() {
    }
}
