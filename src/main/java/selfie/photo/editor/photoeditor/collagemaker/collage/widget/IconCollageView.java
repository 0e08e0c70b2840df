/*
 * A selectable tile for one collage layout preview. It inflates a background image, a container, a
 * shadow view and a selection mask. addView and removeAllViews are redirected to the container, so
 * preview content goes inside the tile's frame. setPuzzle hands a CollageViewer to the shadow
 * view, setSelected toggles the mask, and recycle frees the background image.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageViewer;
import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.UtilsBitmap;
import selfie.photo.editor.photoeditor.collagemaker.collage.view.ShadowBackgroundView;
import selfie.photo.editor.photoeditor.collagemaker.utils.MobResolutionInfoUtil;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;

public class IconCollageView extends RelativeLayout {

    private ShadowBackgroundView icon_shadow_view;
    private ImageView bgImage;
    private RelativeLayout conteneur;
    private CollageViewer collageViewer;
    private View selectMask;

    private View.OnClickListener listener;

    public IconCollageView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_icon_collage, this, true);

        bgImage = findViewById(R.id.bg_image);
        conteneur = findViewById(R.id.conteneur);
        selectMask = findViewById(R.id.selected_mask);
        icon_shadow_view = findViewById(R.id.icon_shadow_view);
        // On small screens, background and mask are 57dp and the container and shadow 55dp, all
        // centred.
        if (Utility.isMinScreen()) {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(MobResolutionInfoUtil.dp2px(getContext(), 57), MobResolutionInfoUtil.dp2px(getContext(), 57));
            layoutParams1.addRule(CENTER_IN_PARENT, TRUE);
            bgImage.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(MobResolutionInfoUtil.dp2px(getContext(), 55), MobResolutionInfoUtil.dp2px(getContext(), 55));
            layoutParams2.addRule(CENTER_IN_PARENT, TRUE);
            conteneur.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(MobResolutionInfoUtil.dp2px(getContext(), 57), MobResolutionInfoUtil.dp2px(getContext(), 57));
            layoutParams3.addRule(CENTER_IN_PARENT, TRUE);
            selectMask.setLayoutParams(layoutParams3);

            // The shadow shares the container's LayoutParams object, so it gets the same 55dp
            // centred size.
            icon_shadow_view.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Only this one-argument overload is redirected, and the other overloads are inherited
     * unchanged. While conteneur is still null, the child is silently dropped.
     */
    @Override
    public void addView(View child) {
        if (conteneur != null)
            conteneur.addView(child);
    }

    public void setPuzzle(CollageViewer puzzle) {
        collageViewer = puzzle;
        // The shadow view draws from the same CollageViewer that is kept here.
        icon_shadow_view.setPuzzle(collageViewer);
    }

    public void setShadowVisibility(int vis) {
        icon_shadow_view.disableHardwareRendering(icon_shadow_view);
        icon_shadow_view.setVisibility(vis);
    }

    public void setBgBitmap(Bitmap bitmap) {
        bgImage.setImageBitmap(bitmap);

    }

    /**
     * Does not call super, so this view's own selected state is untouched and only the mask
     * changes; INVISIBLE keeps the mask's space in the layout.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {

            selectMask.setVisibility(View.VISIBLE);

        } else {

            selectMask.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Clears only the container's children; the background, shadow and mask stay.
     */
    @Override
    public void removeAllViews() {
        if (conteneur != null)
            conteneur.removeAllViews();
    }

    public void recycle() {
        // After this, bgImage is null, so setBgBitmap must not be called on this tile again.
        UtilsBitmap.RecycleImageView(bgImage);
        bgImage = null;
    }
}
