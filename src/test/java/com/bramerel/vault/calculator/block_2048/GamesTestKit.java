package com.bramerel.vault.calculator.block_2048;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.database.GameWheelSelection;
import com.bramerel.vault.calculator.utils.TimeUtils;
import com.instacart.library.truetime.TrueTime;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the games' tests share: a fresh vault, the start of a screen, its dialogs, touches and stored rows. */
public final class GamesTestKit {

    private GamesTestKit() {
    }

    public static void fresh() throws Exception {
        TestVault.fresh();
        GameWheelSelection.instance = null;
        TrueTime.build().initialize();
    }

    /** Starts the screen with the intent its home tile sends. */
    public static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the shown dialog fragment of that class (framework or androidx), or null. */
    public static View dialog(Activity activity, Class<?> type) {
        idle();
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((android.app.DialogFragment) f).getDialog() != null) {
                return ((android.app.DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                return ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    public static void click(Activity activity, Class<?> dialogType, int id) {
        dialog(activity, dialogType).findViewById(id).performClick();
        idle();
    }

    /** A gesture: down at (x, y), a move to (toX, toY), up there. */
    public static void touch(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** Draws the view frame after frame, as the screen would, for the animations to run. */
    public static void draw(View view, int frames) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            view.draw(canvas);
            idle();
            // the games' animations run on the real clock: at least a millisecond a frame
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static int stored(String name) {
        GameWheelSelection g = GameWheelSelection.getInstance();
        return g.getGameValue(g.getValueByName(name));
    }

    public static void store(String name, int value, long time) {
        GameWheelSelection.getInstance().AddGameValue(name, value, TimeUtils.formatTimestamp(time, TimeUtils.time_format));
    }
}
