/*
 * Tells the operating system by substring tests on the lower-cased os.name property, and tells
 * Android apart using the java.vendor and java.vm.name properties. Each check reads the properties
 * again, so nothing is cached. A missing os.name becomes an empty string, for which every check is
 * false.
 */
package com.fm.libcore4all.utils;

import java.util.Locale;

/**
 * Tells the operating system from the "os.name" system property.
 */
public class OSValidator {

    private final static OSValidator INSTANCE = new OSValidator();

    public static OSValidator getInstance() {
        return INSTANCE;
    }

    private OSValidator() {
    }

    private String getOsName() {
        String osName = System.getProperty("os.name");
        // Locale.ROOT keeps lower-casing independent of the default locale; in a Turkish locale,
        // for example, "WINDOWS" would otherwise lose the dotted i that "win" needs.
        return osName == null ? "" : osName.toLowerCase(Locale.ROOT);
    }

    public boolean isWindows() {
        return getOsName().contains("win");
    }

    public boolean isLinux() {
        return getOsName().contains("linux") && !isAndroid();
    }

    public boolean isMac() {
        return getOsName().contains("mac");
    }

    /**
     * Mac, Linux and other Unix systems, but not Android.
     */
    public boolean isMacOrUnixAndNotAndroid() {
        String osName = getOsName();
        // "nux" also matches "linux", so Linux counts as Unix here too. "nix" catches names ending
        // in Unix.
        boolean unix = osName.contains("nix") || osName.contains("nux") || osName.contains("aix")
                || osName.contains("sunos") || osName.contains("bsd");
        return (isMac() || unix) && !isAndroid();
    }

    /**
     * Either signal alone marks Android: "android" in the vendor or "dalvik" in the VM name.
     */
    private boolean isAndroid() {
        String vendor = System.getProperty("java.vendor");
        String vmName = System.getProperty("java.vm.name");
        return (vendor != null && vendor.toLowerCase(Locale.ROOT).contains("android"))
                || (vmName != null && vmName.toLowerCase(Locale.ROOT).contains("dalvik"));
    }
}
