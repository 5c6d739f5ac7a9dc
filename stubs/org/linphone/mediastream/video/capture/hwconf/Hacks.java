// Stand-in for the Linphone SDK's Hacks: per-device audio quirks. This stand-in knows no device
// that needs the soft-volume or Galaxy S routing quirk; the built-in echo canceller is asked of the
// platform.
package org.linphone.mediastream.video.capture.hwconf;

import android.media.audiofx.AcousticEchoCanceler;

public final class Hacks {

    private Hacks() {
    }

    public static boolean needSoftvolume() {
        return false;
    }

    public static boolean needGalaxySAudioHack() {
        return false;
    }

    public static boolean hasBuiltInEchoCanceller() {
        return AcousticEchoCanceler.isAvailable();
    }
}
