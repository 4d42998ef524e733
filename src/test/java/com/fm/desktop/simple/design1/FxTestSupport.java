/*
 * A test harness shared by the UI tests. program() lazily brings up, once per JVM, a stub server
 * run as a child java process, the JavaFX toolkit and the main stage, and every other helper
 * relies on it. The two entry points are synchronized, which guards the static wrapper, process
 * and player-screen flag. fx and fxGet move work onto the FX thread and block the test thread
 * until it is done; waitUntil, find and the event helpers all go through them, so calling them
 * from the FX thread itself would only wait out their 20-second limit.
 */
package com.fm.desktop.simple.design1;

import com.fm.desktop.simple.design1.component.controllers.component.MainStageRootPaneSd1;
import com.fm.desktop.simple.design1.providers.MainWrapperSd1;
import com.fm.lib.api.model.PrivateSession;
import com.fm.lib.app.Provider;
import com.fm.libcore4all.core.interfaces.IRunnableWithThrowable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Starts, once per test run, the stub server on a free port, the JavaFX toolkit and the program
 * itself (the main window on the licence screen), and drives the real panes.
 */
public final class FxTestSupport {

    private static MainWrapperSd1 mainWrapper;
    private static Process stubServer;
    private static boolean playerScreenShown = false;

    private FxTestSupport() {
    }

    public static synchronized MainWrapperSd1 program() throws Throwable {
        if (mainWrapper == null) {
            int port;
            // Port 0 asks the OS for a free port. The socket is closed before the stub binds it,
            // so the port was known to be free a moment earlier.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // The java launcher runs the source file directly, with its path taken relative to the
            // working directory. Merging stderr into stdout lets one reader see all of the stub's
            // output.
            stubServer = new ProcessBuilder("java", "stubs/FmStubServer.java", String.valueOf(port))
                    .redirectErrorStream(true).start();
            // Kills the stub when the test JVM exits, so no server process is left behind.
            Runtime.getRuntime().addShutdownHook(new Thread(stubServer::destroy));
            BufferedReader reader = new BufferedReader(new InputStreamReader(stubServer.getInputStream()));
            String line;
            // Echoes the stub's output until a line containing "listening", so the program is not
            // started before the stub accepts connections. If the stream ends first, the loop also
            // stops and start-up goes on. Output after that line is not read.
            while ((line = reader.readLine()) != null && !line.contains("listening")) {
                System.err.println(line);
            }
            // Both properties are set before createAndShowMainStage runs.
            System.setProperty("api.base.url", "http://localhost:" + port);
            // A fresh temporary folder for each run keeps files cached by earlier runs out of the
            // tests.
            System.setProperty("cache.folder", Files.createTempDirectory("fm-cache").toString());

            CountDownLatch started = new CountDownLatch(1);
            // Platform.startup may succeed only once per JVM, and the null check on mainWrapper
            // ensures that. The latch holds this thread until the toolkit is ready.
            Platform.startup(started::countDown);
            started.await();
            // Keeps the toolkit alive when the last window closes, so later tests can still use
            // it.
            Platform.setImplicitExit(false);
            mainWrapper = FmPlayerApplication.createAndShowMainStage();
        }
        return mainWrapper;
    }

    /**
     * The player screen, reached as the program reaches it once a key is accepted: through the
     * presenter's accepted-key method (the licence stand-in refuses every key). Done once.
     */
    public static synchronized MainStageRootPaneSd1 playerScreen() throws Throwable {
        MainStageRootPaneSd1 root = (MainStageRootPaneSd1) program().getIMainStageRootPane();
        // The accepted-key path runs only once; later calls return the screen it already switched
        // to.
        if (!playerScreenShown) {
            PrivateSession session = new PrivateSession();
            session.key = "test-session";
            Provider.getAppWrapper().getMainPresenter().onLicenseKeyAccepted(session);
            playerScreenShown = true;
        }
        return root;
    }

    /** Runs on the FX thread and waits; a throw is passed on. */
    public static void fx(IRunnableWithThrowable body) throws Exception {
        fxGet(() -> {
            // This is the default run of IRunnableWithThrowable, so a checked throw arrives
            // wrapped in a RuntimeException and fxGet reports it as an ExecutionException.
            body.run();
            return null;
        });
    }

    public static <T> T fxGet(Callable<T> body) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(body.call());
            } catch (Throwable ex) {
                result.completeExceptionally(ex);
            }
        });
        // get throws TimeoutException if the FX thread has not run the body within 20 seconds, and
        // ExecutionException, with the body's throw as cause, if the body failed.
        return result.get(20, TimeUnit.SECONDS);
    }

    /** Polls the condition on the FX thread until it holds; fails after maxMs. */
    public static void waitUntil(String what, BooleanSupplier condition, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        // Each poll is a separate trip to the FX thread. The condition is tested before the
        // deadline, so one that holds on the last poll still passes. With maxMs 5000 and 100 ms
        // pauses that is about 50 polls.
        while (!fxGet(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for: " + what);
            }
            Thread.sleep(100);
        }
    }

    public static <T extends Node> T find(Parent root, String styleClass) throws Exception {
        return fxGet(() -> {
            // lookup returns the first match or null. The cast is unchecked, so a wrong T only
            // fails where the caller uses the result as that type.
            @SuppressWarnings("unchecked")
            T node = (T) root.lookup("." + styleClass);
            return node;
        });
    }

    /** From now on, for each change of the node's disable flag: whether it came on the FX thread. */
    public static List<Boolean> disableChangesOnFxThread(Node node) throws Exception {
        // The list is copy-on-write because the listener may add to it from any thread while the
        // test reads it.
        List<Boolean> onFxThread = new CopyOnWriteArrayList<>();
        fx(() -> node.disableProperty().addListener((property, was, now) ->
                onFxThread.add(Platform.isFxApplicationThread())));
        return onFxThread;
    }

    public static void mouse(Node node, EventType<MouseEvent> type, double x, double y) throws Exception {
        // Fired straight at the node, so the event reaches its handlers whether or not the node is
        // visible under a real pointer.
        fx(() -> Event.fireEvent(node, new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, true, false, true, null)));
    }

    public static void click(Node node) throws Exception {
        mouse(node, MouseEvent.MOUSE_CLICKED, 1, 1);
    }

    public static void pressKey(Node node, KeyCode code) throws Exception {
        // Only the key code is set; the character and text are empty and no modifier keys are
        // held.
        fx(() -> Event.fireEvent(node, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code,
                false, false, false, false)));
    }
}
