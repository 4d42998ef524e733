package com.fm.lib.player;

import com.fm.core.PlayerTrack;
import com.fm.core.TotalMainQTrack;
import com.fm.lib.api.FmApiClient;
import com.fm.lib.app.MainViewPresenter;
import com.fm.lib.app.Provider;
import com.fm.lib.cache.RuntimeCache;
import com.fm.lib.config.Config;
import com.fm.utils.CacheUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

/**
 * Plays the queue from RuntimeCache with JavaFX's MediaPlayer, wrapping round at its end. Each
 * track's audio is downloaded into `<cache>/tracks/<id>.wav` (and its playlist cover into
 * `<cache>/covers/<playlistId>.png`) on a background thread before it plays; the MediaPlayer is
 * made and driven on the FX thread only. Track changes and, while playing, the position (every
 * ~500 ms) are reported to the presenter.
 */
public class CustomPlayer {

    private final static String TAG = CustomPlayer.class.getName();

    private final static long POSITION_REPORT_PERIOD_MS = 500;
    private final static long RETRY_DELAY_MS = 1000;

    // Downloads, one at a time (so one file is never fetched twice at once).
    private final ExecutorService loader = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CustomPlayer-loader");
        thread.setDaemon(true);
        return thread;
    });

    // Releases replaced MediaPlayers: that waits for the sound device, at times for seconds, and
    // must not hold up the visual thread.
    private final ExecutorService disposer = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CustomPlayer-disposer");
        thread.setDaemon(true);
        return thread;
    });

    // Position reports and retries.
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CustomPlayer-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    // Guarded by this.
    private int currentIndex = -1;
    private TotalMainQTrack currentTrack = null;
    private TotalMainQTrack nextTrack = null;
    private ScheduledFuture<?> positionReporter = null;

    // Bumped on every track switch and on stop; callbacks of an older generation are ignored.
    private volatile long generation = 0;
    private volatile boolean started = false;
    private volatile boolean playRequested = false;
    private volatile boolean ready = false;
    private volatile long positionMs = 0;
    private volatile long durationMs = 0;
    private volatile long countedGeneration = -1;
    private final AtomicInteger playedTracksCount = new AtomicInteger(0);

    // Touched on the FX thread only.
    private MediaPlayer mediaPlayer = null;

    public CustomPlayer() {
    }

    // ==========================================
    // ========== controls

    /**
     * Starts playing the queue from its first track; does nothing when already started.
     */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            playRequested = true;
            if (positionReporter == null) {
                positionReporter = scheduler.scheduleAtFixedRate(this::reportPositionAsSafe,
                        POSITION_REPORT_PERIOD_MS, POSITION_REPORT_PERIOD_MS, TimeUnit.MILLISECONDS);
            }
        }
        switchTo(0);
    }

    /**
     * Toggles between playing and paused (starts the player when it is not started).
     */
    public void playPause() {
        if (!started) {
            start();
            return;
        }
        final boolean play;
        synchronized (this) {
            playRequested = !playRequested;
            play = playRequested;
        }
        runOnFxThread(() -> {
            if (mediaPlayer != null && ready) {
                if (play) {
                    mediaPlayer.play();
                } else {
                    mediaPlayer.pause();
                }
            }
            // Not ready yet: onReady plays if playRequested is still set.
        });
    }

    /**
     * The next track: the one set with setNextTrack if it is in the queue, else the one after the
     * current track (wrapping round).
     */
    public void next() {
        if (!started) {
            start();
            return;
        }
        switchTo(determineNextIndex());
    }

    /**
     * The track before the current one (wrapping round).
     */
    public void prev() {
        if (!started) {
            start();
            return;
        }
        int index;
        synchronized (this) {
            index = findCurrentIndex() - 1;
        }
        switchTo(index);
    }

    /**
     * Seeks the current track to ms (clamped to the track); with playAfterSeek a paused track
     * also starts playing. Does nothing before the track is ready.
     */
    public void seekAsync(long ms, boolean playAfterSeek) {
        if (!isReady()) {
            return;
        }
        final long gen = generation;
        long duration = getDuration();
        long target = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        positionMs = target;
        if (playAfterSeek) {
            playRequested = true;
        }
        final boolean play = playRequested;
        runOnFxThread(() -> {
            if (gen != generation || mediaPlayer == null) {
                return;
            }
            mediaPlayer.seek(Duration.millis(target));
            if (play && mediaPlayer.getStatus() != MediaPlayer.Status.PLAYING) {
                mediaPlayer.play();
            }
        });
        notifyPositionChanged(target, duration);
    }

    /**
     * Stops playing and releases the MediaPlayer; start() plays the queue again from its start.
     */
    public void stop() {
        synchronized (this) {
            started = false;
            playRequested = false;
            ready = false;
            generation++;
            currentIndex = -1;
            currentTrack = null;
            nextTrack = null;
            if (positionReporter != null) {
                positionReporter.cancel(false);
                positionReporter = null;
            }
        }
        runOnFxThread(this::disposeMediaPlayer);
    }

    public synchronized void setNextTrack(TotalMainQTrack track) {
        nextTrack = track;
    }

    // ==========================================
    // ========== state

    public boolean isReady() {
        return ready && getCurrentTrack() != null;
    }

    /**
     * True while there is a current track: it may be paused, skipped and sought.
     */
    public boolean canSkipOrSetPauseCurrentTrack() {
        return getCurrentTrack() != null;
    }

    public synchronized TotalMainQTrack getCurrentTrack() {
        return currentTrack;
    }

    /**
     * The index of the current track in the RuntimeCache queue, or -1.
     */
    public synchronized int getCurrentIndex() {
        return currentTrack == null ? -1 : findCurrentIndex();
    }

    /**
     * Whether the player plays (or will play once the current track is loaded).
     */
    public boolean isPlaying() {
        return started && playRequested;
    }

    public long getPosition() {
        return positionMs;
    }

    /**
     * The media's duration when known, else the track's own duration.
     */
    public long getDuration() {
        return durationMs;
    }

    /**
     * How many tracks began playing since the program started.
     */
    public int getPlayedTracksCount() {
        return playedTracksCount.get();
    }

    // ==========================================
    // ========== switching and loading

    private int determineNextIndex() {
        synchronized (this) {
            List<TotalMainQTrack> queue = RuntimeCache.getInstance().getQueue();
            if (nextTrack != null) {
                int index = queue.indexOf(nextTrack);
                if (index >= 0) {
                    return index;
                }
            }
            return findCurrentIndex() + 1;
        }
    }

    // The current track's index in the queue (the queue may have been replaced), else the last
    // known index. Call with the lock held.
    private int findCurrentIndex() {
        if (currentTrack != null) {
            int index = RuntimeCache.getInstance().getQueue().indexOf(currentTrack);
            if (index >= 0) {
                return index;
            }
        }
        return currentIndex;
    }

    /**
     * Makes the queue's track at index (taken modulo the queue size) current and loads it in the
     * background. Never blocks: callable from any thread.
     */
    private void switchTo(int index) {
        final long gen;
        final TotalMainQTrack track;
        synchronized (this) {
            if (!started) {
                return;
            }
            List<TotalMainQTrack> queue = RuntimeCache.getInstance().getQueue();
            gen = ++generation;
            ready = false;
            positionMs = 0;
            nextTrack = null;
            if (queue.isEmpty()) {
                currentIndex = -1;
                currentTrack = null;
                durationMs = 0;
                track = null;
            } else {
                currentIndex = Math.floorMod(index, queue.size());
                currentTrack = queue.get(currentIndex);
                durationMs = Math.max(0, currentTrack.getPlayerTrack().durationMs);
                track = currentTrack;
            }
        }
        runOnFxThread(this::disposeMediaPlayer);
        notifyTrackChanged();

        if (track == null) {
            Provider.getAppLogger().info(TAG, "The queue is empty: nothing to play");
            return;
        }
        loader.execute(() -> load(gen, track));
    }

    private void load(long gen, TotalMainQTrack track) {
        if (gen != generation) {
            return;
        }
        try {
            if (downloadCoverIfMissing(track) && gen == generation) {
                // The panes read the cover from the cache: show it now that it is there.
                notifyTrackChanged();
            }
            final File audioFile = downloadAudioIfMissing(track);
            if (gen != generation) {
                return;
            }
            runOnFxThread(() -> createMediaPlayer(gen, audioFile));
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "Cannot load track " + track.getPlayerTrack().id, ex);
            onTrackFailed(gen);
        }
    }

    private File downloadAudioIfMissing(TotalMainQTrack track) throws Exception {
        PlayerTrack playerTrack = track.getPlayerTrack();
        if (playerTrack.audioUrl == null || playerTrack.audioUrl.isEmpty()) {
            throw new Exception("The track " + playerTrack.id + " has no audio URL");
        }
        File file = getAudioFile(playerTrack);
        if (!file.isFile() || file.length() == 0) {
            getApiClient().downloadToFile(playerTrack.audioUrl, file.toPath());
        }
        return file;
    }

    // True when the cover was fetched now; a failure is only logged (the pane shows its default).
    private boolean downloadCoverIfMissing(TotalMainQTrack track) {
        PlayerTrack playerTrack = track.getPlayerTrack();
        if (playerTrack.playlist == null || playerTrack.playlist.id == null
                || playerTrack.playlist.coverUrl == null || playerTrack.playlist.coverUrl.isEmpty()) {
            return false;
        }
        File file = new File(new File(Config.getFileCacheFolder(), "covers"),
                CacheUtils.toSafeFileName(playerTrack.playlist.id) + ".png");
        if (file.isFile() && file.length() > 0) {
            return false;
        }
        try {
            getApiClient().downloadToFile(playerTrack.playlist.coverUrl, file.toPath());
            return true;
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "Cannot load the cover of playlist " + playerTrack.playlist.id, ex);
            return false;
        }
    }

    private static File getAudioFile(PlayerTrack playerTrack) {
        return new File(new File(Config.getFileCacheFolder(), "tracks"),
                CacheUtils.toSafeFileName(playerTrack.id) + ".wav");
    }

    // FX thread.
    private void createMediaPlayer(long gen, File audioFile) {
        if (gen != generation) {
            return;
        }
        disposeMediaPlayer();
        try {
            Media media = new Media(audioFile.toURI().toString());
            MediaPlayer player = new MediaPlayer(media);
            player.setOnReady(() -> {
                if (gen != generation) {
                    return;
                }
                Duration mediaDuration = media.getDuration();
                if (mediaDuration != null && !mediaDuration.isUnknown() && !mediaDuration.isIndefinite()) {
                    durationMs = (long) mediaDuration.toMillis();
                }
                ready = true;
                if (playRequested) {
                    player.play();
                }
            });
            player.setOnPlaying(() -> {
                if (gen == generation && countedGeneration != gen) {
                    countedGeneration = gen;
                    playedTracksCount.incrementAndGet();
                }
            });
            player.currentTimeProperty().addListener((observable, oldValue, newValue) -> {
                if (gen == generation && newValue != null) {
                    positionMs = (long) newValue.toMillis();
                }
            });
            player.setOnEndOfMedia(() -> {
                if (gen == generation) {
                    switchTo(determineNextIndex());
                }
            });
            player.setOnError(() -> {
                Provider.getAppLogger().logError(TAG, "Media error in " + audioFile, player.getError());
                // The file may be broken: fetch it again next time.
                audioFile.delete();
                onTrackFailed(gen);
            });
            mediaPlayer = player;
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "Cannot play " + audioFile, ex);
            audioFile.delete();
            onTrackFailed(gen);
        }
    }

    // FX thread. The player is released on the disposer thread.
    private void disposeMediaPlayer() {
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            mediaPlayer = null;
            disposer.execute(() -> {
                try {
                    old.dispose();
                } catch (Throwable ex) {
                    Provider.getAppLogger().logError(TAG, "disposeMediaPlayer", ex);
                }
            });
        }
    }

    /**
     * The track of generation gen could not be loaded or played: go on with the next one after a
     * pause.
     */
    private void onTrackFailed(long gen) {
        synchronized (this) {
            if (gen != generation || !started) {
                return;
            }
        }
        scheduler.schedule(() -> {
            if (gen == generation) {
                switchTo(determineNextIndex());
            }
        }, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    // ==========================================
    // ========== reports

    private void reportPositionAsSafe() {
        try {
            if (isPlaying() && isReady()) {
                notifyPositionChanged(positionMs, getDuration());
            }
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "reportPositionAsSafe", ex);
        }
    }

    private void notifyTrackChanged() {
        MainViewPresenter presenter = Provider.getAppWrapper().getMainPresenter();
        if (presenter != null) {
            presenter.onPlayerTrackChanged();
        }
    }

    private void notifyPositionChanged(long position, long duration) {
        MainViewPresenter presenter = Provider.getAppWrapper().getMainPresenter();
        if (presenter != null) {
            presenter.onPlayerPositionChanged(position, duration);
        }
    }

    private FmApiClient getApiClient() {
        return Provider.getAppWrapper().getApiClient();
    }

    private static void runOnFxThread(Runnable runnable) {
        try {
            if (Platform.isFxApplicationThread()) {
                runnable.run();
            } else {
                Platform.runLater(runnable);
            }
        } catch (Throwable ex) {
            // E.g. the JavaFX toolkit is not started.
            Provider.getAppLogger().logError(TAG, "runOnFxThread", ex);
        }
    }
}
