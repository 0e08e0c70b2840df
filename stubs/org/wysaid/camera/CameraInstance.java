/*
 * Stand-in for org.wysaid.camera.CameraInstance from android-gpuimage-plus (org.wysaid), which is not served and
 * holds the device camera. There is no camera here: the shared instance accepts the calls and does nothing.
 */
package org.wysaid.camera;

public class CameraInstance {

    private static CameraInstance instance;

    public static synchronized CameraInstance getInstance() {
        if (instance == null) {
            instance = new CameraInstance();
        }
        return instance;
    }

    public void stopCamera() {
    }

    public void setFocusMode(String focusMode) {
    }
}
