/*
 * Plays a video lecture material with ExoPlayer and records how much of it was watched in the
 * lecture handler's LectureProgress. createView builds the player and a 10-second repeating task.
 * bind resolves the file in the background, and loadVideo prepares it paused at the saved
 * position. While the video plays, each tick adds 10 seconds of watch time, updates the completion
 * percent and saves the position. Pausing saves once more, and reaching the end resets the saved
 * position to 0. The fullscreen button moves the same PlayerView into a bottom sheet and back.
 */
package com.qualera.lecture;

import app.core.AppConfig;
import app.core.LayoutScaler;
import app.course.LectureItem;
import app.screen.RepeatingTask;
import app.screen.ThreadUtils;
import app.ui2.ViewFactory;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import com.iafsawii.qualera.R;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.File;

public class VideoLessonPage extends BasePage {
    LectureItem material;
    /**
     * Duration in milliseconds, filled in when the player becomes ready or starts playing. While
     * it is below 1, updateProgress does nothing.
     */
    long durationMs = 0;

    public VideoLessonPage(LectureHost host) {
        super(host);
    }

    private PlayerView playerView;
    private ExoPlayer player;

    @Override
    public View createView() {
        Context c = host.getAppContext();
        View pageView = LayoutInflater.from(c).inflate(R.layout.workspace_video, null);
        playerView = pageView.findViewById(R.id.videoPlayer);

        player = new ExoPlayer.Builder(c).build();
        playerView.setPlayer(player);
        setListeners();

        // 10000 = poll interval in milliseconds
        playbackTimer = new RepeatingTask(this::onTimerTick, 10000) ;
        return pageView;
    }

    RepeatingTask playbackTimer;

    @Override
    public void release() {
        if (playerView != null) {
            player.stop();
            // The media item is removed only if one was set, since loadVideo returns early on a
            // missing file.
            if (player.getMediaItemCount() > 0) {
                player.removeMediaItem(0);
            }
            player.release();
            // A released player cannot be reused; the next getView() builds a new view and player.
            cachedView = null;
        }
        playbackTimer.stop();
    }

    @Override
    public void bind(LectureItem material) {
        this.material = material;
        ThreadUtils.supplyInBackground(
                () -> getMaterialFile(material),
                (java.util.function.Consumer<File>) this::loadVideo);
    }

    com.google.android.material.bottomsheet.BottomSheetDialog fullscreenDialog;

    private void syncPlayback() {
        // A null or buffering player stops polling. Polling resumes only when playback starts again.
        if (player == null || player.getPlaybackState() == Player.STATE_BUFFERING) {
            playbackTimer.stop();
            return;
        }
        updateProgress();
        // The position is saved in whole seconds, so 125400 ms saves 125.
        saveWatchPosition(player.getCurrentPosition() / 1000);
    }

    private void setFullscreenButtonState(boolean isFullScreen) {
        playerView.setFullscreenButtonState(isFullScreen);
    }

    private void saveWatchPosition(double sec) {
        // 0 is always saved, so the position can be reset
        if ((player == null || player.getCurrentMediaItem() == null) && sec != 0) return;
        LectureProgress p = host.getLectureHandler().getCurrentTime();
        p.videoTime = sec;
        host.getLectureHandler().setCurrentTime(p); // Overwrite
    }

    private void updateProgress() {
        if (durationMs < 1) return;
        // We're going to estimate it
        LectureProgress p = host.getLectureHandler().getCurrentTime();
        // 10 seconds has passed
        p.watchTime += 10;
        // Percent is total watch seconds over duration seconds. For example, a 300000 ms video
        // with watchTime 150 gives 50. Each call adds 10 seconds whether or not a full interval
        // passed, so pauses and the end event also add 10. Any result of 99 or more is reported as
        // 100.
        int percentWatch = (int) (100 * (double) p.watchTime / (double) (durationMs / 1000));
        percentWatch = percentWatch < 99? percentWatch : 100;
        host.getLectureHandler().setCurrentTime(p);
        host.setProgressPercent(percentWatch);
}

