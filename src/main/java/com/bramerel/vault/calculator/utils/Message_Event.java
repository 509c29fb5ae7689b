package com.bramerel.vault.calculator.utils;

/**
 * Posted on the EventBus with a message about a purchase; the premium screen reads it.
 */
public class Message_Event {
    public String message;
}
