package com.bramerel.vault.calculator.utils;

/**
 * Declares no members and carries no data beyond its type.
 */
public class Message_Event {
}
