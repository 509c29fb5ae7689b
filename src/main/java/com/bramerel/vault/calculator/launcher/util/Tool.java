/*
 * Collects static helpers the launcher's views call: converting dp to pixels, showing short
 * toasts, fading views in and out with their view animators, building an app's launch intent, and
 * turning icons into PNG bytes and back. The fade helpers share one rule: every fade first cancels
 * the view's running animation, so a new fade replaces an old one instead of racing it.
 * drawableToBytes renders any drawable through drawableToBitmap before compressing, and
 * bytesToDrawable decodes those bytes back into a BitmapDrawable.
 */
package com.bramerel.vault.calculator.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.bramerel.vault.calculator.launcher.model.App;

import java.io.ByteArrayOutputStream;

/** Small helpers of the launcher: units, toasts, fading views in and out, intents and icons. */
public final class Tool {
  /**
   * The private constructor keeps the class from being instantiated; it only holds static methods.
   */
  private Tool() {
  }

  public static int dp2px(float dp) {
    // Reads the system display metrics, so no Context is needed; for example, 48 dp at density
    // 2.75 gives 132 px.
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }

  public static void toast(Context context, int stringRes) {
    Toast.makeText(context, context.getString(stringRes), Toast.LENGTH_SHORT).show();
  }

  public static void toast(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  /** Fades the views in over the given milliseconds. */
  public static void visibleViews(long duration, View... views) {
    for (View view : views) {
      if (view == null) continue;
      // Cancelling also drops a pending fade-out's end action, so an earlier hide cannot make the
      // view invisible after it is shown here.
      view.animate().cancel();
      // Only a hidden view starts from alpha 0; a visible one fades on from its current alpha, so
      // an interrupted fade-out reverses without a jump.
      if (view.getVisibility() != View.VISIBLE) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
      }
      view.animate().alpha(1f).setDuration(duration);
    }
  }

  /** Fades the views out; they keep their space. */
  public static void invisibleViews(long duration, View... views) {
    hideViews(duration, View.INVISIBLE, views);
  }

  /** Fades the views out and lets go of their space. */
  public static void goneViews(long duration, View... views) {
    hideViews(duration, View.GONE, views);
  }

  private static void hideViews(long duration, int visibility, View... views) {
    for (View view : views) {
      if (view == null) continue;
      view.animate().cancel();
      // Visibility changes only when the fade ends, so the view stays touchable until then.
      view.animate().alpha(0f).setDuration(duration)
          .withEndAction(() -> view.setVisibility(visibility));
    }
  }

  /** The launch intent of an app's activity. */
  public static Intent getIntentFromApp(App app) {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.setClassName(app._packageName, app._className);
    // NEW_TASK lets the intent be started from a context that is not an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    return intent;
  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    // A bitmap drawable's own bitmap is returned as it is, with no copy made.
    if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    // Drawables with no intrinsic size report -1, so they are drawn as a 48 dp square.
    int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : dp2px(48);
    int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : dp2px(48);
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, w, h);
    drawable.draw(canvas);
    return bitmap;
  }

  public static byte[] drawableToBytes(Drawable drawable) {
    // A null drawable gives null, as null bytes or undecodable bytes give null in bytesToDrawable.
    if (drawable == null) return null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value of 100 has no effect.
    drawableToBitmap(drawable).compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  public static Drawable bytesToDrawable(Context context, byte[] bytes) {
    if (bytes == null) return null;
    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
  }
}
