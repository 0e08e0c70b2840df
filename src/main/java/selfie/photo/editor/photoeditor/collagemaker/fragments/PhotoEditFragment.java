/*
 * Runs a one-photo editor: the image named by the "URL" argument is decoded on an io thread into
 * mainBitmap, and each tool then works on views laid over or in place of mainImage. A tap in the
 * bottom tool list is passed to the hosting MainActivity through setOnClickbottomMode, and the
 * public edit and click methods are the entry points that set the mode number, show a tool's
 * overlays and fill its option list, some of them handing item choices back to the activity. The
 * apply/cancel bar switches on that mode number: apply hands the tool's output to changeMain or
 * changeMainBitmap, which record the old and new bitmaps with RedoUndoControl and count the edit,
 * and both paths call hideAllBar to put the views back. Saving writes mainBitmap on an io thread
 * and is refused until at least one edit has been counted.
 */
package selfie.photo.editor.photoeditor.collagemaker.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.ISelectionListener;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.ImageGLSurfaceView;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BrushEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.CollageOptionEnum;
import selfie.photo.editor.photoeditor.collagemaker.activities.BaseActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.CollageActivity;
import selfie.photo.editor.photoeditor.collagemaker.activities.MainActivity;
import selfie.photo.editor.photoeditor.collagemaker.adapter.BottomMode;
import selfie.photo.editor.photoeditor.collagemaker.adapter.LooksAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.MirrorAdapter;
import selfie.photo.editor.photoeditor.collagemaker.adapter.OverlayAdapter;
import selfie.photo.editor.photoeditor.collagemaker.brush.ColorPickerModel;
import selfie.photo.editor.photoeditor.collagemaker.collage.CollageAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.CollageUtilConfig;
import selfie.photo.editor.photoeditor.collagemaker.collage.adapter.CollageaListData;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageViewer;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.DefaultBuilderView;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.ViewFactory;
import selfie.photo.editor.photoeditor.collagemaker.collage.dialog.FullScreenDialogFragment;
import selfie.photo.editor.photoeditor.collagemaker.collage.dialog.SaveImageDialog;
import selfie.photo.editor.photoeditor.collagemaker.collage.gallery.SelectedItem;
import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.OnBitmapCropListener;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.GPUFilter;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.GPUFilterRes;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.LayoutPManager;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.PExtraRes;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.AssetsData;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.AsyncBitmapCropExecute;
import selfie.photo.editor.photoeditor.collagemaker.collage.view.OperationCollageView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.FilterAdjustView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.FilterView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGImageAdapterMode;
import selfie.photo.editor.photoeditor.collagemaker.crop.CropIwaView;
import selfie.photo.editor.photoeditor.collagemaker.crop.image.CropIwaResultReceiver;
import selfie.photo.editor.photoeditor.collagemaker.data.BrushColor;
import selfie.photo.editor.photoeditor.collagemaker.data.GalleryData;
import selfie.photo.editor.photoeditor.collagemaker.data.TextFonts;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterFactory;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilter;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilterGroup;
import selfie.photo.editor.photoeditor.collagemaker.filter.listener.OnPostFilteredListener;
import selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment.AdjustmentView;
import selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment.CropFragment;
import selfie.photo.editor.photoeditor.collagemaker.fragments.photoEditorFragment.StickerEditFragment;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;
import selfie.photo.editor.photoeditor.collagemaker.libs.GraphImageView;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;
import selfie.photo.editor.photoeditor.collagemaker.stickers.DrawableSticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.StickerView;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerRes;
import selfie.photo.editor.photoeditor.collagemaker.stickers.view.StickerComponent;
import selfie.photo.editor.photoeditor.collagemaker.text.FontPickerModel;
import selfie.photo.editor.photoeditor.collagemaker.text.TextListData;
import selfie.photo.editor.photoeditor.collagemaker.text.helper.TextAdapter;
import selfie.photo.editor.photoeditor.collagemaker.utils.BitmapUtils;
import selfie.photo.editor.photoeditor.collagemaker.utils.HRecycler;
import selfie.photo.editor.photoeditor.collagemaker.utils.MobResolutionInfoUtil;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;
import selfie.photo.editor.photoeditor.collagemaker.view.BrushDrawingView;
import selfie.photo.editor.photoeditor.collagemaker.view.FreeHandCropView;
import selfie.photo.editor.photoeditor.collagemaker.view.PeekThroughImageView;
import selfie.photo.editor.photoeditor.collagemaker.view.SquareRelativeLayout;
import selfie.photo.editor.photoeditor.collagemaker.view.zoomInZoomOut.ZoomageView;
import selfie.photo.editor.photoeditor.collagemaker.widget.RedoUndoControl;
import selfie.photo.editor.photoeditor.collagemaker.widget.adapter.BlurOptAdapter;
import selfie.photo.editor.photoeditor.collagemaker.widget.adapter.BrushOptAdapter;
import selfie.photo.editor.photoeditor.collagemaker.widget.adapter.FreeHandAdapter;
import selfie.photo.editor.photoeditor.collagemaker.widget.tooltip.SimpleTooltip;

public class PhotoEditFragment extends Fragment implements CropIwaResultReceiver.Listener, FullScreenDialogFragment.OnConfirmListener, FullScreenDialogFragment.OnDiscardListener, FreeHandCropView.ImageCropListener, OperationCollageView.TouchView {

    /**
     * Shows mainBitmap, or a filter or flip preview in its place. Most tools hide it and draw on
     * views laid out with Utility.setLayout(mainImage), so their content lines up with the
     * picture, and hideAllBar makes it visible again.
     */
    public PhotoView mainImage;
    /**
     * The committed image. It is written only by changeMain and changeMainBitmap, so each recorded
     * edit passes through RedoUndoControl; previews and tool results are held in other views or
     * fields until apply.
     */
    private Bitmap mainBitmap;
    private FrameLayout bottomGallery;
    private FrameLayout stickerMenu;
    private GraphImageView brush_image;
    public LinearLayout seekLayout;
    /**
     * Sticker picker; non-null only between addStickerSelect attaching it to stickerMenu and
     * removeStickerSelect detaching it.
     */
    private StickerComponent stickerComponent;
    private CropFragment cropFragment;
    private StickerEditFragment stickerEditFragment;
    public CropIwaView cropView;
    public StickerView stickerView;
    private StickerView squareStickerView;
    private HRecycler listView;
    private HRecycler adjustRecycler;
    public LinearLayout textView;
    public LinearLayout adjust_layout;
    private LinearLayout viewOpacity;
    private LinearLayout brushView;
    private LinearLayout blur_brush_Id;
    private HRecycler colorListView;
    private RelativeLayout touch_undo_redo;
    private HRecycler bgOptionlistView;
    private FastAdapter brushAdapter;
    private BrushDrawingView brushDrawingView;
    private PeekThroughImageView peekThroughImageView;
    private SquareRelativeLayout squareBAckground;
    private SeekBar brushSize;
    public SeekBar seekBar;
    public SeekBar textOpacity;
    public ImageGLSurfaceView glSurfaceView;
    /**
     * Built in initView with the undo panel. Its mEditCache being non-null is the test for showing
     * that panel after apply or cancel and for showing the compare overlay.
     */
    private RedoUndoControl redoUndoController;
    /**
     * Last pencil or eraser choice in the brush tool. SIZE and COLOR taps leave it as it is, so
     * the size panel and size slider act on whichever of the two was picked last; it is null until
     * one is picked, and then size changes are dropped.
     */
    private BrushEnum currentMode;
    private TextSticker sticker;
    private SeekBar brushOpacity;
    private SeekBar blurTouch;
    private SeekBar brushTouch;
    private SeekBar blurBar;
    private LinearLayout blurId;
    private ZoomageView zoomImage;
    private HRecycler toolListView;
    private ViewFlipper eraserFliper;
    private ImageView eraser;
    private ImageView noneraser;
    private HRecycler overlayType;
    private SeekBar overlayOpacity;
    private LinearLayout overlay_id;
    private ImageView compare;
    private GraphImageView main_compare_image;
    private FrameLayout workSpce;
    /**
     * Working result of flip, mirror and rotate. Each tap transforms it again, so taps build on
     * each other; editMode sets it to null, and apply in mode 4 commits it, where a null value
     * leaves mainBitmap alone because changeMainBitmap ignores null.
     */
    private Bitmap bmptmp;
    private ViewFlipper bannerFlipper;
    private ImageView ivUndo;
    private ImageView ivRedo;
    /**
     * Filter strength slider, created by addAdjustLayout and set back to null by
     * removeAdjustLayout or by apply and cancel in mode 0.
     */
    private FilterAdjustView filterAdjustView;
    private FilterView filterView;
    /**
     * Last value of the filter strength slider, stored on every move but only rendered when the
     * thumb is released.
     */
    private int filterProgress;
    private boolean allFlag;
    /**
     * Counts recorded edits. onSaveTaskDone refuses to save while it is 0. markSaved leaves it
     * as it is, so after the first edit every later save goes ahead.
     */
    public int numberOfOperations = 0;
    /**
     * Values set in this class: 0 filter, 1 crop, 2 brush, 3 sticker, 4 flip/mirror/rotate, 5
     * text, 6 adjust, 7 looks, 8 free-hand cut, 9 blur, 10 square, 11 overlay, 12 mirror collage.
     * ApplyBarListener switches on these same numbers, so a new tool needs a new number in
     * both places.
     */
    public int mode; //current editing mode
    /**
     * Snapshot of mainBitmap taken when the filter tool or a flip/mirror/rotate step starts;
     * cancelling mode 0 puts it back into mainImage so the preview disappears.
     */
    private Bitmap currentBitmap;
    /**
     * Set to false by every recorded edit and to true by markSaved after a save succeeds.
     */
    public boolean isBeenSaved = false;
    /**
     * Last filtered preview, written by the filter bar and by the strength slider. startFilter
     * sets it to null, and apply in mode 0 commits whatever it holds.
     */
    private Bitmap filterPreview;
    /**
     * Sticker list handed over by the sticker picker; cancelling modes 8 and 10 clears it.
     */
    public List<StickerRes> resource;
    private AdjustmentView adjustmentView;
    private HRecycler textOptionView;
    /**
     * Free-hand cut view made by editFreeHand and added to the containers layout; both apply and
     * cancel in mode 8 remove it again.
     */
    private View freeHandView;
    private View rootView;
    private Dialog loadingDialog;
    /**
     * Set in onCreateView. getA casts it, so before onCreateView getA returns null and any call
     * through it fails.
     */
    private Context context;
    private OperationCollageView operationCollageView;

