package org.wysaid.nativePort;

/**
 * STAND-IN for org.wysaid.nativePort.CGEImageHandler of android-gpuimage-plus (not served; its
 * native CGE engine renders with OpenGL, which does not run on this host). It holds no image and
 * renders nothing: the calls are accepted and change nothing, so the picture stays as it was given.
 */
public class CGEImageHandler {

    public void setFilterIntensityAtIndex(float intensity, int index, boolean shouldProcess) {
    }

    public void revertImage() {
    }

    public void processFilters() {
    }
}
