/*
 * Drives the player screen that follows the licence, checking the track panes, time labels,
 * progress bar and buttons against the player and the runtime queue. Each test reaches the screen
 * through playerScreen(). Most tests restart the current track with startTrackAfresh, which also
 * waits until both track panes show the current track and the one after it. The after-each step
 * hides the centre pane and starts playback again if a test left it paused, so later tests find
 * the screen playing. Queue positions wrap: waitForPanesAt maps any index onto the queue with
 * floorMod.
 */
package com.fm.desktop.simple.design1;

import static com.fm.desktop.simple.design1.FxTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fm.core.PlayerTrack;
import com.fm.core.TotalMainQTrack;
import com.fm.core.enums.PrivacyQueueEnum;
import com.fm.desktop.simple.design1.component.controllers.component.DefaultStatePane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.GusliFMCenterPane2024Sd1;
import com.fm.desktop.simple.design1.component.controllers.component.MainStageRootPaneSd1;
import com.fm.lib.app.Provider;
import com.fm.lib.cache.RuntimeCache;
import com.fm.lib.player.CustomPlayer;
import com.fm.libcore4all.utils.ConvertUtils;

import java.util.List;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.paint.ImagePattern;
import javafx.scene.shape.Rectangle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

/**
 * The player screen behind the licence and the player rules it rests on.
 */
@Order(2)
class PlayerScreenTest {

    /**
     * Upper bound for every wait here, long enough for a track to load and start.
     */
    private static final long WAIT_MS = 20000;

