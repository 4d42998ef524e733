/*
 * Builds six status rows, namely local IPv4, server reachability, last config check, played
 * tracks, JVM up time and cache folder size, and pushes them to the main window's skin provider.
 * The work runs on one private daemon thread. start() creates that thread and schedules
 * sendAsSafe, and stop() cancels the schedule and shuts the thread down. Each run calls
 * createStatuses, whose helpers read RuntimeCache, the player and the API client. A row whose
 * value is missing or failed is flagged true.
 */
package com.fm.lib.service.tasks;

import com.fm.core.MainViewStatusInfo;
import com.fm.core.enums.StatusInfoIdEnum;
import com.fm.desktop.common.core.interfaces.IMain;
import com.fm.desktop.common.providers.DesktopProvider;
import com.fm.lib.app.Provider;
import com.fm.lib.cache.RuntimeCache;
import com.fm.lib.config.Config;
import com.fm.lib.player.CustomPlayer;
import com.fm.libcore4all.utils.OSValidator;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every 5 s computes the six status rows of the system information (IP, network, last config
 * check, played tracks, up time, cache size) and hands them to the skin provider.
 */
public class MonitorStateSenderTask {

    private final static String TAG = MonitorStateSenderTask.class.getName();

    /**
     * This is the delay between the end of one run and the start of the next, so a slow ping or
     * folder walk pushes later runs back instead of overlapping them.
     */
    public final static long PERIOD_MS = 5000;

    private ScheduledExecutorService executor = null;
    private ScheduledFuture<?> future = null;

    public static OSValidator getVisualUtils() {
        return OSValidator.getInstance();
    }

    /**
     * Starts sending at once and then every 5 s; a second call does nothing.
     */
    public synchronized void start() {
        // A non-null future means a schedule is running; stop() clears it, so a later start()
        // builds a fresh executor and schedules again.
        if (future != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "MonitorStateSenderTask");
            thread.setDaemon(true);
            return thread;
        });
        // An initial delay of 0 sends the first rows as soon as start() returns.
        future = executor.scheduleWithFixedDelay(this::sendAsSafe, 0, PERIOD_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (future != null) {
            future.cancel(false);
            future = null;
        }
        if (executor != null) {
            // shutdownNow interrupts a send in progress; the shut-down executor cannot take new
            // tasks, which is why start() always creates a new one.
            executor.shutdownNow();
            executor = null;
        }
    }

    private void sendAsSafe() {
        // Catching every Throwable keeps the schedule alive, because a scheduled executor
        // suppresses all later runs of a task that throws.
        try {
            List<MainViewStatusInfo> statuses = createStatuses();
            IMain main = DesktopProvider.getMainWrapper();
            // When the main wrapper or its skin provider is null, the rows are computed and then
            // dropped.
            if (main != null && main.getISimpleDesign1Provider() != null) {
                main.getISimpleDesign1Provider().updateStatuses(statuses);
            }
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "sendAsSafe", ex);
        }
    }

    /**
     * The six status rows as they are now (a new list each call).
     */
    public List<MainViewStatusInfo> createStatuses() {
        // Rows are always added in this order.
        List<MainViewStatusInfo> result = new ArrayList<>();
        result.add(createIpStatus());
        result.add(createNetworkStatus());
        result.add(createUpdateStatus());
        result.add(createPlayerStatStatus());
        result.add(createUpTimeStatus());
        result.add(createDiskStatus());
        return result;
    }

    protected MainViewStatusInfo createIpStatus() {
        String ip = findLocalIPv4();
        if (ip == null) {
            // True in the third argument marks the row as failed, as in every other row whose
            // value is missing.
            return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_IP, "нет сети", true);
        }
        return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_IP, ip, false);
    }

    protected MainViewStatusInfo createNetworkStatus() {
        // The ping runs on this worker thread, so its wait also delays the next run.
        boolean online = Provider.getAppWrapper().getApiClient().ping();
        return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_NETWORK,
                online ? "есть связь с сервером" : "нет связи с сервером", !online);
    }

    protected MainViewStatusInfo createUpdateStatus() {
        long lastCheckMs = RuntimeCache.getInstance().getLastConfigCheckTimeMs();
        // The value stays 0 until RuntimeCache.setConfigSetting is first called.
        if (lastCheckMs <= 0) {
            return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_UPDATE, "не проверялось", true);
        }
        // This formats in the JVM's default time zone; Locale.ROOT fixes only the formatting
        // symbols.
        String text = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(new Date(lastCheckMs));
        return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_UPDATE, text, false);
    }

    protected MainViewStatusInfo createPlayerStatStatus() {
        CustomPlayer player = Provider.getAppWrapper().getPlayer();
        // With no player yet, the count shows 0.
        int count = player != null ? player.getPlayedTracksCount() : 0;
        return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_PLAYER_STAT, "треков сыграно: " + count, false);
    }

    protected MainViewStatusInfo createUpTimeStatus() {
        // The time counts from JVM start, not from start().
        long upTimeMs = ManagementFactory.getRuntimeMXBean().getUptime();
        return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_UP_TIME, formatUpTime(upTimeMs), false);
    }

    protected MainViewStatusInfo createDiskStatus() {
        try {
            // getFileCacheFolder creates the folder when it is missing, so a first run reports 0
            // bytes; any failure yields the flagged no-data row.
            long size = folderSize(Paths.get(Config.getFileCacheFolder()));
            return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_DISK, formatSize(size), false);
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "createDiskStatus", ex);
            return new MainViewStatusInfo(StatusInfoIdEnum.STATUS_DISK, "нет данных", true);
        }
    }

    /**
     * "0 ч 05 мин"; days are counted in hours.
     */
    public static String formatUpTime(long upTimeMs) {
        // Negative input is clamped to 0. For example, 90,061,000 ms gives 1501 minutes and "25 ч
        // 01 мин".
        long totalMinutes = Math.max(0, upTimeMs) / 60000;
        return String.format(Locale.ROOT, "%d ч %02d мин", totalMinutes / 60, totalMinutes % 60);
    }

    /**
     * "512 Б", "3.4 КБ", "12.3 МБ", "1.2 ГБ".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " Б";
        }
        double value = bytes / 1024.0;
        String[] units = {"КБ", "МБ", "ГБ", "ТБ"};
        int unit = 0;
        // The loop divides by 1024 per step and stops at the last unit. For example, 3,500,000
        // bytes gives 3417.97 KB, then 3.34 MB, printed as "3.3 МБ".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.1f %s", value, units[unit]);
    }

    // This machine's first non-loopback IPv4 address of an interface that is up, or null.
    private static String findLocalIPv4() {
        try {
            // Any exception while listing interfaces or addresses is logged and ends the search
            // with null.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Link-local addresses are skipped as well, and the first match in enumeration
                    // order wins.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()
                            && !address.isLinkLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable ex) {
            Provider.getAppLogger().logError(TAG, "findLocalIPv4", ex);
        }
        return null;
    }

    private static long folderSize(Path folder) throws IOException {
        // A missing or non-directory path counts as 0 instead of making walkFileTree throw.
        if (!Files.isDirectory(folder)) {
            return 0;
        }
        // AtomicLong is used as a mutable total that the anonymous visitor can add to.
        final AtomicLong size = new AtomicLong(0);
        Files.walkFileTree(folder, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                // Only regular visited files are summed, from their attributes; directory entries
                // add nothing, and links are not followed.
                size.addAndGet(attrs.size());
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException ex) {
                // A file removed while walking (e.g. a finished download's temp file) is skipped.
                return FileVisitResult.CONTINUE;
            }
        });
        return size.get();
    }
}
