// Stand-in for the Linphone SDK's AndroidCameraConfiguration: lists the device cameras with their
// facing, read from the platform camera API.
package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;

public final class AndroidCameraConfiguration {

    private AndroidCameraConfiguration() {
    }

    public static class AndroidCamera {
        public final int id;
        public final boolean frontFacing;

        AndroidCamera(int id, boolean frontFacing) {
            this.id = id;
            this.frontFacing = frontFacing;
        }
    }

    /**
     * Never null; empty when the device has no camera.
     */
    @SuppressWarnings("deprecation")
    public static AndroidCamera[] retrieveCameras() {
        int count = Camera.getNumberOfCameras();
        AndroidCamera[] cameras = new AndroidCamera[count];
        for (int id = 0; id < count; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            // Records only id and facing, whereas the SDK's AndroidCamera also carries orientation
            // and supported resolutions.
            cameras[id] = new AndroidCamera(id, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        return cameras;
    }
}
