package com.bramerel.vault.calculator.eventbus;

/**
 * Marker event with no payload; subscribers react to its type alone.
 */
public class Events$SetupUdapter {
    public Events$SetupUdapter() {}
}
