/*
 * RecyclerView adapter that shows a grid of sticker icons taken from a StickerManager and reports
 * taps through OnItemClickListener. Each cell is sized from the screen width and the column count.
 * On bind its image is cleared and then filled by the shared StickerBitmapPool's callback. Until
 * initData supplies a manager, the adapter reports zero items and binds nothing.
 */
package selfie.photo.editor.photoeditor.collagemaker.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.libs.GraphImageView;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerManager;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerRes;
import selfie.photo.editor.photoeditor.collagemaker.stickers.util.StickerBitmapPool;
import selfie.photo.editor.photoeditor.collagemaker.utils.MobResolutionInfoUtil;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.Holder> {
    private Context mContext;
    /**
     * Collects every holder created in onCreateViewHolder.
     */
    private List<StickerAdapter.Holder> holders = new ArrayList();
    private int column;
    private StickerManager assetsManager;
    private StickerAdapter.OnItemClickListener listener;
    /**
     * Pixels taken off each cell's side in layouts other than three columns; the default is 30.
     */
    private int padding = 30;
    private StickerBitmapPool pool;

    public StickerAdapter(Context context, int column) {
        this.mContext = context;
        this.column = column;
        this.pool = StickerBitmapPool.getInstance();
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public StickerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        StickerAdapter.Holder holder = new StickerAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, null, true));
        // Three columns get a quarter of the screen width; any other count gets a fifth minus
        // padding. For example, a width of 1080 gives 270 with three columns, and 1080/5 - 30 =
        // 186 otherwise.
        int w = column == 3 ? MobResolutionInfoUtil.screenWidth(parent.getContext()) / 4 : MobResolutionInfoUtil.screenWidth(parent.getContext()) / 5 - this.padding;
        // Height uses the same formula as width, so cells are square.
        int h = column == 3 ? MobResolutionInfoUtil.screenWidth(parent.getContext()) / 4 : MobResolutionInfoUtil.screenWidth(parent.getContext()) / 5 - this.padding;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w,  h);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = MobResolutionInfoUtil.dp2px(parent.getContext(), 10.0F);
        holder.item.get().setLayoutParams(layoutParams);
        this.holders.add(holder);
        return holder;
    }

    public void onBindViewHolder(final StickerAdapter.Holder holder, final int position) {
        if (this.assetsManager != null) {
            StickerRes data = (StickerRes)this.assetsManager.getRes(position);
            if (holder.item.get() != null) {
                // Clearing the image stops a recycled cell from showing its previous sticker until
                // the pool's callback supplies this one.
                holder.item.get().setImageBitmap(null);
                this.pool.getIconBitmap(this.mContext, data.getIconFileName(), new StickerBitmapPool.OnBitmapOperationListener() {
                    public void operation(Bitmap bitmap) {
                        holder.item.get().setImageBitmap(bitmap);
                    }
                });
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (StickerAdapter.this.listener != null) {
                        // The resource is fetched again at click time using the position captured
                        // at bind.
                        StickerAdapter.this.listener.onItemClick(StickerAdapter.this.assetsManager.getRes(position), position);
                    }

                }
            });
        }

    }

    public int getItemCount() {
        // Zero until initData sets a manager.
        return this.assetsManager != null ? this.assetsManager.getCount() : 0;
    }

    public void initData(StickerManager assetsManager) {
        this.assetsManager = assetsManager;
        // Rebinds the whole list against the new manager's resources.
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(StickerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void dispose() {
    }

    class Holder extends RecyclerView.ViewHolder {
        /**
         * Held weakly, so the holder alone does not keep the image view alive.
         */
        private WeakReference<GraphImageView> item;

        public Holder(View itemView) {
            super(itemView);
            this.item = new WeakReference(itemView.findViewById(R.id.sticker_item));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(PESRes data, int position);
    }
}