    /**
     * Half the display width and height in pixels, set in initView and used as the target size
     * when loadImage samples the source down. On a 1080 by 2340 display they are 540 and 1170.
     */
    private int imageWidth, imageHeight;
    private boolean isImageResized = false;
    /**
     * Filter picked last in the filter bar. The strength slider re-renders with its filter type,
     * so adjustAllFilter relies on resourceFilterChanged having set it first.
     */
    private GPUFilterRes gpuFilterRes;

    /**
     * Free-hand tip shown on first use; onDestroyView dismisses it if it is still on screen.
     */
    SimpleTooltip simpleTooltip;
    private int MODE;
    /**
     * Height left for the collage after fixed dp allowances are taken off the screen height; set
     * in onCreateView and passed with sWidth to CollageUtilConfig.InitMaxShowSize.
     */
    private int sHeight;
    private int sWidth;

    /**
     * Adds the filter strength slider to bottomGallery only when none exists. It starts INVISIBLE
     * and is revealed 10 ms later with a 300 ms slide up from its own height; the delay lets
     * layout run so getHeight has a value, since a height of 0 would give no slide at all. Moving
     * the thumb only stores filterProgress, and the filter is rendered once on release, so a drag
     * does not start one render per step.
     */
    private void addAdjustLayout() {
        if (filterAdjustView == null) {
            filterAdjustView = new FilterAdjustView(context);
            filterAdjustView.setVisibility(View.INVISIBLE);
            bottomGallery.addView(filterAdjustView);
            handler.postDelayed(() -> {
                filterAdjustView.setVisibility(View.VISIBLE);
                TranslateAnimation anim = new TranslateAnimation(0, 0, filterAdjustView.getHeight(), 0);
                anim.setDuration(300);
                filterAdjustView.startAnimation(anim);
            }, 10);
            filterAdjustView.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    filterProgress = progress;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    adjustAllFilter(filterProgress, allFlag);
                }
            });
        }
    }

    /**
     * Re-renders with the filter type of gpuFilterRes, which resourceFilterChanged must have set
     * before the slider is released.
     */
    private void adjustAllFilter(int progress, boolean isAll) {
        adjustAllFilter(progress, 0, isAll, gpuFilterRes.getFilterType());
    }

    /**
     * Applies the given filter type to the main bitmap with a mix taken from the slider progress.
     */
    private void adjustAllFilter(int progress, int preFilterProgress, boolean isAll, GPUFilterType filterType) {

        final GPUImageFilterGroup filter = new GPUImageFilterGroup();

        // The cast needs the factory to return a GPUImageFilterGroup for this type; any other
        // filter class throws ClassCastException here. Each sub-filter then gets the same mix from
        // GalleryData.range(progress, 0, 1) and is added to the new group built above.
        GPUImageFilterGroup gpuImageFilterGroup = (GPUImageFilterGroup) GPUFilterFactory
                .createFilterForType(getContext(), filterType);
        for (GPUImageFilter gpuImageFilter : gpuImageFilterGroup.getFilters()) {
            gpuImageFilter.setMix(GalleryData.range(progress, 0.0f, 1.0f));
            filter.addFilter(gpuImageFilter);
        }

        if (!isAll) {
            // The preview is rendered on a copy made by asyncBitCrop with 100, not on mainBitmap
            // itself, and is stored in filterPreview so apply in mode 0 can commit it later.
            AsyncBitmapCropExecute.asyncBitCrop(getContext(), getMainBit(), 100, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap cropBit) {
                    GPUFilter.asyncFilterForFilter(cropBit, filter, new FilterListener());
                }

                class FilterListener implements OnPostFilteredListener {

                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        filterPreview = bitmap;
                        // The view is cleared before the new bitmap is set, so the old drawable is
                        // dropped first.
                        mainImage.setImageBitmap(null);
                        mainImage.setImageBitmap(bitmap);
                    }

                }
            });
        }
    }


    @Override
    public void onDestroy() {
        // Shows the action bar again, which onCreateView hid when the editor opened.
        super.onDestroy();
        if (getA().getSupportActionBar() != null)
            getA().getSupportActionBar().show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context must be set first: initView and the size math below read it, and getA casts it.
        context = getContext();
        getA().getSupportActionBar().hide();
        rootView = inflater.inflate(R.layout.fragment_image_edit, container, false);
        final int rightTabHeight;
        // rightTabHeight is 90 dp when the screen is wider than 500 dp and 50 dp otherwise; it is
        // taken off the available height below.
        if (MobResolutionInfoUtil.screenWidthDp(context) > 500) {
            rightTabHeight = MobResolutionInfoUtil.dp2px(context, 90);
        } else {
            rightTabHeight = MobResolutionInfoUtil.dp2px(AppConfig.getInstance(), 50);
        }
        sWidth = MobResolutionInfoUtil.screenWidth(context);
        // Height left for the collage: screen height minus 153 dp on screens Utility.isMinScreen
        // reports, 190 dp on the rest, minus rightTabHeight. On a 2000 px screen where dp2px gives
        // 459 for 153 dp and 150 for 50 dp, that is 2000 − 459 − 150 = 1391.
        if (Utility.isMinScreen()) {
            sHeight = MobResolutionInfoUtil.screenHeight(AppConfig.getInstance()) -
                    MobResolutionInfoUtil.dp2px(AppConfig.getInstance(), 153) - rightTabHeight;
        } else {
            sHeight = MobResolutionInfoUtil.screenHeight(AppConfig.getInstance()) -
                    MobResolutionInfoUtil.dp2px(AppConfig.getInstance(), 190) - rightTabHeight;
        }
        CollageUtilConfig.InitMaxShowSize(sWidth, sHeight);
        // initView has to run before getData: loading shows loadingDialog and changeMain writes to
        // mainImage and glSurfaceView, which are all found in initView.
        initView();
        getData();
        // The root view gets key events only while it has focus, so it is made focusable and asks
        // for focus before the back-key listener is set.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener((v, keyCode, event) -> {
            // Only the key release calls onBack, so one press calls it once rather than for both
            // the down and the up event.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                getA().onBack();
                return true;
            }
            return false;
        });
        return rootView;
    }

    /**
     * Finds every view and wires each slider and button; every tool method uses these fields, so
     * it must run before any of them. panel is looked up before RedoUndoControl is built because
     * the controller is handed that view.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mainImage = rootView.findViewById(R.id.main_image);
        bottomGallery = rootView.findViewById(R.id.bottom_gallery);
        brush_image = rootView.findViewById(R.id.brush_image);
        peekThroughImageView = rootView.findViewById(R.id.blur_view);
        brushDrawingView = rootView.findViewById(R.id.brush_view);
        cropView = rootView.findViewById(R.id.crop_view);
        stickerView = rootView.findViewById(R.id.sticker_view);
        seekBar = rootView.findViewById(R.id.seekBar);
        stickerMenu = rootView.findViewById(R.id.sticker_menu);
        bgOptionlistView = rootView.findViewById(R.id.gb_option);
        colorListView = rootView.findViewById(R.id.color_items);
        textOptionView = rootView.findViewById(R.id.text_option);
        adjust_layout = rootView.findViewById(R.id.adjust_layout);
        touch_undo_redo = rootView.findViewById(R.id.undo_redo_touch);
        workSpce = rootView.findViewById(R.id.work_space);
        listView = rootView.findViewById(R.id.edit_mode);
        adjustRecycler = rootView.findViewById(R.id.adjust_mode);
        panel = rootView.findViewById(R.id.redo_undo_panel);
        main_compare_image = rootView.findViewById(R.id.main_compare_image);
        glSurfaceView = rootView.findViewById(R.id.gl_surface);

        loadingDialog = BaseActivity.getLoadingDialog(getContext(), R.string.loading, false);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        imageWidth = metrics.widthPixels / 2;
        imageHeight = metrics.heightPixels / 2;

        ImageView back_btn = rootView.findViewById(R.id.back_btn);
        back_btn.setImageDrawable(Icon.getIconWithColor(CommunityMaterial.Icon.cmd_arrow_left, R.color.grey600));
        back_btn.setOnClickListener(v -> {
            getA().onBack();
        });
        ImageView save = rootView.findViewById(R.id.save);
        save.setImageDrawable(Icon.getIconColorSize(CommunityMaterial.Icon.cmd_content_save, getResources().getColor(R.color.grey600), 35));
        save.setOnClickListener(new SaveBtnClick());

        bannerFlipper = rootView.findViewById(R.id.navigation_flipper);
        // With no interval and no animations, showNext switches at once. A tool tap calls showNext
        // and the apply bar calls it again, so the two calls have to stay paired or the banner
        // ends on the wrong face.
        bannerFlipper.setFlipInterval(0);
        bannerFlipper.setInAnimation(null);
        bannerFlipper.setOutAnimation(null);

        toolListView = rootView.findViewById(R.id.navigation);
        clickBottomView();

        BottomNavigationView bottomNavigationView = rootView.findViewById(R.id.apply_navigation);
        Menu menu = bottomNavigationView.getMenu();
        menu.findItem(R.id.cancel).setIcon(Icon.getNormalIcon(CommunityMaterial.Icon.cmd_cancel));
        menu.findItem(R.id.apply).setIcon(Icon.getNormalIcon(CommunityMaterial.Icon.cmd_check));
        bottomNavigationView.setOnNavigationItemSelectedListener(new ApplyBarListener());

        redoUndoController = new RedoUndoControl(this, panel);

        brushView = rootView.findViewById(R.id.brush_id);
        textView = rootView.findViewById(R.id.text_id);
        viewOpacity = rootView.findViewById(R.id.view_opacity);
        brushOpacity = rootView.findViewById(R.id.brush_opacity);
        // Each step goes straight to brushDrawingView; the brush size panel fills this slider from
        // getOpacity before it is shown.
        brushOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushDrawingView.setOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        brushSize = rootView.findViewById(R.id.brush_size);
        // A size change goes to the pencil or to the eraser according to currentMode; while
        // neither has been chosen it is dropped.
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentMode == BrushEnum.PENCIL) {
                    brushDrawingView.setBrushSize(progress);
                } else if (currentMode == BrushEnum.ERASER) {
                    brushDrawingView.setBrushEraserSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        textOpacity = rootView.findViewById(R.id.text_opacity);
        // Acts only when the selected sticker is a TextSticker, and uses the progress as alpha
        // only above 10, so values 0 to 10 leave the last alpha in place.
        textOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    if (stickerView != null && progress > 10) {
                        ((TextSticker) stickerView.getCurrentSticker()).setAlpha(progress);
                        stickerView.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekLayout = rootView.findViewById(R.id.seek_layout);
        // Shared intensity slider. In looks mode 7 the progress is divided by 100, so 40 gives 0.4
        // on the GL filter; in other modes it is divided by the bar's max and sent to the
        // adjustment view's active config, so with a max of 200 a progress of 50 gives 0.25.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mode == 7) {
                    glSurfaceView.setFilterIntensity((float) progress / 100.0f);
                } else if (adjustmentView != null) {
                    final float newConfigValue = (float) progress / seekBar.getMax();
                    adjustmentView.mActiveConfig.setIntensity(newConfigValue, true);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        compare = rootView.findViewById(R.id.compare_btn);
        compare.setImageDrawable(Icon.getIcon(CommunityMaterial.Icon.cmd_compare));
        // While pressed, shows mainBitmap over the tool's preview so the committed image can be
        // compared with the pending one, and release hides it. The overlay is made visible only
        // when the undo cache exists and the crop tool is not active, but its bitmap is refreshed
        // on every press. Returning true keeps the touch stream here, so the release reaches this
        // listener.
        compare.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {

                    if (redoUndoController.mEditCache != null) {
                        if (mode != 1)
                            main_compare_image.setVisibility(View.VISIBLE);
                    }
                    main_compare_image.setImageBitmap(getMainBit());
                    break;
                }
                case MotionEvent.ACTION_UP:
                    main_compare_image.setVisibility(View.GONE);
                    break;
            }
            return true;
        });

        squareBAckground = rootView.findViewById(R.id.squareBackground);
        zoomImage = rootView.findViewById(R.id.zoom);
        blur_brush_Id = rootView.findViewById(R.id.blur_brush_id);
        blurTouch = rootView.findViewById(R.id.blur_touch);
        brushTouch = rootView.findViewById(R.id.brush_touch);
        // blurTouch holds the blur radius and brushTouch the blur brush width; the blur tool reads
        // blurTouch directly when it builds its blurred base.
        blurTouch.setProgress(20);
        brushTouch.setProgress(25);
        blurTouch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The radius is applied only on release and only from 1 to 25, so a value of 30
                // leaves both the blurred base and the circle radius unchanged; reblurring on
                // release means BitmapUtils.blur runs once per drag, not once per step.
                if (seekBar.getProgress() > 0 && seekBar.getProgress() <= 25) {
                    brush_image.setImageDrawable(BitmapUtils.blur(getContext(), getMainBit(), seekBar.getProgress()));
                    peekThroughImageView.blurRadius(seekBar.getProgress());
                    peekThroughImageView.invalidate();
                }
            }
        });
        brushTouch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only values above 25 reach the brush, so the starting value of 25 is never sent
                // by this listener.
                if (progress > 25) {
                    brushDrawingView.setBrushBlurSize(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        blurId = rootView.findViewById(R.id.blur_id);
        blurBar = rootView.findViewById(R.id.blur);
        // Blurs mainBitmap again as the square background on release, skipping 0. Its start value
        // of 20 matches the radius squareImage uses for the first background.
        blurBar.setProgress(20);
        blurBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() > 0) {
                    squareBAckground.setBackground(BitmapUtils.blur(getContext(), getMainBit(), seekBar.getProgress()));
                }
            }
        });

        operationCollageView = rootView.findViewById(R.id.operationMirror);
        // Selecting a collage cell that has no original image Uri cancels the selection; a filled
        // cell opens the flip/mirror/rotate list, which then acts on that cell.
        operationCollageView.setSelectedEditListener(selected -> {
            if (selected) {
                if (operationCollageView.getSelectedLayout().getSelectedImageLayout()
                        .getOriImageUri() == null) {
                    operationCollageView.cancelSelectLayout();
                } else {
                    editMirrorMode();
                }
            }
        });
        operationCollageView.setTouchView(this);

        ivUndo = rootView.findViewById(R.id.iv_undo);
        ivUndo.setImageDrawable(Icon.getIcon(CommunityMaterial.Icon2.cmd_undo));
        ivRedo = rootView.findViewById(R.id.iv_redo);
        ivRedo.setImageDrawable(Icon.getIcon(CommunityMaterial.Icon2.cmd_redo));
        ivUndo.setOnClickListener(v -> {
            undo();
        });
        ivRedo.setOnClickListener(v -> {
            redo();
        });
        overlay_id = rootView.findViewById(R.id.overlay_id);
        overlayOpacity = rootView.findViewById(R.id.overlay_opacity);
        overlayType = rootView.findViewById(R.id.overlay_type);
        // setProgress runs before the listener is attached, so the start value of 50 is not pushed
        // to brushDrawingView until the user moves the bar. The alpha sent is twice the progress,
        // so 50 gives 100.
        overlayOpacity.setProgress(50);
        overlayOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushDrawingView.setOverlayAlpha(progress * 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        eraserFliper = rootView.findViewById(R.id.eraser_flipper);
        eraser = rootView.findViewById(R.id.eraser);
        eraser.setImageDrawable(Icon.getIcon(CommunityMaterial.Icon.cmd_eraser));
        noneraser = rootView.findViewById(R.id.noneraser);
        noneraser.setImageDrawable(Icon.getIcon(CommunityMaterial.Icon.cmd_eraser_variant));
        // The two eraser buttons sit in a flipper and swap on each tap: eraser turns
        // setBrushDrawingEMode off and shows the undo/redo buttons, noneraser turns it on and
        // hides them, and each then flips so the other button is shown.
        eraser.setOnClickListener(v -> {
            brushDrawingView.setBrushDrawingEMode(false);
            brushDrawingView.removePointer(false);
            touch_undo_redo.setVisibility(View.VISIBLE);
            eraserFliper.showNext();
        });
        noneraser.setOnClickListener(v -> {
            brushDrawingView.setBrushDrawingEMode(true);
            touch_undo_redo.setVisibility(View.GONE);
            brushDrawingView.removePointer(true);
            eraserFliper.showNext();
        });
    }

    /**
     * Undo and redo step through the strokes held by brushDrawingView only, not through
     * RedoUndoControl.
     */
    private void undo() {
        brushDrawingView.undo();
    }

    private void redo() {
        brushDrawingView.redo();
    }

    /**
     * Needs a "URL" string in the fragment arguments; mirrorImage parses the same value again as a
     * Uri for every collage frame.
     */
    private void getData() {
        String imagePath = getArguments().getString("URL");
        loadImageFromFile(imagePath);
    }

    private void loadImageFromFile(String path) {
        // Clearing the composite first cancels a load or save still running, so only one result
        // reaches the views. The decode runs on the io scheduler and its result is handled on the
        // main thread; doFinally dismisses the dialog on success, on error and on disposal. The
        // loaded image goes in with record false, so opening it counts no edit and
        // numberOfOperations stays 0.
        compositeDisposable.clear();
        Disposable disposable = loadImage(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> loadingDialog.show())
                .doFinally(() -> loadingDialog.dismiss())
                .subscribe(bitmap -> {
                            changeMain(bitmap, false);
                        },
                        throwable -> {
                            Utility.showToast(R.string.load_error);
                        });
        compositeDisposable.add(disposable);
    }

    /**
     * Fills the tool list and marks the first entry. A tap shows the compare button for every tool
     * but crop, tells MainActivity which tool was picked, switches the banner to the apply bar and
     * hides the undo panel. Free-hand differs when getA().isFirstTime() is true: a tooltip is
     * shown instead and the tool is not opened on that tap.
     */
    private void clickBottomView() {
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        toolListView.setAdapter(fastAdapter);
        itemAdapter.add(GalleryData.createBottomOptionList());
        fastAdapter.withSelectable(true);
        fastAdapter.select(0);
        fastAdapter.withOnClickListener(new OnClickListener<BottomMode>() {
            @Override
            public boolean onClick(View view, IAdapter<BottomMode> iAdapter, BottomMode item, int i) {
                if (item.mode != BottomEnum.CROP) {
                    compare.setVisibility(View.VISIBLE);
                }
                if (item.mode == BottomEnum.FREEHAND) {
                    if (getA().isFirstTime()) {
                        simpleTooltip = new SimpleTooltip.Builder(context)
                                .anchorView(view)
                                .text(R.string.freeHandTip)
                                .gravity(Gravity.TOP)
                                .animated(true)
                                .transparentOverlay(false)
                                .overlayWindowBackgroundColor(Color.BLACK).build();
                        simpleTooltip.show();
                    } else {
                        getA().setOnClickbottomMode(item.mode);
                        bannerFlipper.showNext();
                        panel.setVisibility(View.GONE);
                    }
                } else {
                    getA().setOnClickbottomMode(item.mode);
                    bannerFlipper.showNext();
                    panel.setVisibility(View.GONE);
                }
                return true;
            }
        });
    }

    /**
     * Mode 9. Brush shows a blurred copy of mainBitmap in brush_image with brushDrawingView on top
     * holding mainBitmap; circular uses peekThroughImageView over the same area with blurTouch as
     * its radius; size only shows the blur sliders. Deselecting an option hides the sliders.
     */
    public void editBlur() {
        mode = 9;
        glSurfaceView.setVisibility(View.GONE);
        ItemAdapter itemAdapter = new ItemAdapter();
        brushAdapter = FastAdapter.with(itemAdapter);
        bgOptionlistView.setVisibility(View.VISIBLE);
        bgOptionlistView.setAdapter(brushAdapter);
        itemAdapter.add(GalleryData.getBlurItem());
        brushAdapter.withSelectable(true);
        brushAdapter.withSelectionListener(new ISelectionListener<BlurOptAdapter>() {
            @Override
            public void onSelectionChanged(BlurOptAdapter item, boolean selected) {
                if (!selected) {
                    blur_brush_Id.setVisibility(View.GONE);
                } else {
                    switch (item.mode) {
                        case BRUSH:
                            peekThroughImageView.setVisibility(View.GONE);
                            touch_undo_redo.setVisibility(View.VISIBLE);
                            brush_image.setVisibility(View.VISIBLE);
                            brush_image.setImageDrawable(BitmapUtils.blur(getContext(), getMainBit(), blurTouch.getProgress()));
                            brushDrawingView.setVisibility(View.VISIBLE);
                            brushDrawingView.setLayoutParams(Utility.setLayout(mainImage));
                            brushDrawingView.setImage(getMainBit());
                            brushDrawingView.invalidate();
                            break;
                        case CIRCULAR:
                            touch_undo_redo.setVisibility(View.GONE);
                            peekThroughImageView.setVisibility(View.VISIBLE);
                            peekThroughImageView.setLayoutParams(Utility.setLayout(mainImage));
                            peekThroughImageView.setImageBitmap(getMainBit());
                            peekThroughImageView.setCircle(getMainBit());
                            peekThroughImageView.blurRadius(blurTouch.getProgress());
                            break;
                        case SIZE:
                            blur_brush_Id.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        });
        brushAdapter.select(0);
    }

    /**
     * Mode 2. mainImage is hidden and brush_image shows mainBitmap under brushDrawingView, which
     * takes mainImage's layout so strokes line up with the picture; apply merges brush_image with
     * the captured strokes.
     */
    public void clickBrushView() {
        mode = 2;
        brush_image.setVisibility(View.VISIBLE);
        brush_image.setImageBitmap(getMainBit());
        bgOptionlistView.setVisibility(View.VISIBLE);
        ItemAdapter itemAdapter = new ItemAdapter();
        brushAdapter = FastAdapter.with(itemAdapter);
        bgOptionlistView.setAdapter(brushAdapter);
        itemAdapter.add(GalleryData.getBrushItem());
        brushAdapter.withSelectable(true);
        brushAdapter.withOnClickListener(new OnClickListener<BrushOptAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<BrushOptAdapter> iAdapter, BrushOptAdapter item, int i) {
                // SIZE and COLOR open panels rather than choosing a brush, so they leave
                // currentMode as it was.
                if (item.mode == BrushEnum.SIZE || item.mode == BrushEnum.COLOR) {

                } else {
                    currentMode = item.mode;
                }
                if (item.mode == BrushEnum.COLOR) {
                    brushView.setVisibility(View.GONE);
                }

                // A selected item starts its brush or opens the color list. Otherwise SIZE shows
                // the size panel filled from the current pencil or eraser, with the opacity row
                // only for the pencil, and any other item hides the panel.
                if (item.isSelected()) {
                    brushClick(item.mode);
                } else {
                    if (item.mode == BrushEnum.SIZE) {
                        if (currentMode == BrushEnum.PENCIL) {
                            brushView.setVisibility(View.VISIBLE);
                            viewOpacity.setVisibility(View.VISIBLE);
                            brushSize.setProgress((int) brushDrawingView.getBrushSize());
                            brushOpacity.setProgress(brushDrawingView.getOpacity());
                        } else if (currentMode == BrushEnum.ERASER) {
                            brushView.setVisibility(View.VISIBLE);
                            viewOpacity.setVisibility(View.GONE);
                            brushSize.setProgress((int) brushDrawingView.getEraserSize());
                        }
                    } else {
                        brushView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
        // select(0, true) fires the click listener for the first option, so a brush is set up as
        // the tool opens.
        brushAdapter.select(0, true);
        touch_undo_redo.setVisibility(View.VISIBLE);
        brushDrawingView.setVisibility(View.VISIBLE);
        brushDrawingView.setLayoutParams(Utility.setLayout(mainImage));
        mainImage.setVisibility(View.GONE);
    }

    /**
     * Mode 8. The cut view gets a mutable ARGB_8888 copy, so drawing the cut never writes into
     * mainBitmap, and it is added to containers with mainImage's layout. This fragment is passed
     * as its listener, and onClickDialogPositiveButton builds the next step from the cut piece.
     */
    public void editFreeHand() {
        mode = 8;
        freeHandView = new FreeHandCropView(context, getMainBit().copy(Bitmap.Config.ARGB_8888, true), this);
        LinearLayout containers = rootView.findViewById(R.id.containers);
        containers.addView(freeHandView, Utility.setLayout(mainImage));
        mainImage.setVisibility(View.GONE);
    }

    /**
     * Mode 7. The GL surface shows mainBitmap, and each selected looks category hands
     * MainActivity.setLookModeClick a compressed copy that is made once on entry and reused for
     * every pick; apply reads the GL result back.
     */
    public void editLooks() {
        mode = 7;
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        bgOptionlistView.setVisibility(View.VISIBLE);
        glSurfaceView.setVisibility(View.VISIBLE);
        glSurfaceView.setLayoutParams(Utility.setLayout(mainImage));
        glSurfaceView.setImageBitmap(getMainBit());
        bgOptionlistView.setAdapter(fastAdapter);
        itemAdapter.add(AssetsData.getAllFilters());
        fastAdapter.withSelectable(true);
        Bitmap bitmap = BitmapUtils.compress(getMainBit());
        fastAdapter.withSelectionListener(new ISelectionListener<OverlayAdapter>() {
            @Override
            public void onSelectionChanged(OverlayAdapter item, boolean selected) {
                if (item.isSelected()) {
                    getA().setLookModeClick(item.getLayouttype(), bitmap);
                }
            }
        });
        fastAdapter.select(0);
        mainImage.setVisibility(View.GONE);
    }

    /**
     * Mode 6. The adjustment controls live in an AdjustmentView child fragment that replaces the
     * contents of bottom_gallery; apply and cancel call its applyAdjustedImage and backToMain.
     */
    public void editImage() {
        glSurfaceView.setVisibility(View.VISIBLE);
        mode = 6;
        colorListView.setVisibility(View.GONE);
        mainImage.setVisibility(View.GONE);
        bottomGallery.setVisibility(View.VISIBLE);
        bottomGallery.removeAllViews();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        adjustmentView = new AdjustmentView();
        fragmentTransaction.replace(R.id.bottom_gallery, adjustmentView).commit();

        adjust_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 5. setTextStickerView puts mainBitmap under stickerView and installs
     * StickerEditFragment, whose applyStickerImage the apply bar calls. Add places a new centred
     * blue text sticker with the default string; font and color reuse colorListView as a picker;
     * opacity shows the text alpha slider.
     */
    public void editText() {
        mode = 5;
        if (textOptionView != null) {
            textOptionView.setVisibility(View.VISIBLE);
        }
        setTextStickerView();

        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        textOptionView.setAdapter(fastAdapter);
        itemAdapter.add(TextListData.createOptionList());
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<TextAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<TextAdapter> iAdapter, TextAdapter item, int i) {
                switch (item.mode) {
                    case ADD:
                        TextSticker sticker = new TextSticker(getContext());
                        sticker.setText(getResources().getString(R.string.click_edit));
                        sticker.setTextColor(Color.BLUE);
                        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        sticker.resizeText();
                        stickerView.addSticker(sticker);
                        break;
                    case EDIT:
                        Utility.alertDialog(getA(), stickerView);
                        break;
                    case FONT:
                        textView.setVisibility(View.GONE);
                        clickFontBGMode();
                        break;
                    case COLOR:
                        textView.setVisibility(View.GONE);
                        // The field mode is 5 at this point, which sends color picks to the
                        // selected text sticker rather than the brush.
                        clickColorBGMode(mode);
                        break;
                    case OPACITY:
                        clickTextBGMode();
                        break;
                }
                return true;
            }
        });
    }

    private void clickTextBGMode() {
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 4. Flip, mirror and rotate are previewed on mainImage only; mainBitmap stays as it was
     * until apply in mode 4 commits bmptmp, and cancel shows mainBitmap again.
     */
    public void editMode() {
        glSurfaceView.setVisibility(View.GONE);
        mode = 4;
        // start flip/mirror/rotate from the current main bitmap
        bmptmp = null;
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        listView.setAdapter(fastAdapter);
        itemAdapter.add(CollageaListData.createOptionList());
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<CollageAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<CollageAdapter> iAdapter, CollageAdapter collageAdapter, int i) {
                selectAdjustmentMode(collageAdapter.mode);
                return true;
            }
        });
    }

    /**
     * Offers the same option list as editMode, but the actions go to the selected cell of
     * operationCollageView and produce no bmptmp. It sets no mode, so the mirror collage's mode 12
     * stays current for the apply bar.
     */
    public void editMirrorMode() {
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        listView.setAdapter(fastAdapter);
        itemAdapter.add(CollageaListData.createOptionList());
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<CollageAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<CollageAdapter> iAdapter, CollageAdapter collageAdapter, int i) {
                selectAdjustmentMirrorMode(collageAdapter.mode);
                return true;
            }
        });
    }

    private void selectAdjustmentMirrorMode(CollageOptionEnum item) {
        if (item == CollageOptionEnum.FLIP) {
            operationCollageView.flipVertical();
        } else if (item == CollageOptionEnum.MIRROR) {
            operationCollageView.flipHorizontal();
        } else if (item == CollageOptionEnum.ROTATE) {
            operationCollageView.rotationSelectLayout();
        }
    }

    /**
     * Each transform starts from bmptmp when it is set, so repeated taps build on each other: two
     * ROTATE taps give 180 degrees, and FLIP then FLIP gives back the starting image. A null or
     * recycled source is skipped, and createBitmap returns a new bitmap each time.
     */
    private void selectAdjustmentMode(CollageOptionEnum item) {
        currentBitmap = getMainBit();
        if (item == CollageOptionEnum.FLIP) {
            Bitmap source = bmptmp;
            if (source == null) {
                source = getMainBit();
            }
            if (null != source && !source.isRecycled()) {
                Matrix matrix = new Matrix();
                // vertical flip
                matrix.preScale(1, -1);
                bmptmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                mainImage.setImageBitmap(bmptmp);
            }
        } else if (item == CollageOptionEnum.MIRROR) {
            Bitmap source = bmptmp;
            if (source == null) {
                source = getMainBit();
            }
            if (null != source && !source.isRecycled()) {
                Matrix matrix = new Matrix();
                // horizontal mirror
                matrix.preScale(-1, 1);
                bmptmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                mainImage.setImageBitmap(bmptmp);
            }
        } else if (item == CollageOptionEnum.ROTATE) {
            Bitmap source = bmptmp;
            if (source == null) {
                source = getMainBit();
            }
            if (null != source && !source.isRecycled()) {
                Matrix matrix = new Matrix();
                // Rotating 90 degrees about the centre swaps the sides of the output: an 800 by
                // 600 source gives a 600 by 800 bitmap, because createBitmap sizes the result to
                // the transformed bounds.
                matrix.postRotate(90, source.getWidth() / 2, source.getHeight() / 2);
                bmptmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                mainImage.setImageBitmap(bmptmp);
            }
        }
    }


    /**
     * Mode 1. The crop view receives mainBitmap through a Uri made by Utility.getImageUri, and the
     * CropFragment goes into bottom_gallery; both happen in a task posted to the handler, so they
     * run after this method returns.
     */
    public void cropView() {
        mode = 1;
        bottomGallery.setVisibility(View.VISIBLE);
        bottomGallery.removeAllViews();
        cropView.setVisibility(View.VISIBLE);
        mainImage.setVisibility(View.GONE);
        new Handler().post(() -> {
            cropView.setImageUri(Utility.getImageUri(getMainBit()));
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            cropFragment = new CropFragment();
            fragmentTransaction.replace(R.id.bottom_gallery, cropFragment).commit();
        });

    }

    private void hideAllBar() {
        hideAllBar(false, false);
    }

    /**
     * Returns the screen to the plain editor: closes the sticker picker, resets the brush views,
     * shows mainImage again and hides each tool panel that is visible. Every call in this class
     * passes false for addAdjustLayout, so the brush reset runs each time. An exception prints its
     * trace and leaves the panels after it as they are.
     */
    private void hideAllBar(boolean backFlipper, boolean addAdjustLayout) {
        try {
            removeStickerSelect();
            if (!addAdjustLayout) {
                brushDrawingView.setBrushDrawingMode(false);
                brush_image.setVisibility(View.GONE);
                brushDrawingView.setVisibility(View.GONE);
                // clearAll drops the strokes left in brushDrawingView, so the next brush, blur or
                // overlay session starts with none.
                brushDrawingView.clearAll();
                mainImage.setVisibility(View.VISIBLE);
            }

            if (peekThroughImageView.getVisibility() == View.VISIBLE) {
                peekThroughImageView.setVisibility(View.GONE);
            }

            if (brushView != null && brushView.getVisibility() == View.VISIBLE) {
                brushView.setVisibility(View.GONE);
            }
            if (colorListView.getVisibility() == View.VISIBLE) {
                colorListView.setVisibility(View.GONE);
            }
            if (overlay_id.getVisibility() == View.VISIBLE) {
                overlay_id.setVisibility(View.GONE);
            }
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }

            if (textOptionView.getVisibility() == View.VISIBLE) {
                textOptionView.setVisibility(View.GONE);
            }
            if (textView.getVisibility() == View.VISIBLE) {
                textView.setVisibility(View.GONE);
            }
            if (seekLayout.getVisibility() == View.VISIBLE) {
                seekLayout.setVisibility(View.GONE);
            }
            if (blurId.getVisibility() == View.VISIBLE) {
                blurId.setVisibility(View.GONE);
            }

            if (glSurfaceView.getVisibility() == View.VISIBLE) {
                glSurfaceView.setVisibility(View.GONE);
            }
            if (blur_brush_Id.getVisibility() == View.VISIBLE) {
                blur_brush_Id.setVisibility(View.GONE);
            }
            if (eraserFliper.getVisibility() == View.VISIBLE) {
                eraserFliper.setVisibility(View.GONE);
            }
            if (touch_undo_redo.getVisibility() == View.VISIBLE) {
                touch_undo_redo.setVisibility(View.GONE);
            }
            if (squareBAckground.getVisibility() == View.VISIBLE) {
                squareBAckground.setVisibility(View.GONE);
            }
            if (bgOptionlistView.getVisibility() == View.VISIBLE) {
                bgOptionlistView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PENCIL and ERASER close the size panel and switch the brush view; COLOR opens the color list
     * with 2, so picks go to the brush.
     */
    private void brushClick(BrushEnum item) {
        if (item == BrushEnum.PENCIL) {
            brushView.setVisibility(View.GONE);
            startDraw();
        } else if (item == BrushEnum.ERASER) {
            brushView.setVisibility(View.GONE);
            startEraser();
        } else if (item == BrushEnum.COLOR) {
            clickColorBGMode(2);
        }

    }

    private void startDraw() {
        brushDrawingView.setBrushDrawingMode(true);
    }

    private void startEraser() {
        brushDrawingView.brushEraser();
    }

    /**
     * The parameter mode shadows the field. With 5 the picked color goes to the selected text
     * sticker, which keeps its text, is centred and resized; any other value sets the brush color
     * and re-selects the first brush option with its click event, so the tool bar returns to that
     * option.
     */
    private void clickColorBGMode(int mode) {
        colorListView.setVisibility(View.VISIBLE);
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        colorListView.setAdapter(fastAdapter);
        itemAdapter.add(BrushColor.getDefaultColors(getContext()));
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<ColorPickerModel>() {
            @Override
            public boolean onClick(View view, IAdapter<ColorPickerModel> iAdapter, ColorPickerModel item, int i) {
                if (mode == 5) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker) {
                        ((TextSticker) stickerView.getCurrentSticker())
                                .setText(((TextSticker) stickerView.getCurrentSticker()).getText());
                        ((TextSticker) stickerView.getCurrentSticker()).setTextColor(item.color);
                        ((TextSticker) stickerView.getCurrentSticker()).setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        ((TextSticker) stickerView.getCurrentSticker()).resizeText();
                        stickerView.replace(sticker);
                        stickerView.invalidate();
                    }
                } else {
                    brushDrawingView.setBrushColor(item.color);
                    brushAdapter.deselect();
                    brushAdapter.select(0, true);
                }
                return true;
            }

        });
    }


    /**
     * Shares colorListView with the color picker, so opening one replaces the other's list. A pick
     * sets the typeface on the selected sticker only when it is a TextSticker.
     */
    private void clickFontBGMode() {
        colorListView.setVisibility(View.VISIBLE);
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        colorListView.setAdapter(fastAdapter);
        itemAdapter.add(TextFonts.getDefaultFonts(context));
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<FontPickerModel>() {
            @Override
            public boolean onClick(View view, IAdapter<FontPickerModel> iAdapter, FontPickerModel item, int i) {
                if (stickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) stickerView.getCurrentSticker())
                            .setText(((TextSticker) stickerView.getCurrentSticker()).getText());
                    ((TextSticker) stickerView.getCurrentSticker()).setTypeface(item.typeface);
                    ((TextSticker) stickerView.getCurrentSticker()).setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    ((TextSticker) stickerView.getCurrentSticker()).resizeText();
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
                return true;
            }
        });

    }

    /**
     * Mode 0: opens the filter bar on mainBitmap.
     */
    public void onClickAllFilter() {
        mode = 0;
        startFilter(getMainBit());

    }

    /**
     * currentBitmap becomes the cancel target and filterPreview is emptied, so apply without a
     * choice commits nothing. bottomGallery is emptied before the new FilterView is added.
     */
    private void startFilter(Bitmap myBitmap) {
        currentBitmap = getMainBit();
        filterPreview = null;
        bottomGallery.setVisibility(View.VISIBLE);
        bottomGallery.removeAllViews();
        filterView = new FilterView(getContext(), myBitmap);
        filterView.setListener(new OnFilterAllListener());
        bottomGallery.addView(filterView);
    }

    /**
     * Listens to the filter bar. It shows or hides the strength slider and renders a preview of
     * the chosen filter into filterPreview and the image view.
     */
    protected class OnFilterAllListener implements FilterView.OnFilterBarViewListener {

        /**
         * rightLevel decides the strength slider: 0 removes it and any other value adds it, each
         * only when that changes whether one exists. The chosen filter renders at full strength on
         * a copy made by asyncBitCrop with 200, while slider re-renders use 100.
         */
        @Override
        public void resourceFilterChanged(PESRes filterResource, String prevFilterNM, int leftLevel, int rightLevel) {
            if (rightLevel == 0 && filterAdjustView != null) {
                removeAdjustLayout();
            } else if (rightLevel != 0 && filterAdjustView == null) {
                addAdjustLayout();
            }
            gpuFilterRes = ((GPUFilterRes) filterResource);
            AsyncBitmapCropExecute.asyncBitCrop(getContext(), getMainBit(), 200, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap cropBit) {
                    GPUFilter
                            .asyncFilterForType(getContext(), cropBit, gpuFilterRes.getFilterType(), new FilterListener());
                }

                class FilterListener implements OnPostFilteredListener {

                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        filterPreview = bitmap;
                        mainImage.setImageBitmap(null);
                        mainImage.setImageBitmap(bitmap);
                    }

                }
            });
        }

        @Override
        public void onFilterBarDisappear() {

        }
    }

    /**
     * Runs after the free-hand cut: the cut view is hidden and the cut piece, read from
     * FreeHandCropView's memory cache, becomes a drawable sticker over the background drawable in
     * sticker_image. The option list lets the user pick a background kind through MainActivity,
     * and deselecting hides all bars. Apply in mode 8 flattens stickerView into mainBitmap.
     */
    @Override
    public void onClickDialogPositiveButton() {
        ItemAdapter itemAdapter = new ItemAdapter();
        brushAdapter = FastAdapter.with(itemAdapter);
        bgOptionlistView.setVisibility(View.VISIBLE);
        bgOptionlistView.setAdapter(brushAdapter);
        itemAdapter.add(GalleryData.getFreeHandItem());
        brushAdapter.withSelectable(true);
        brushAdapter.withOnClickListener(new OnClickListener<FreeHandAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<FreeHandAdapter> iAdapter, FreeHandAdapter item, int i) {
                if (item.isSelected()) {
                    getA().setFreeHandModeClick(item.mode);
                } else {
                    hideAllBar(true, false);
                }
                return true;
            }
        });

        freeHandView.setVisibility(View.GONE);
        glSurfaceView.setVisibility(View.GONE);
        mainImage.setVisibility(View.GONE);
        stickerView.setVisibility(View.VISIBLE);
        GraphImageView stickerImage = rootView.findViewById(R.id.sticker_image);
        stickerImage.setImageDrawable(getResources().getDrawable(R.drawable.background));
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), FreeHandCropView.getBitmapFromMemCache())));
    }

    @Override
    public void onClickDialogNegativeButton() {

    }

    /**
     * Mode 10. zoomImage shows mainBitmap inside squareBAckground, whose background starts as
     * mainBitmap blurred at radius 20. The options are the images from CollageActivity.getBGImage
     * with stickers and text appended; a selected entry goes to MainActivity, while deselecting
     * the gallery entry asks it to replace the background and deselecting any other hides all
     * bars.
     */
    public void squareImage() {
        mode = 10;

        squareBAckground.setVisibility(View.VISIBLE);
        squareBAckground.setBackground(BitmapUtils.blur(getContext(), getMainBit(), 20));
        zoomImage.setImageBitmap(getMainBit());

        mainImage.setVisibility(View.GONE);
        glSurfaceView.setVisibility(View.GONE);

        ItemAdapter itemAdapter = new ItemAdapter();
        brushAdapter = FastAdapter.with(itemAdapter);
        bgOptionlistView.setVisibility(View.VISIBLE);
        bgOptionlistView.setAdapter(brushAdapter);
        ArrayList<BGAdapter> asset = CollageActivity.getBGImage();
        asset.add(new BGAdapter(BGenum.STICKERS));
        asset.add(new BGAdapter(BGenum.TEXT));
        itemAdapter.add(asset);
        brushAdapter.withSelectable(true);
        brushAdapter.withOnClickListener(new OnClickListener<BGAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<BGAdapter> iAdapter, BGAdapter item, int i) {
                if (item.isSelected()) {
                    getA().setBGModeClick(item.mode);
                } else {
                    if (item.mode == BGenum.GALLERY) {
                        getA().ReplaceBackGround();
                    } else {
                        hideAllBar(true, false);
                    }
                }
                return true;
            }
        });


    }


    /**
     * A null list opens the text dialog for the square sticker view. Otherwise the items fill
     * colorListView: sticker items are added to sticker_square, color items set their color bitmap
     * as the background and all others their image bitmap.
     */
    public void clickBGMode(ArrayList<BGImageAdapterMode> arrayList) {
        if (arrayList == null) {
            squareStickerView = rootView.findViewById(R.id.sticker_square);
            Utility.alertDialog(getA(), squareStickerView);
        } else {
            colorListView.setVisibility(View.VISIBLE);
            ItemAdapter itemAdapter = new ItemAdapter();
            FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
            colorListView.setAdapter(fastAdapter);
            blurId.setVisibility(View.GONE);
            itemAdapter.add(arrayList);
            fastAdapter.withSelectable(true);
            fastAdapter.withOnClickListener(new OnClickListener<BGImageAdapterMode>() {
                @Override
                public boolean onClick(View view, IAdapter<BGImageAdapterMode> iAdapter, BGImageAdapterMode item, int i) {
                    if (item.getMode() == BGenum.STICKERS) {
                        squareStickerView = rootView.findViewById(R.id.sticker_square);
                        squareStickerView.setVisibility(View.VISIBLE);
                        squareStickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), item.getLocalImageBitmap())));
                    } else {
                        Bitmap bitmap;
                        if (item.getMode() == BGenum.COLOR) {
                            bitmap = item.getLocalImageColorBitmap();
                        } else {
                            bitmap = item.getLocalImageBitmap();
                        }
                        squareBAckground.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                    }
                    return true;
                }
            });
        }

    }

    /**
     * Sets the brush size to 50 for the overlay session. Each pick shows the eraser toggle and
     * resets brushDrawingView to brush_image's bitmap with the picked overlay bitmap on it.
     */
    public void clickOverlayMode(ArrayList<BGImageAdapterMode> arrayList) {
        overlay_id.setVisibility(View.GONE);
        colorListView.setVisibility(View.VISIBLE);
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        colorListView.setAdapter(fastAdapter);
        blurId.setVisibility(View.GONE);

        brushDrawingView.setBrushSize(50);

        itemAdapter.add(arrayList);
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<BGImageAdapterMode>() {
            @Override
            public boolean onClick(View view, IAdapter<BGImageAdapterMode> iAdapter, BGImageAdapterMode item, int i) {
                eraserFliper.setVisibility(View.VISIBLE);
                if (item.getMode() == BGenum.COLOR) {
                    brushDrawingView.setImage(brush_image.getImageBitmap());
                    brushDrawingView.removeAndSet(item.getLocalImageColorBitmap());
                } else {
                    brushDrawingView.setImage(brush_image.getImageBitmap());
                    brushDrawingView.removeAndSet(item.getLocalImageBitmap());
                }
                brushDrawingView.invalidate();
                return true;
            }
        });
    }

    public void setBlurBackground() {
        blurId.setVisibility(View.VISIBLE);
    }

    /**
     * Mode 11. Uses the same layering as the brush tool: brush_image holds mainBitmap and
     * brushDrawingView lies over it with the pointer removed; apply merges the two.
     */
    public void overlayImage() {
        mode = 11;
        brush_image.setVisibility(View.VISIBLE);
        brush_image.setImageBitmap(getMainBit());
        brushDrawingView.setVisibility(View.VISIBLE);
        brushDrawingView.setLayoutParams(Utility.setLayout(mainImage));
        brushDrawingView.removePointer(true);
        mainImage.setVisibility(View.GONE);
        ItemAdapter itemAdapter = new ItemAdapter();
        brushAdapter = FastAdapter.with(itemAdapter);
        bgOptionlistView.setVisibility(View.VISIBLE);
        bgOptionlistView.setAdapter(brushAdapter);
        itemAdapter.add(CollageActivity.getOverlayImage());
        brushAdapter.withSelectable(true);
        brushAdapter.withOnClickListener(new OnClickListener<BGAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<BGAdapter> iAdapter, BGAdapter item, int i) {
                if (item.isSelected()) {
                    getA().setOverlayModeClick(item.mode);
                } else {
                    hideAllBar(true, false);
                }
                return true;
            }
        });
    }

    /**
     * Mode 12. One adapter feeds both overlayType and colorListView. Picking a layout builds a
     * collage from LayoutPManager's puzzle resource at the item's layout index and puts the source
     * image into every frame, so a 4-frame layout gets 4 copies of the "URL" Uri.
     */
    public void mirrorImage() {
        mode = 12;
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        overlayType.setAdapter(fastAdapter);
        colorListView.setVisibility(View.VISIBLE);
        colorListView.setAdapter(fastAdapter);

        itemAdapter.add(AssetsData.getMirrorType());
        fastAdapter.withSelectable(true);
        fastAdapter.withSelectionListener(new ISelectionListener<MirrorAdapter>() {
            @Override
            public void onSelectionChanged(MirrorAdapter mirrorAdapter, boolean selected) {
                operationCollageView.setVisibility(View.VISIBLE);
                operationCollageView.setLayoutParams(Utility.setLayout(mainImage));
                ViewFactory viewFactory = new ViewFactory();
                PExtraRes pExtraRes = LayoutPManager.getSingletManager(context).getPuzzleRess().get(mirrorAdapter.getLayouttype());
                DefaultBuilderView defaultBuilderView = new DefaultBuilderView(context);
                viewFactory.buildLayouts(pExtraRes.getJsonObject(), defaultBuilderView);
                CollageViewer collageViewer = defaultBuilderView.getResult();
                operationCollageView.setPuzzle(collageViewer);
                collageViewer.setName(pExtraRes.getName());
                collageViewer.getCollageInfo();
                ArrayList<Uri> imageUris = new ArrayList<>();
                for (int i = 0; i < mirrorAdapter.getFrames(); i++) {
                    imageUris.add(Uri.parse(getArguments().getString("URL")));
                }
                operationCollageView.setImages(imageUris);
            }
        });
        fastAdapter.select(0);
        mainImage.setVisibility(View.GONE);
    }

    /**
     * A null list opens the system picker for an image with request code 101, handled in
     * onActivityResult. Otherwise picks set sticker_image to the item's color bitmap or image
     * bitmap, changing what lies behind the cut piece.
     */
    public void clickFreeHandMode(ArrayList<BGImageAdapterMode> arrayList) {
        if (arrayList == null) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 101);
        } else {
            colorListView.setVisibility(View.VISIBLE);
            ItemAdapter itemAdapter = new ItemAdapter();
            FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
            colorListView.setAdapter(fastAdapter);
            itemAdapter.add(arrayList);
            fastAdapter.withSelectable(true);
            fastAdapter.withOnClickListener(new OnClickListener<BGImageAdapterMode>() {
                @Override
                public boolean onClick(View view, IAdapter<BGImageAdapterMode> iAdapter, BGImageAdapterMode item, int i) {
                    GraphImageView graphImageView = rootView.findViewById(R.id.sticker_image);
                    if (item.getMode() == BGenum.COLOR) {
                        graphImageView.setImageBitmap(item.getLocalImageColorBitmap());
                    } else {
                        graphImageView.setImageBitmap(item.getLocalImageBitmap());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Shows the overlay type list and opacity slider; a pick sets brushDrawingView's overlay type
     * to the item's layout type.
     */
    public void clickOverlayModeType(ArrayList<OverlayAdapter> arrayList) {
        overlay_id.setVisibility(View.VISIBLE);
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        overlayType.setAdapter(fastAdapter);
        itemAdapter.add(arrayList);
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<OverlayAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<OverlayAdapter> iAdapter, OverlayAdapter item, int i) {
                brushDrawingView.setOverlayType(item.getLayouttype());
                return true;
            }
        });
    }

    /**
     * Picking a look loads its config into the GL view and shows the intensity slider, which in
     * mode 7 drives the GL filter intensity. select(0) marks the first look on entry.
     */
    public void clickLookMode(ArrayList<LooksAdapter> arrayList) {
        colorListView.setVisibility(View.VISIBLE);
        ItemAdapter itemAdapter = new ItemAdapter();
        FastAdapter fastAdapter = FastAdapter.with(itemAdapter);
        colorListView.setAdapter(fastAdapter);
        itemAdapter.add(arrayList);
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener<LooksAdapter>() {
            @Override
            public boolean onClick(View view, IAdapter<LooksAdapter> iAdapter, LooksAdapter item, int i) {
                seekLayout.setVisibility(View.VISIBLE);
                glSurfaceView.setFilterWithConfig(item.getMode());
                return false;
            }
        });
        fastAdapter.select(0);
    }

    /**
     * Slides the slider down by its own height over 300 ms and removes it when the slide ends; the
     * field becomes null only then, which lets addAdjustLayout build a new one.
     */
    private void removeAdjustLayout() {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, filterAdjustView.getHeight());
        anim.setDuration(300);
        filterAdjustView.startAnimation(anim);
        handler.postDelayed(() -> {
            bottomGallery.removeView(filterAdjustView);
            filterAdjustView = null;
        }, 300);
    }


    /**
     * Both buttons switch on mode, so each mode number set in this class needs a case in both
     * switches, or hideAllBar is skipped and the tool stays on screen. Cancel throws the tool's
     * output away and apply hands it to changeMain or changeMainBitmap. After either, the bottom
     * area and compare button are hidden, the banner flips back to the tool list and the undo
     * panel returns only when RedoUndoControl holds a cache. Returning false leaves no item marked
     * as selected in the bar.
     */
    private class ApplyBarListener implements BottomNavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            int itemId = item.getItemId();
            if (itemId == R.id.cancel) {
                switch (mode) {
                    case 0:
                        // Filter cancel puts back the snapshot taken in startFilter and removes
                        // the strength slider if one is shown.
                        mainImage.setImageBitmap(currentBitmap);
                        if (filterAdjustView != null) {
                            filterView.dispose();
                            bottomGallery.removeView(filterAdjustView);
                            filterAdjustView = null;
                        }
                        break;
                    case 1:
                        cropFragment.backToMain();
                        break;
                    case 2:
                        brushDrawingView.clearAll();
                        hideAllBar();
                        break;
                    case 3:
                        stickerEditFragment.backToMain();
                        break;
                    case 6:
                        adjustmentView.backToMain();
                        break;
                    case 7:
                        hideAllBar();
                        break;
                    case 5:
                        stickerEditFragment.backToMain();
                        hideAllBar();
                        break;
                    case 4:
                        mainImage.setImageBitmap(getMainBit());
                        hideAllBar();
                        break;
                    case 9:
                        brushDrawingView.clearAll();
                        peekThroughImageView.setVisibility(View.GONE);
                        hideAllBar();
                        break;
                    case 8:
                        // Free-hand cancel removes the cut view and its stickers and clears the
                        // picker list and the square stickers.
                        LinearLayout containers = rootView.findViewById(R.id.containers);
                        containers.removeView(freeHandView);
                        if (stickerView != null) {
                            stickerView.removeAllStickers();
                            stickerView.setVisibility(View.GONE);
                        }
                        hideAllBar();
                        if (resource != null)
                            resource.clear();
                        hideAllBar();
                        if (squareStickerView != null && squareStickerView.getStickerCount() > 0)
                            squareStickerView.removeAllStickers();
                        break;
                    case 10:
                        if (resource != null)
                            resource.clear();
                        hideAllBar();
                        if (squareStickerView != null && squareStickerView.getStickerCount() > 0)
                            squareStickerView.removeAllStickers();
                        break;
                    case 11:
                        brushDrawingView.clearAll();
                        hideAllBar();
                        break;
                    case 12:
                        operationCollageView.onDestroy();
                        operationCollageView.setVisibility(View.GONE);
                        hideAllBar();
                        break;
                }
            } else if (itemId == R.id.apply) {
                switch (mode) {
                    case 0:
                        // Commits the preview. If no filter was chosen, filterPreview is null and nothing
                        // changes.
                        changeMainBitmap(filterPreview, true);
                        hideAllBar();
                        if (filterAdjustView != null) {
                            filterView.dispose();
                            bottomGallery.removeView(filterAdjustView);
                            filterAdjustView = null;
                        }
                        break;
                    case 1:
                        cropFragment.applyCropImage();
                        hideAllBar();
                        break;
                    case 2:
                        // The pointer is removed before the strokes are captured, so it is not
                        // part of the result; when the capture is null the image stays as it was.
                        brushDrawingView.removePointer(true);
                        if (BitmapUtils.get(brushDrawingView) == null) {
                            hideAllBar();
                        } else {
                            changeMainBitmap(Utility.createSingleImageFromMultipleImages(
                                    brush_image.getImageBitmap(), BitmapUtils.get(brushDrawingView)), true);
                            hideAllBar();
                        }

                        break;
                    case 3:
                        stickerEditFragment.applyStickerImage();
                        break;
                    case 6:
                        adjustmentView.applyAdjustedImage();
                        break;
                    case 7:
                        // The GL result arrives through a callback and is posted through handler
                        // to changeMain, which also lays glSurfaceView out to the new image.
                        glSurfaceView.getResultBitmap(bitmap -> {
                            handler.post(() -> changeMain(bitmap, true));
                        });
                        hideAllBar();
                        break;
                    case 5:
                        stickerEditFragment.applyStickerImage();
                        hideAllBar();
                        break;
                    case 4:
                        hideAllBar();
                        changeMainBitmap(bmptmp, true);
                        break;
                    case 9:
                        brushDrawingView.removePointer(true);
                        // When the peek view is shown its rendering is committed; the merge of the
                        // blurred base with the brush strokes runs only when the peek view is
                        // GONE.
                        if (peekThroughImageView.getVisibility() == View.VISIBLE) {
                            changeMainBitmap(BitmapUtils.get(peekThroughImageView), true);
                            peekThroughImageView.onDestroy();
                        }
                        if (BitmapUtils.get(brushDrawingView) != null && peekThroughImageView.getVisibility() == View.GONE) {
                            changeMainBitmap(Utility.createSingleImageFromMultipleImages(
                                    ((BitmapDrawable) brush_image.getDrawable()).getBitmap(),
                                    BitmapUtils.get(brushDrawingView)), true);
                        }
                        hideAllBar();
                        break;
                    case 8:
                        // Flattens the stickers into a new main bitmap only when at least one
                        // exists.
                        if (stickerView != null && stickerView.getStickerCount() > 0) {
                            changeMainBitmap(stickerView.createBitmap(), true);
                            stickerView.removeAllStickers();
                        }

                        LinearLayout containers = rootView.findViewById(R.id.containers);
                        containers.removeView(freeHandView);
                        stickerView.setVisibility(View.GONE);
                        hideAllBar();
                        break;
                    case 10:
                        // handlingSticker is cleared, then the drawing cache of squareBAckground
                        // is copied into the new main bitmap and the cache is switched off again
                        // afterwards.
                        if (squareStickerView != null) {
                            squareStickerView.handlingSticker = null;
                        }
                        squareBAckground.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(squareBAckground.getDrawingCache());
                        changeMainBitmap(bitmap, true);
                        if (squareStickerView != null && squareStickerView.getStickerCount() > 0)
                            squareStickerView.removeAllStickers();
                        hideAllBar();
                        squareBAckground.setDrawingCacheEnabled(false);
                        break;
                    case 11:
                        if (brushDrawingView.getDrawingCache() != null) {
                            brushDrawingView.removePointer(true);
                            changeMainBitmap(Utility.createSingleImageFromMultipleImages(
                                    brush_image.getImageBitmap(), BitmapUtils.get(brushDrawingView)), true);

                            hideAllBar();
                        }
                        brushDrawingView.clearAll();
                        hideAllBar();
                        break;
                    case 12:
                        // The collage's result bitmap replaces mainBitmap, then the collage view
                        // is destroyed and hidden.
                        changeMainBitmap(operationCollageView.getResultBitmap(), true);
                        operationCollageView.onDestroy();
                        operationCollageView.setVisibility(View.GONE);
                        hideAllBar();
                        break;
                }
            }
            bottomGallery.setVisibility(View.GONE);
            compare.setVisibility(View.GONE);
            bannerFlipper.showNext();
            if (redoUndoController.mEditCache != null) {
                panel.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    /**
     * Opens the sticker picker only when none is attached. Choosing a sticker sets mode 3, keeps
     * the list, opens sticker editing over mainBitmap, adds the sticker and closes the picker;
     * back, by button or by key, flips the banner back and closes the picker.
     */
    public void addStickerSelect() {
        if (stickerComponent == null) {
            stickerComponent = new StickerComponent(context);
            stickerMenu.addView(stickerComponent);
            stickerMenu.setVisibility(View.VISIBLE);
            stickerComponent.setPagerItem(0);
            stickerComponent.setOnStickerItemClickListener((res, position, index, resource) -> {
                mode = 3;
                this.resource = resource;
                setStickerView();
                addSticker(res);
                removeStickerSelect();
            });
            stickerComponent.setBackClickListener(v -> {
                bannerFlipper.showPrevious();
                removeStickerSelect();
            });
            stickerComponent.setFocusableInTouchMode(true);
            stickerComponent.requestFocus();
            stickerComponent.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    bannerFlipper.showPrevious();
                    removeStickerSelect();
                    return true;
                }
                return false;
            });
        }
    }

    /**
     * Puts mainBitmap in sticker_image under stickerView so stickers are edited on the image, and
     * makes StickerEditFragment the content of bottom_gallery; apply and cancel for modes 3 and 5
     * go through that fragment.
     */
    private void setTextStickerView() {
        mainImage.setVisibility(View.GONE);
        stickerView.setVisibility(View.VISIBLE);
        ImageView stickerImage = rootView.findViewById(R.id.sticker_image);
        stickerImage.setImageBitmap(getMainBit());
        stickerEditFragment = new StickerEditFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.bottom_gallery, stickerEditFragment).commit();
    }


    /**
     * Sticker mode also needs bottom_gallery shown and emptied before the fragment goes in.
     */
    private void setStickerView() {
        bottomGallery.setVisibility(View.VISIBLE);
        bottomGallery.removeAllViews();
        setTextStickerView();
    }

    private void addSticker(StickerRes stickerRes) {
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), stickerRes.getLocalImageBitmap())));
    }

    /**
     * Detaches and disposes the picker, then sets the field to null so addStickerSelect can build
     * a new one.
     */
    private void removeStickerSelect() {
        try {
            if (stickerComponent != null) {
                stickerMenu.removeView(stickerComponent);
                stickerComponent.dispose();
                stickerComponent = null;
                stickerMenu.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the main bitmap and resizes the GL surface to it.
     *
     * @param bitmap new main bitmap
     * @param record whether the change is recorded for undo/redo
     */
    public void changeMain(Bitmap bitmap, boolean record) {
        // Null input is ignored, and passing the bitmap already held does nothing, so the same
        // bitmap is never recorded twice. With record true the old and new bitmaps go to
        // RedoUndoControl and the edit is counted; loading passes false. Unlike changeMainBitmap,
        // this also lays glSurfaceView out to match mainImage.
        if (null == bitmap)
            return;
        if (mainBitmap == null || mainBitmap != bitmap) {
            if (record) {
                redoUndoController.switchMainBit(mainBitmap, bitmap);
                increaseOpTimes();
            }
            mainBitmap = bitmap;
            mainImage.setImageBitmap(mainBitmap);
            glSurfaceView.setLayoutParams(Utility.setLayout(mainImage));
        }
    }

    /**
     * Follows the same rules as changeMain without the GL resize: null is ignored, the identical
     * bitmap changes nothing, and record true stores the switch for undo and counts it.
     */
    public void changeMainBitmap(Bitmap bitmap, boolean record) {
        if (null == bitmap)
            return;
        if (mainBitmap == null || mainBitmap != bitmap) {
            if (record) {
                redoUndoController.switchMainBit(mainBitmap, bitmap);
                increaseOpTimes();
            }
            mainBitmap = bitmap;
            mainImage.setImageBitmap(mainBitmap);
        }
    }

    /**
     * fromCallable defers the decode until subscription, so it runs on the scheduler chosen in
     * loadImageFromFile, and an exception from the decode reaches the error callback.
     */
    private Single<Bitmap> loadImage(String path) {
        return Single.fromCallable(() -> BitmapUtils.getSampledBitmap(path, imageWidth, imageHeight));
    }

    /**
     * Undo panel, hidden while a tool is open and shown again after apply or cancel when an undo
     * cache exists.
     */
    public LinearLayout panel;
    /**
     * Posts work from callbacks onto its looper: the slider reveal, the slider removal, the GL
     * result and the save dialog.
     */
    private Handler handler = new Handler();
    /**
     * Holds the running load or save. It is cleared on pause and before each new job, and disposed
     * with the view, after which any job added to it is disposed at once.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Counts an edit and marks the image as not saved.
     */
    public void increaseOpTimes() {
        numberOfOperations++;
        isBeenSaved = false;
    }

    @Override
    public void onPause() {
        // Clearing cancels a running load or save, and its doFinally then dismisses the loading
        // dialog.
        compositeDisposable.clear();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the jobs, RedoUndoControl's resources and a tooltip still on screen.
        super.onDestroyView();
        compositeDisposable.dispose();
        if (redoUndoController != null)
            redoUndoController.onDestroy();
        if (simpleTooltip != null && simpleTooltip.isShowing())
            simpleTooltip.dismiss();
    }

    public Bitmap getMainBit() {
        return mainBitmap;
    }

    /**
     * @return the hosting activity
     */
    public MainActivity getA() {
        return (MainActivity) context;
    }

    @Override
    public void onCropSuccess(Uri croppedUri) {

    }

    @Override
    public void onCropFailed(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Shows a toast and stops while no edit is counted. Otherwise any running job is cancelled and
     * mainBitmap is written on the io scheduler with the loading dialog shown; success marks the
     * image saved, and false or an exception shows the save error.
     */
    private void onSaveTaskDone() {
        if (numberOfOperations <= 0) {
            Toast.makeText(context, getResources().getString(R.string.editImage), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        compositeDisposable.clear();
        Disposable disposable = saveImage(mainBitmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> loadingDialog.show())
                .doFinally(() -> loadingDialog.dismiss())
                .subscribe(saved -> {
                            if (saved) {
                                markSaved();
                            } else
                                Utility.showToast(R.string.save_error);
                        },
                        throwable -> {
                            Utility.showToast(R.string.save_error);
                        });
        compositeDisposable.add(disposable);
    }

    /**
     * Any Throwable from Utility.saveMainImage becomes false; on success the saved path is handed
     * to showDialogImage.
     */
    private Single<Boolean> saveImage(Bitmap bitmap) {
        return Single.fromCallable(() -> {
            String imagFinalPath = "";
            try {
                imagFinalPath = Utility.saveMainImage(bitmap, Utility.getUniqueNumber());
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            // The callable runs on the io scheduler; the dialog is built and shown on the main
            // thread.
            String savedPath = imagFinalPath;
            handler.post(() -> showDialogImage(savedPath));
            return true;
        });
    }

    /**
     * The saved path reaches SaveImageDialog under "IMAGE_ID"; this fragment is its confirm and
     * discard listener, and both callbacks do nothing.
     */
    private void showDialogImage(String imgPath) {
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_ID", imgPath);

        FullScreenDialogFragment dialogFragment = new FullScreenDialogFragment.Builder(getA())
                .setTitle(R.string.save_mode)
                .setConfirmButton(R.string.home)
                .setAnimation(true)
                .setToolbar(false)
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(SaveImageDialog.class, bundle)
                .build();
        dialogFragment.show(getA().getSupportFragmentManager(), "");
    }

    /**
     * Marks the current image as saved.
     */
    private void markSaved() {
        isBeenSaved = true;
    }

    @Override
    public void onDiscard() {

    }

    @Override
    public void onConfirm(@Nullable Bundle result) {

    }

    @Override
    public void onTouch() {

    }

    /**
     * Alternates between two ad handlers on interstialCounter: 0 uses interstitialAd and sets the
     * counter to 1, and any other value uses googleIntertitialAdHandler and resets it to 0. When
     * the handler reports an ad shown, the save waits for its close listener; otherwise the save
     * starts at once.
     */
    private class SaveBtnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (getA().interstialCounter == 0) {
                if (getA().interstitialAd != null && getA().interstitialAd.showAdWithClounter()) {
                    getA().interstitialAd.setAdsCloseListener(() -> {
                        onSaveTaskDone();
                    });
                } else {
                    onSaveTaskDone();
                }
                getA().interstialCounter++;
            } else {
                if (getA().googleIntertitialAdHandler != null && getA().googleIntertitialAdHandler.showAdWithClounter()) {
                    getA().googleIntertitialAdHandler.setAdsCloseListener(() -> {
                        onSaveTaskDone();
                    });
                } else {
                    onSaveTaskDone();
                }
                getA().interstialCounter = 0;
            }
        }
    }

    /**
     * Request 101 is the image picked in clickFreeHandMode: it is decoded through MediaStore and
     * shown in sticker_image behind the cut piece, and a read error only prints its trace. A null
     * data on either handled request returns from the whole method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101: {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        if (null == data)
                            return;
                        Uri selectedImageData = data.getData();
                        Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImageData);

                        GraphImageView stickerImage = rootView.findViewById(R.id.sticker_image);
                        stickerImage.setImageBitmap(selectedImage);

                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Toast.makeText(getActivity(), "Canceled", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }

        switch (requestCode) {
            // square background picked from the gallery
            case 2001:
                if (resultCode == Activity.RESULT_OK) {
                    if (null == data)
                        return;

                    // Only the first selected item is used; Glide loads it asynchronously and sets
                    // it as the square background when it is ready.
                    ArrayList<SelectedItem> selectedItems = data.getParcelableArrayListExtra("images");

                    if (selectedItems.get(0).path != null) {
                        Glide.with(context)
                                .load(selectedItems.get(0).path)
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        squareBAckground.setBackground(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });

                    }
                }
                break;
        }
    }

}
