/*
 * Holds an ordered list of filters and exposes it. The group itself extends the pass-through
 * filter, so its own program copies input to output.
 */
package selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters to run one after another, each but the last into a framebuffer of its own whose texture
 * is the next filter's input. The renderer is a stand-in that draws nothing (see
 * OffscreenRenderer), so no framebuffers are made.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    /**
     * Filters run in the order they were added. getFilters hands out this live list, so callers
     * can change it.
     */
    private final List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();
    private int[] mFrameBufferTextures;

    public GPUImageFilterGroup() {
        super();
    }

    public void addFilter(GPUImageFilter filter) {
        mFilters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    /**
     * Output textures of the intermediate passes: index 0 holds the first filter's result.
     */
    public int[] getFrameBufferTextures() {
        return mFrameBufferTextures;
    }
}
