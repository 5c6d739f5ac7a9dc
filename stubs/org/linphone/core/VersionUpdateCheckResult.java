// Stand-in for the Linphone SDK's VersionUpdateCheckResult: the result of a version check (a callback parameter only).
package org.linphone.core;

public enum VersionUpdateCheckResult {
    UpToDate, NewVersionAvailable, Error
}
