/*
 * Loads four short sounds into one SoundPool and plays them by their load ids. loadSounds must run
 * first, and releaseSounds frees the pool. Playing with no pool or a zero id does nothing.
 */
package com.bramerel.vault.calculator.block_2048;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bramerel.vault.calculator.R;

import java.io.IOException;

/**
 * The 2048 sounds: a swipe, a merge (two sounds taking turns) and the win sound from assets.
 * A sound that cannot be loaded stays silent.
 */
public class Sounds_2048 {

    public SoundPool soundPool;

    public int soundSwipeId;
    public int soundMergeId;
    public int soundMerge2Id;
    public int soundIdWin;
    public int soundMergeIndex;

    /**
     * Loads only once. After releaseSounds it can load again.
     */
    public void loadSounds(Context context) {
        if (soundPool != null) {
            return;
        }
        // At most three sounds play at the same time.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        soundSwipeId = soundPool.load(context, R.raw.put_figures, 1);
        soundMergeId = soundPool.load(context, R.raw.new_figures, 1);
        soundMerge2Id = soundPool.load(context, R.raw.clearrow2, 1);
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(context.getString(R.string.winning_sound));
            soundIdWin = soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            // On failure soundIdWin stays 0, so playSoundWin stays silent.
            e.printStackTrace();
        }
    }

    public void releaseSounds() {
        if (soundPool == null) {
            return;
        }
        soundPool.release();
        // Clearing the field lets loadSounds build a new pool and makes later plays do nothing.
        soundPool = null;
    }

    public void playSoundSwipe() {
        playSoundId(soundSwipeId);
    }

    public void playSoundMerge() {
        // Alternates the two merge sounds: the first call makes the index 1, which is odd, and
        // plays soundMerge2Id; the second call plays soundMergeId.
        soundMergeIndex++;
        playSoundId(soundMergeIndex % 2 == 0 ? soundMergeId : soundMerge2Id);
    }

    public void playSoundWin() {
        playSoundId(soundIdWin);
    }

    public final void playSoundId(int soundId) {
        if (soundPool == null || soundId == 0) {
            return;
        }
        // Full volume on both channels, priority 10, no loop, normal speed.
        soundPool.play(soundId, 1, 1, 10, 0, 1);
    }
}