    @AfterEach
    void leavePlaying() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        GusliFMCenterPane2024Sd1 centre = find(root, "gusli-fm-pane-default2024-sd1");
        // Hidden here because guestChoiceShowsForOrdersAndCentrePaneForAudioOrder can leave it
        // shown.
        fx(() -> centre.setVisible(false));
        // A paused player is started again and awaited, so the next test begins while playing.
        if (!player().isPlaying()) {
            clickPlayPause(root);
            waitUntil("playing again", () -> player().isPlaying(), WAIT_MS);
        }
    }

    // ==========================================
    // ========== the player screen

    @Test
    void playerScreenShowsPlaceTrackAndAdvancingTime() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        // The player screen becomes the active pane only after the licence step, hence the wait.
        waitUntil("the player screen", () -> root.getActiveFirstPane() instanceof DefaultStatePane2024Sd1, WAIT_MS);
        waitUntil("place name", () -> text(root, "point-name-label-for-collapsed2024-sd1").equals("Кафе «Ромашка»"), WAIT_MS);
        assertEquals("г. Москва, ул. Садовая, д. 12", fxGet(() -> text(root, "point-addr-label-for-collapsed2024-sd1")));

        // Starts the track from 0 so the labels and the bar below begin from a known point.
        startTrackAfresh(root);
        PlayerTrack track = player().getCurrentTrack().getPlayerTrack();
        // The description joins artist and playlist title with a middle dot; the first label
        // belongs to the current track pane.
        assertEquals(track.artist + " \u00B7 Плейлист: " + track.playlist.title,
                fxGet(() -> descrLabels(root, "artist-ft-playlist-label-cptp2024-coll-sd1").get(0).getText()));
        // The cover is the picture box's first child; it counts as loaded once its fill is an
        // ImagePattern whose image URL contains "covers".
        waitUntil("cover from the cache", () -> {
            Rectangle cover = (Rectangle) ((HBox) root.lookup(".hbox-pict-ft-descr-cont-cptp2024-coll-sd1")).getChildren().get(0);
            return cover.getFill() instanceof ImagePattern
                    && ((ImagePattern) cover.getFill()).getImage().getUrl().contains("covers");
        }, WAIT_MS);

        // The total label shows the player's duration after " / ", in the same format as the
        // current time.
        String total = " / " + ConvertUtils.getInstance().formatMillis(player().getDuration());
        // Fixed-width mm:ss strings sort like the times they show, so compareTo against "00:02"
        // means at least two seconds have played.
        waitUntil("time advances", () -> text(root, "curr-time-label-ttdp2024-sd1").compareTo("00:02") >= 0
                && text(root, "total-time-label-ttdp2024-sd1").equals(total), WAIT_MS);
        assertTrue(fxGet(() -> text(root, "curr-time-label-ttdp2024-sd1")).matches("\\d\\d:\\d\\d"));
        // After two seconds the blue part of the bar is wider than zero, and it must keep growing.
        double bar = blueWidth(root);
        assertTrue(bar > 0);
        waitUntil("progress bar grows", () -> blueWidth(root) > bar, WAIT_MS);
    }

    @Test
    void playPauseSwapsStyleAndNextPrevChangeEveryPane() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        startTrackAfresh(root);
        Node playPause = find(root, "root-stack-pane-track-pane-ft-buttons2024-sd1");
        // Recording starts before the two clicks so both tasks are captured.
        List<Boolean> onFxThread = disableChangesOnFxThread(playPause);

        // Pausing swaps the button to the play picture, and playing swaps it back to the pause
        // picture.
        clickPlayPause(root);
        waitUntil("paused with the play picture", () -> !player().isPlaying()
                && root.lookup(".play-button-track-pane-ft-buttons2024-sd1") != null, WAIT_MS);
        clickPlayPause(root);
        waitUntil("playing with the pause picture", () -> player().isPlaying()
                && root.lookup(".pause-button-track-pane-ft-buttons2024-sd1") != null, WAIT_MS);
        // the button is disabled while the click's task runs, and enabled again on the FX thread
        waitUntil("play/pause enabled", () -> !playPause.isDisabled(), WAIT_MS);
        // Four entries, read as one disable and one enable for each of the two clicks, all seen on
        // the FX thread.
        assertEquals(List.of(true, true, true, true), onFxThread);

        // Next and back start from the current index; waitForPanesAt wraps index + 1 past the
        // queue's end.
        int index = player().getCurrentIndex();
        click(find(root, "next-button-track-pane-ft-buttons2024-sd1"));
        waitForPanesAt(root, index + 1);
        click(find(root, "back-button-track-pane-ft-buttons2024-sd1"));
        waitForPanesAt(root, index);
    }

    @Test
    void pressAndDragOnTheProgressBarSeek() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        startTrackAfresh(root);
        Region catcher = find(root, "event-catch-pane-color-slider-pane2024-sd1");
        double width = fxGet(catcher::getWidth);
        long duration = player().getDuration();

        // Press at 25%, drag to 70%, release at 70%: for a 200000 ms track the position must land
        // from 130000 up to below 170000 ms, i.e. 65% to 85%.
        mouseAt(catcher, MouseEvent.MOUSE_PRESSED, width * 0.25);
        mouseAt(catcher, MouseEvent.MOUSE_DRAGGED, width * 0.7);
        mouseAt(catcher, MouseEvent.MOUSE_RELEASED, width * 0.7);

        waitUntil("seeked to about 70%", () -> player().getPosition() >= duration * 0.65, WAIT_MS);
        assertTrue(player().getPosition() < duration * 0.85);
        // The time label must reach at least the 65% mark, formatted the same way.
        String expected = ConvertUtils.getInstance().formatMillis((long) (duration * 0.65));
        waitUntil("time label follows", () -> text(root, "curr-time-label-ttdp2024-sd1").compareTo(expected) >= 0, WAIT_MS);
    }

    @Test
    void guestChoiceShowsForOrdersAndCentrePaneForAudioOrder() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        // Steps with next until a track from the orders queue plays.
        while (player().getCurrentTrack().getQueueId() != PrivacyQueueEnum.ORDERS_QUEUE) {
            clickNextAndWait(root);
        }
        // The header then holds three children, the playing-now label first and the guest's-choice
        // label third; the middle child is not checked.
        waitUntil("guest's choice beside playing now",
                () -> currPlayingHeader(root).getChildren().size() == 3
                        && ((Label) currPlayingHeader(root).getChildren().get(0)).getText().equals("Сейчас играет")
                        && ((Label) currPlayingHeader(root).getChildren().get(2)).getText().equals("Выбор гостя"), WAIT_MS);

        GusliFMCenterPane2024Sd1 centre = find(root, "gusli-fm-pane-default2024-sd1");
        // Hidden first, so the visible check below shows that the audio-order track brought it up.
        fx(() -> centre.setVisible(false));
        while (!player().getCurrentTrack().getPlayerTrack().isAudioOrderTrack()) {
            clickNextAndWait(root);
        }
        assertTrue(fxGet(centre::isVisible));
        // A header with a single child means the guest's-choice label is gone.
        waitUntil("no guest's choice for a main-queue track",
                () -> currPlayingHeader(root).getChildren().size() == 1, WAIT_MS);

        // The cross inside the centre pane hides it again.
        click(find(centre, "circle-button-cross-button-with-border"));
        assertFalse(fxGet(centre::isVisible));
    }

    // ==========================================
    // ========== player rules

    @Test
    void nextAndPrevWrapRoundTheQueueAndNextPaneFollows() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        // Index of the queue's last track; the loop steps with next until it plays.
        int last = RuntimeCache.getInstance().getQueue().size() - 1;
        while (player().getCurrentIndex() != last) {
            clickNextAndWait(root);
        }
        // The last track's next one is the queue's first.
        waitForPanesAt(root, last);

        click(find(root, "next-button-track-pane-ft-buttons2024-sd1"));
        waitForPanesAt(root, 0);
        // Back from index 0 must return to the last index, so wrapping works both ways.
        click(find(root, "back-button-track-pane-ft-buttons2024-sd1"));
        waitForPanesAt(root, last);
    }

    @Test
    void seekIsClampedToTheTrack() throws Throwable {
        MainStageRootPaneSd1 root = playerScreen();
        startTrackAfresh(root);
        Region catcher = find(root, "event-catch-pane-color-slider-pane2024-sd1");
        double width = fxGet(catcher::getWidth);

        // A drag past the bar's left end seeks to the start, with an empty bar.
        mouseAt(catcher, MouseEvent.MOUSE_PRESSED, width * 0.5);
        // Minus the full width lies a whole bar's length left of the catcher, past its start.
        mouseAt(catcher, MouseEvent.MOUSE_DRAGGED, -width);
        mouseAt(catcher, MouseEvent.MOUSE_RELEASED, -width);
        // Under 1500 ms allows for the playback that goes on after the seek; the blue part must be
        // under a fifth of the bar.
        waitUntil("back at the start", () -> player().getPosition() < 1500 && blueWidth(root) < width * 0.2, WAIT_MS);

        // A negative seek on the player itself is clamped: the position read right after the call
        // must already be 0.
        player().seekAsync(-5000, false);
        assertEquals(0, player().getPosition());
    }

    // ==========================================
    // ========== helpers

    private static CustomPlayer player() {
        return Provider.getAppWrapper().getPlayer();
    }

    private static String text(Node root, String styleClass) {
        // A style class with no matching node makes lookup return null, and getText then throws
        // NullPointerException.
        return ((Label) root.lookup("." + styleClass)).getText();
    }

    // The current track pane's label first, the next track pane's second.
    private static List<Label> descrLabels(Node root, String styleClass) {
        return root.lookupAll("." + styleClass).stream().map(node -> (Label) node).toList();
    }

    private static HBox currPlayingHeader(Node root) {
        return (HBox) root.lookup(".playing-now-group-pntgcp2024-coll-sd1");
    }

    /**
     * Width of the bar's blue filled part, which grows with the played share.
     */
    private static double blueWidth(Node root) {
        return ((Region) root.lookup(".blue-anchor-pane-color-slider-pane2024-under-tongue-pane-sd1")).getWidth();
    }

    private static void clickPlayPause(Parent root) throws Exception {
        Node button = find(root, "root-stack-pane-track-pane-ft-buttons2024-sd1");
        // Waits until any earlier click's task has enabled the button again before clicking.
        waitUntil("play/pause enabled", () -> !button.isDisabled(), WAIT_MS);
        click(button);
    }

    // The track at the queue's index (wrapping) plays, and both track panes show it and its next one.
    private static void waitForPanesAt(MainStageRootPaneSd1 root, int index) throws Exception {
        List<TotalMainQTrack> queue = RuntimeCache.getInstance().getQueue();
        // floorMod maps any index into the queue: with 10 tracks, 10 becomes 0 and -1 becomes 9;
        // the next title uses (at + 1) % size, so at 9 it is track 0.
        int at = Math.floorMod(index, queue.size());
        String title = queue.get(at).getPlayerTrack().title;
        String nextTitle = queue.get((at + 1) % queue.size()).getPlayerTrack().title;
        // All three must hold at once: the player's index, the current pane's title in the first
        // label and the next pane's title in the second.
        waitUntil("panes show track " + at, () -> player().getCurrentIndex() == at
                && descrLabels(root, "track-name-label-cptp2024-coll-sd1").get(0).getText().equals(title)
                && descrLabels(root, "track-name-label-cptp2024-coll-sd1").get(1).getText().equals(nextTitle), WAIT_MS);
    }

    private static void clickNextAndWait(MainStageRootPaneSd1 root) throws Exception {
        // The index is read before the click so the wait targets exactly one step on.
        int index = player().getCurrentIndex();
        click(find(root, "next-button-track-pane-ft-buttons2024-sd1"));
        waitForPanesAt(root, index + 1);
    }

    // The current track from its start, playing, with every pane showing it.
    private static void startTrackAfresh(MainStageRootPaneSd1 root) throws Exception {
        // Waits for a ready player before checking whether it plays or seeking.
        waitUntil("a ready track", () -> player().isReady(), WAIT_MS);
        if (!player().isPlaying()) {
            clickPlayPause(root);
        }
        player().seekAsync(0, true);
        waitForPanesAt(root, player().getCurrentIndex());
    }

    // A mouse event at x in the node, with the screen coordinates the slider measures from.
    private static void mouseAt(Node node, EventType<MouseEvent> type, double x) throws Exception {
        fx(() -> {
            // y is half the node's height, and the screen point comes from localToScreen of the
            // same local point; the flags mark the primary button held, no modifier keys, a
            // synthesized event that is still since press, and no pick result.
            double y = node.getLayoutBounds().getHeight() / 2;
            Point2D screen = node.localToScreen(x, y);
            Event.fireEvent(node, new MouseEvent(type, x, y, screen.getX(), screen.getY(), MouseButton.PRIMARY, 1,
                    false, false, false, false, true, false, false, true, false, true, null));
        });
    }
}
