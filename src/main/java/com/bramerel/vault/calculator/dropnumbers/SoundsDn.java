/*
 * Loads the game's sound effects into one SoundPool and plays them on demand. loadSounds runs only
 * while no pool exists, releaseSounds frees it, and playback does nothing without a pool.
 * playSoundMerge cycles through three sounds across successive calls.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bramerel.vault.calculator.R;

import java.io.IOException;

public class SoundsDn {

    public SoundPool soundPool;

    public int soundDropId;
    public int soundMergeId;
    public int soundMerge2Id;
    public int soundIdWin;

    public int soundMergeIndex1;
    public int soundMergeIndex2;

    public SoundsDn() {
    }

    public void loadSounds(Context context) {
        if (soundPool != null) {
            return;
        }

        // Up to 3 simultaneous streams on the music stream.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        soundDropId = soundPool.load(context, R.raw.put_figures, 1);
        soundMergeId = soundPool.load(context, R.raw.new_figures, 1);
        soundMerge2Id = soundPool.load(context, R.raw.clearrow2, 1);
        try {
            // The win sound is read from an asset whose path is a string resource; on IOException
            // the trace is printed and soundIdWin keeps its previous value.
            AssetFileDescriptor afd = context.getAssets().openFd(context.getString(R.string.winning_sound));
            soundIdWin = soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseSounds() {
        if (soundPool == null) {
            return;
        }
        soundPool.release();
        soundPool = null;
    }

    public void playSoundMerge() {
        // Calls 1 and 2 play the drop sound, and call 3 resets the counter and plays a merge
        // sound, alternating merge2 and merge; the sequence is drop, drop, merge2, drop, drop,
        // merge, then repeats.
        soundMergeIndex1++;
        if (soundMergeIndex1 > 2) {
            soundMergeIndex1 = 0;
            soundMergeIndex2 = soundMergeIndex2 + 1;
            if ((soundMergeIndex2 % 2) == 0) {
                playSoundId(soundMergeId);
            } else {
                playSoundId(soundMerge2Id);
            }
        } else {
            playSoundId(soundDropId);
        }
    }

    public void playSoundWin() {
        playSoundId(soundIdWin);
    }

    public final void playSoundId(int soundId) {
        if (soundPool == null) {
            return;
        }
        // Full volume on both channels, priority 10, no loop, normal rate.
        soundPool.play(soundId, 1, 1, 10, 0, 1);
    }

}
