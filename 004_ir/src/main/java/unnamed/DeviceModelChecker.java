package unnamed;

/**
 * tests whether a model string contains one of the listed device model names
 */
class DeviceModelChecker extends CanvasHost {
    /**
     * Case-sensitive substring match; a null modelString throws NullPointerException.
     */
    public final boolean isAllowed(String modelString) {
        if (modelString.indexOf("p990") >= 0) return true;
        else if (modelString.indexOf("m600") >= 0) return true;
        else if (modelString.indexOf("w950") >= 0) return true;
        else return false;
    }
}
