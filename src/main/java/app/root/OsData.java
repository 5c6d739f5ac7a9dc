/*
 * Immutable value for an OS release string, an OS code name and a rooted flag, returned through
 * the OsInfo accessors. The constructor rejects null strings with NullPointerException, so equals,
 * hashCode and toString dereference them without checks. equals compares against any OsInfo by
 * those three values.
 */
package app.root;

import app.root.DeviceData.OsInfo;

final class OsData extends OsInfo {
    private final boolean isRooted;
    private final String osCodeName;
    private final String osRelease;

    OsData(String osRelease, String osCodeName, boolean isRooted) {
        if (osRelease == null) {
            throw new NullPointerException("Null osRelease");
        }
        this.osRelease = osRelease;
        if (osCodeName == null) {
            throw new NullPointerException("Null osCodeName");
        }
        this.osCodeName = osCodeName;
        this.isRooted = isRooted;
    }

    @Override
    public boolean isRooted() {
        return this.isRooted;
    }

    @Override
    public String getOsCodeName() {
        return this.osCodeName;
    }

    @Override
    public String getOsRelease() {
        return this.osRelease;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        if (o == this) {
            return true;
        }
        // Accepts any OsInfo, not only OsData, and compares it through its getters.
        if (o instanceof OsInfo) {
            OsInfo other = (OsInfo) o;
            if (!this.osRelease.equals(other.getOsRelease()) || !this.osCodeName.equals(other.getOsCodeName()) || this.isRooted != other.isRooted()) {
                equal = false;
            }
            return equal;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the two strings with the multiplier 1000003. The values 1231 and 1237 are what
        // Boolean.hashCode returns for true and false.
        int hashCode = (((this.osRelease.hashCode() ^ 1000003) * 1000003) ^ this.osCodeName.hashCode()) * 1000003;
        int rootedHash = this.isRooted ? 1231 : 1237;
        return hashCode ^ rootedHash;
    }

    @Override
    public String toString() {
        return "OsData{osRelease=" + this.osRelease + ", osCodeName=" + this.osCodeName + ", isRooted=" + this.isRooted + "}";
    }
}
