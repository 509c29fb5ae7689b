/*
 * Runs a VideoView over a playlist, using the PlayerController methods as its steps. setVideoIndex
 * loads a file, the prepared callback resumes and starts it, and the completion callback hands
 * over to videoEnded, which loads the next index or closes the screen. The index, muted and
 * onLastVideo fields carry state between these callbacks and the MediaController's next and
 * previous buttons. mediaPlayer is the player of the latest prepared video.
 */
package com.bramerel.vault.calculator.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.video.player.database.AppDatabase;
import com.bramerel.vault.calculator.video.player.model.VideoSource;
import com.bramerel.vault.calculator.video.player.util.PlayerController;

import java.io.File;

/**
 * Plays the playlist of the "videoSource" extra, starting at its index, each video from where it
 * was left (its watched length). The position reached is written back to the player database when
 * the video changes or the screen is left.
 */
public class VideoPlayerActivity extends AppCompatActivity implements PlayerController {

    public static final String TAG = VideoPlayerActivity.class.getCanonicalName();
    public VideoView videoView;
    public ProgressBar progressBar;
    public ImageView btnRetry, btnMute;
    public MediaController mediaController;
    public MediaPlayer mediaPlayer;
    public VideoSource videoSource;
    public int index;
    public boolean muted = false;
    public boolean onLastVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progress_bar);
        btnRetry = findViewById(R.id.btn_retry);
        btnMute = findViewById(R.id.btn_mute);

        videoSource = (VideoSource) getIntent().getSerializableExtra("videoSource");
        // Nothing can play, so the screen closes at once; the return is needed because the views
        // below are never wired.
        if (videoSource == null || videoSource.getVideos() == null || videoSource.getVideos().isEmpty()) {
            finish();
            return;
        }

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // Next is ignored on the last video. Both buttons save the current position first, so the
        // video being left resumes there later.
        mediaController.setPrevNextListeners(v -> {
            if (!onLastVideo) {
                setVideoWatchedLength();
                setVideoIndex(index + 1);
            }
        }, v -> {
            if (index > 0) {
                setVideoWatchedLength();
                setVideoIndex(index - 1);
            }
        });
        videoView.setMediaController(mediaController);

        // Runs for every load, each with a new player, so the mute mode is applied again here. The
        // seek happens only when 0 < watched < duration; for example, a saved 90000 ms in a 60000
        // ms video starts from the beginning.
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            showProgressBar(false);
            setMuteMode(muted);
            // The saved length may be null, which the check below treats like 0.
            Long watched = videoSource.getVideos().get(index).getWatchedLength();
            if (watched != null && watched > 0 && watched < mp.getDuration()) {
                videoView.seekTo(watched.intValue());
            }
            videoView.start();
        });
        videoView.setOnCompletionListener(mp -> videoEnded(true));
        // Returning true marks the error as handled, so the completion callback does not run and
        // the retry button is left for the user.
        videoView.setOnErrorListener((mp, what, extra) -> {
            showProgressBar(false);
            showRetryBtn(true);
            return true;
        });
        // Retry reloads the same index from its saved position.
        btnRetry.setOnClickListener(v -> setVideoIndex(index));
        btnMute.setOnClickListener(v -> setMuteMode(!muted));

        setVideoIndex(videoSource.getSelectedSourceIndex());
    }

    @Override
    public void setVideoIndex(int index) {
        // An out-of-range index is ignored and the current video stays.
        if (index < 0 || index >= videoSource.getVideos().size()) {
            return;
        }
        this.index = index;
        // Example: with 3 videos, index 2 sets onLastVideo, which blocks Next and makes the end of
        // the video close the screen.
        disableNextButtonOnLastVideo(index == videoSource.getVideos().size() - 1);
        showRetryBtn(false);
        showProgressBar(true);
        audioFocus(false);
        // The video's url is used as a local file path.
        videoView.setVideoURI(Uri.fromFile(new File(videoSource.getVideos().get(index).getUrl())));
    }

    /**
     * Keeps the position reached in the video on screen, in the playlist and in the database.
     */
    @Override
    public void setVideoWatchedLength() {
        // Guards calls made before onCreate has set up the playlist and view.
        if (videoSource == null || videoView == null) {
            return;
        }
        VideoSource.SingleVideo video = videoSource.getVideos().get(index);
        // Milliseconds. A failed database write is only logged, and the value kept in the playlist
        // is still used for this session.
        long position = videoView.getCurrentPosition();
        video.setWatchedLength(position);
        try {
            AppDatabase.Companion.getDatabase(this).videoDao().updateWatchedLength(video.getUrl(), position);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Asks for the audio focus for playing, or gives it back when cancelEnable is true.
     */
    @Override
    public void audioFocus(boolean cancelEnable) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (cancelEnable) {
            // The request and the release both pass a null listener, so focus changes from other
            // apps are not reported here.
            audioManager.abandonAudioFocus(null);
        } else {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    @Override
    public void setMuteMode(boolean mute) {
        muted = mute;
        // Before the first prepare there is no player; muted is still stored and applied when the
        // video is prepared.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
            } catch (IllegalStateException e) {
                Log.d(TAG, e.toString());
            }
        }
        btnMute.setSelected(mute);
    }

    @Override
    public void showProgressBar(boolean flag) {
        progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRetryBtn(boolean flag) {
        btnRetry.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * A finished video starts again from the beginning next time; the next one plays, and the
     * screen closes after the last.
     */
    @Override
    public void videoEnded(boolean ended) {
        if (!ended) {
            return;
        }
        VideoSource.SingleVideo video = videoSource.getVideos().get(index);
        // Reset to 0 so the prepared callback skips the seek the next time this video plays.
        video.setWatchedLength(0L);
        try {
            AppDatabase.Companion.getDatabase(this).videoDao().updateWatchedLength(video.getUrl(), 0L);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        if (onLastVideo) {
            finish();
        } else {
            setVideoIndex(index + 1);
        }
    }

    @Override
    public void disableNextButtonOnLastVideo(boolean onLastVideo) {
        this.onLastVideo = onLastVideo;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is saved only while playing, so a video already paused keeps the length
        // saved at its last change. Audio focus is released in both cases.
        if (videoView != null && videoView.isPlaying()) {
            setVideoWatchedLength();
            videoView.pause();
        }
        audioFocus(true);
    }

    @Override
    public void finish() {
        // Every exit, including the early one in onCreate, reports RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }
}
