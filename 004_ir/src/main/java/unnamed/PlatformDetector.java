package unnamed;

/**
 * Detects the running platform and the optional APIs it offers.
 */
public final class PlatformDetector {

    /**
     * Cached by the first getPlatform call, including the default fallback. Later calls return it
     * without detecting again.
     */
    private static CanvasHost platform = null; // Singleton

    /**
     * Returns the <b>microedition.platform</b> property as a String
     */
    public static String getPlatformName() {
        return System.getProperty("microedition.platform");
    }

    /**
     * Returns a new or the singleton instance of <code>
     * CanvasHost</code>.
       * <p>Returns a default <code>CanvasHost</code> if no suitable implementation is found
     */
    public static CanvasHost getPlatform() {
        if (platform == null) {
            String platformName;
            if ((platformName = System.getProperty("microedition.platform")) != null) {
                // Checkers always receive the lower-case platform name.
                platformName = platformName.toLowerCase();
                // All three slots load the same class name, each loaded once and cached in its
                // static field. A missing class throws NoClassDefFoundError, which the Exception
                // handler below does not catch.
                final Class[] platformCheckers = {checkerClass1 == null ? checkerClass1 = loadClass("unnamed.DeviceModelChecker") : checkerClass1,
                                                  checkerClass2 == null ? checkerClass2 = loadClass("unnamed.DeviceModelChecker") : checkerClass2,
                                                  checkerClass3 == null ? checkerClass3 = loadClass("unnamed.DeviceModelChecker") : checkerClass3};

                for (int i = 0; i < platformCheckers.length; i++) {
                    // Instantiation or isAllowed failures are logged and the next checker is
                    // tried. The first checker that accepts wins.
                    try {
                        CanvasHost tpf;
                        if ((tpf = (CanvasHost) platformCheckers[i].newInstance()).isAllowed(platformName)) {
                            platform = tpf;
                            break;
                        }
                    } catch (final Exception ex) {
                        Log.logError(null, ex);
                    }
                }
            }
            // Also reached when the property is absent or no checker accepts.
            if (platform == null) { // Default platform
                platform = new CanvasHost();
            }
        }
        return platform;
    }

    /**
     * Returns true if the <b>microedition.location.version</b>
       * system property is set. false otherwise.
     */
    public static boolean isLocationSupported() {
        return PlatformDetector.hasSystemProperty("microedition.location.version");
    }

    /**
     * Returns true if the platform is a <code>DeviceModelChecker</code>, the <b>bluetooth.api.version</b>
       * system property is set or the Bluetooth API classes are present. False otherwise.
     */
    public static boolean isBluetoothSupported() {
        // Calls getPlatform, so this runs platform detection if it has not run yet.
        if (getPlatform() instanceof DeviceModelChecker) {
            return true;
        }

        if (PlatformDetector.hasSystemProperty("bluetooth.api.version")) {
            return true;
        }
        return PlatformDetector.hasBluetoothApi();
    }

    private static boolean hasBluetoothApi() {
        try {
            Class.forName("javax.bluetooth.LocalDevice");
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * An empty value or the literal "null" in any letter case counts as unset.
     */
    private static boolean hasSystemProperty(final String name) {
        String value;
        return (value = System.getProperty(name)) != null &&
               value.length() > 0 &&
               !value.equalsIgnoreCase("null");
    }

    private static Class checkerClass1;
    private static Class checkerClass2;
    private static Class checkerClass3;

    /**
     * Turns the checked ClassNotFoundException into an Error.
     */
    private static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
