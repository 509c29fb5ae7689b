package com.bramerel.vault.calculator.launcher.viewutil;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/** The launcher's dialogs. */
public class DialogHelper {
  /** A title, a message, a positive button running onPositive and a cancel button. */
  public static void alertDialog(Context context, String title, String msg, String positive,
                                 MaterialDialog.SingleButtonCallback onPositive) {
    new MaterialDialog.Builder(context)
        .title(title)
        .content(msg)
        .positiveText(positive)
        .negativeText(android.R.string.cancel)
        .onPositive(onPositive)
        .show();
  }
}
