/*
 * Groups static device facts. So far this is only the OS description made through OsInfo.create.
 */
package app.root;

/**
 * Static facts about the device.
 */
public final class DeviceData {

    /**
     * The private constructor means no instances are ever created. Only the nested type is used.
     */
    private DeviceData() {
    }

    /** The OS release, its code name and whether the device is rooted. */
    public abstract static class OsInfo {

        /** Both strings are required. */
        public static OsInfo create(String osRelease, String osCodeName, boolean isRooted) {
            // Callers get only the abstract OsInfo type, and the concrete OsData stays hidden
            // behind this factory.
            return new OsData(osRelease, osCodeName, isRooted);
        }

        public abstract String getOsRelease();

        public abstract String getOsCodeName();

        public abstract boolean isRooted();
    }
}
