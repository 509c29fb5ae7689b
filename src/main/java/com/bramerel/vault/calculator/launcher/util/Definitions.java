package com.bramerel.vault.calculator.launcher.util;

/** The launcher's shared definitions. */
public class Definitions {
  /** Where an item lies: on a desktop page or in the dock. */
  public enum ItemPosition { Desktop, Dock }
}