    private void onTimerTick() {
        syncPlayback();
    }

    private void loadVideo(File file) {
        // A missing file shows a dialog and leaves the player without media.
        if (file == null || !file.exists()) {
            ViewFactory.showSimpleDialog(host.getAppContext(),
                    "The current material must have been deleted or corrupted. This should not have happened. Report this error to the support team at:\n" +
                            "Contact: " + AppConfig.getPhoneNumber(), "Video Not Found");
            return;
        }
        MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(file));
        player.setMediaItem(mediaItem);
        player.prepare();
        LectureProgress p = host.getLectureHandler().getCurrentTime();
        // The saved seconds are turned back into milliseconds. A position reset to 0 at the end
        // makes the next load start from the beginning.
        player.seekTo(Double.valueOf(p.videoTime * 1000).longValue());
        player.setPlayWhenReady(false); // Do not auto-play
    }

    private static File getMaterialFile(LectureItem material) {
        return material.resolveFile();
    }

    private void setFullscreen(boolean isFullScreen) {
        if (isFullScreen) {
            enterFullscreen();
        } else if (fullscreenDialog != null) {
            fullscreenDialog.dismiss();
            fullscreenDialog = null;
        }
    }

    private void enterFullscreen() {
        ((ViewGroup) cachedView).removeView(playerView);
        LinearLayout root = new LinearLayout(host.getAppContext());
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In portrait, top and bottom padding of 60 times the screen density is added, for example
        // 180 px at density 3.
        if (LayoutScaler.getScreenWidth() < LayoutScaler.getScreenHeight()) {
            int padding = (int) (60 * LayoutScaler.getDensity());
            root.setPadding(0, padding, 0, padding);
        }
        root.addView(playerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenDialog = ViewFactory.showSizedBottomSheet(cachedView.getContext(), root, 1.0);
        fullscreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exitFullscreen();
            }
        });
        root.setBackgroundColor(Color.BLACK);
        setFullscreenButtonState(true);
    }

    private void exitFullscreen() {
        // Return to page view
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        ((ViewGroup) cachedView).addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The player is back in the page layout, so the button shows the non-fullscreen state.
        setFullscreenButtonState(false);
    }

    private void setListeners() {
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                switch (state) {
                    case Player.STATE_READY:
                        // getDuration returns TIME_UNSET when the player does not know the length.
                        // The material's own Duration, in seconds, is used instead, so 90.5 gives
                        // 90500 ms.
                        durationMs = player.getDuration();
                        if(durationMs == C.TIME_UNSET)
                            durationMs = Double.valueOf(host.getCurrentMaterial().file.Duration * 1000).longValue();
                        break;

                    case Player.STATE_ENDED:
                        // Counts one more tick of watch time before the timer stops. The saved
                        // position is then reset to 0 so the next load starts over.
                        updateProgress();
                        playbackTimer.stop();
                        saveWatchPosition(0);
                        break;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    durationMs = player.getDuration();
                    if(durationMs == C.TIME_UNSET)
                        durationMs = Double.valueOf(host.getCurrentMaterial().file.Duration * 1000).longValue();
                    playbackTimer.start();
                } else {
                     playbackTimer.stop();
                    // In the ended state, STATE_ENDED has already counted progress and saved 0.
                    // Skipping syncPlayback keeps that reset from being replaced by the end
                    // position and avoids another 10 seconds of watch time.
                    if (player.getPlaybackState() != Player.STATE_ENDED) syncPlayback();
                }
            }
        });

        playerView.setFullscreenButtonClickListener(new PlayerView.FullscreenButtonClickListener() {
            @Override
            public void onFullscreenButtonClick(boolean b) {
                // b is the fullscreen state the button now requests.
                setFullscreen(b);
            }
        });
    }
}
