/*
 * Renders one filter preview per list item. The item holds a source bitmap and a filter
 * configuration string, and its holder draws the filtered image with an ImageGLSurfaceView. Once
 * the GL surface exists, the bitmap is loaded, the filter applied and the result read back. The
 * result is posted through the holder's Handler, which hides the GL view and shows the bitmap in a
 * GraphImageView. Each row is labelled with the filter string resource plus its adapter position.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.wysaid.view.ImageGLSurfaceView;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.libs.GraphImageView;

public class LooksAdapter extends AbstractItem<LooksAdapter,LooksAdapter.ViewHolder> {

    /**
     * Passed unchanged to setFilterWithConfig, so it must be a configuration string the GL view
     * accepts.
     */
    private String mode;
    private Bitmap bitmap;

    public LooksAdapter(String mode, Bitmap bitmap) {
        this.mode = mode;
        this.bitmap = bitmap;
    }

    public String getMode() {
        return mode;
    }
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.list_thumbnail_item;
    }

    @Override
    public int getType() {
        return R.id.root_layout;
    }

    public class ViewHolder extends FastAdapter.ViewHolder<LooksAdapter>{
        /**
         * Created with the Looper of the thread building the holder, normally the main thread, so
         * showResult applies its view changes there whatever thread delivers the result.
         */
        final Handler handler = new Handler();
        private ImageGLSurfaceView thumbnail;
        private TextView thumnailFilter;
        public GraphImageView img_selected;

        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            thumnailFilter = view.findViewById(R.id.thumbnailFilter);
            img_selected = view.findViewById(R.id.bg_icon_image_mask);

        }

        private void showResult (final Bitmap bitmap) {
            handler.post(() -> {
                thumbnail.setVisibility(View.GONE);
                img_selected.setImageBitmap(bitmap);
            });
        }

        @Override
        public void bindView(LooksAdapter item, List<Object> payloads) {
            // A recycled holder had its GL view hidden and still shows the previous look's image.
            thumbnail.setVisibility(View.VISIBLE);
            img_selected.setImageBitmap(null);

            // Image, filter and result query all wait until the GL surface exists. A holder
            // rebound while attached already has its surface, which is not created again.
            ImageGLSurfaceView.OnSurfaceCreatedCallback render = new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
                @Override
                public void surfaceCreated() {
                    thumbnail.setImageBitmap(item.bitmap);
                    thumbnail.setFilterWithConfig(item.mode);
                    thumbnail.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                        @Override
                        public void get(final Bitmap bitmap) {
                            showResult(bitmap);
                        }
                    });
                }
            };
            // Registered before the attach check so that a surface created later still runs the
            // render.
            thumbnail.setSurfaceCreatedCallback(render);
            if (thumbnail.isAttachedToWindow()) {
                render.surfaceCreated();
            }

            // For example, position 3 yields the filter string, a space and 3.
            thumnailFilter.setText(AppConfig.getAppResources().getString(R.string.filter)
                    +" "+getAdapterPosition());

        }

        @Override
        public void unbindView(@NonNull LooksAdapter item) {

        }
    }
}
