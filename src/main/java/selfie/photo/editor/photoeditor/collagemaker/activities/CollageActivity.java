/*
 * Runs the collage editor for a list of image URIs passed in through the intent. onCreate parses
 * the URIs and works out the space the collage may use. onStart builds a small preview of every
 * template and crops thumbnails in the background. The first onResume builds the real collage from
 * the chosen template. The bottom toolbar sends each tap to setOnClickbottomMode, which opens one
 * panel at a time after hideAllBar closes the others. The filter, padding, corner, filter-adjust
 * and sticker panels live in nullable fields that are null while closed. Filters run one image
 * cell at a time: an async crop, then a GPU filter, with the next step posted to the main handler.
 * Saving renders the collage to a file and shows a full-screen dialog, sometimes after an
 * interstitial ad.
 */
package selfie.photo.editor.photoeditor.collagemaker.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Task;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import selfie.photo.editor.photoeditor.collagemaker.AppConfig;
import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BGenum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.BrushEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.CollageBottomEnum;
import selfie.photo.editor.photoeditor.collagemaker.Enum.CollageOptionEnum;
import selfie.photo.editor.photoeditor.collagemaker.brush.ColorPickerModel;
import selfie.photo.editor.photoeditor.collagemaker.collage.CollageAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.CollageUtilConfig;
import selfie.photo.editor.photoeditor.collagemaker.collage.adapter.CollageBottomMode;
import selfie.photo.editor.photoeditor.collagemaker.collage.core.ImageViewLayout;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageInfo;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.CollageViewer;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.DefaultBuilderView;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.SampleViewBuilder;
import selfie.photo.editor.photoeditor.collagemaker.collage.create.ViewFactory;
import selfie.photo.editor.photoeditor.collagemaker.collage.dialog.FullScreenDialogFragment;
import selfie.photo.editor.photoeditor.collagemaker.collage.dialog.SaveCollageImageDialog;
import selfie.photo.editor.photoeditor.collagemaker.collage.filters.FastBlurFilter;
import selfie.photo.editor.photoeditor.collagemaker.collage.gallery.SelectedItem;
import selfie.photo.editor.photoeditor.collagemaker.collage.libs.BaseFragmentActivity;
import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.OnBitmapCropListener;
import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.ThreadCropBitmap;
import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.ThreadMultiCropBitmaps;
import selfie.photo.editor.photoeditor.collagemaker.collage.libs.bitmap.UnitCropBitmap;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.GPUFilter;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.GPUFilterRes;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.LayoutPManager;
import selfie.photo.editor.photoeditor.collagemaker.collage.res.PExtraRes;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.AssetsData;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.AsyncBitmapCropExecute;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.ImageUtilHelper;
import selfie.photo.editor.photoeditor.collagemaker.collage.utils.ThreadSampleMultiCropBitmap;
import selfie.photo.editor.photoeditor.collagemaker.collage.view.OperationCollageView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.CornerAdjustView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.FilterAdjustView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.FilterView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.SeekbarAdjustView;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGAdapter;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BGImageAdapterMode;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.BlurBgADMode;
import selfie.photo.editor.photoeditor.collagemaker.collage.widget.adapter.ListIconsAdapter;
import selfie.photo.editor.photoeditor.collagemaker.data.BrushColor;
import selfie.photo.editor.photoeditor.collagemaker.data.TextFonts;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterFactory;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.GPUFilterType;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilter;
import selfie.photo.editor.photoeditor.collagemaker.filter.gpu.father.GPUImageFilterGroup;
import selfie.photo.editor.photoeditor.collagemaker.filter.listener.OnPostFilteredListener;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;
import selfie.photo.editor.photoeditor.collagemaker.libs.resource.PESRes;
import selfie.photo.editor.photoeditor.collagemaker.proapp.GoogleIntertitialAdHandler;
import selfie.photo.editor.photoeditor.collagemaker.proapp.IntertitialAdHandler;
import selfie.photo.editor.photoeditor.collagemaker.stickers.DrawableSticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.TextSticker;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerGroupRes;
import selfie.photo.editor.photoeditor.collagemaker.stickers.data.StickerRes;
import selfie.photo.editor.photoeditor.collagemaker.stickers.view.StickerComponent;
import selfie.photo.editor.photoeditor.collagemaker.text.FontPickerModel;
import selfie.photo.editor.photoeditor.collagemaker.text.TextListData;
import selfie.photo.editor.photoeditor.collagemaker.text.helper.TextAdapter;
import selfie.photo.editor.photoeditor.collagemaker.utils.HRecycler;
import selfie.photo.editor.photoeditor.collagemaker.utils.MobResolutionInfoUtil;
import selfie.photo.editor.photoeditor.collagemaker.utils.Utility;
import selfie.photo.editor.photoeditor.collagemaker.widget.adapter.BrushOptAdapter;

public class CollageActivity extends BaseFragmentActivity implements FragmentManager.OnBackStackChangedListener,
        ListIconsAdapter.OnSelectPosition,
        FullScreenDialogFragment.OnConfirmListener,
        FullScreenDialogFragment.OnDiscardListener, OperationCollageView.TouchView {
    /**
     * Bundle keys for the template index and the URI list; onSaveInstanceState writes both and
     * onCreate reads them back.
     */
    public static final String TEMPLATE_NO = "TEMPLATE_NO";
    public static final String FILE_URI_LIST_KEY = "FILE_URI_KEY";
    public static int SIZE_PICK_IMAGE = 6;
    public boolean shadowSelected = false;
    /**
     * Set once the collage has been written to disk. While true, cancel and back close the screen
     * without the exit warning. initCollage and editMode set it back to false, because the collage
     * has changed again.
     */
    public boolean isSavedImage = false;
    public String TAG = "CollageActivity";
    /**
     * Picks which of the two ad handlers is tried next. At 0 the first handler is used and the
     * counter becomes 1; at 1 the second handler is used and it returns to 0. Save and exit share
     * the counter, so the two handlers take turns across both actions.
     */
    public int interstialCounter = 0;
    /**
     * Distinct original image URIs gathered by clickBlurBg. Its order matches the blurred
     * thumbnail list, so a tap at position i in that list picks uris.get(i).
     */
    public List<Uri> uris;
    /**
     * Last brush tool picked other than SIZE or COLOR. It decides whether the size seekbar changes
     * the pencil or the eraser, and which controls the size panel shows.
     */
    public BrushEnum currentMode;
    /**
     * Adapter of the shared option row. clickBrushView and addStickerText each install their own
     * adapter here, and clickColorBGMode uses it to move the selection back to the first brush
     * item.
     */
    public FastAdapter brushAdapter;
    public ImageView redo;
    public ImageView undo;
    public MaterialDialog materialDialog;
    public IntertitialAdHandler interstitialAd;
    public GoogleIntertitialAdHandler googleIntertitialAdHandler;
    private RelativeLayout toorBar;
    /**
     * True when the filter bar was opened for the whole collage, false once a single cell is
     * selected. adjustAllFilter reads it when the adjust seekbar is released to choose between all
     * cells and only the selected one.
     */
    private boolean allFlag;
    private HRecycler bgOptionlistView;
    private HRecycler bgListView;
    private LinearLayout viewOpacity;
    private LinearLayout brushView;
    private LinearLayout redoView;
    private SeekBar brushSize;
    private SeekBar brushOpacity;
    private HRecycler editModeListView, colorListView;
    private HRecycler bottomToolListView;
    private LinearLayout textOpacityView;
    private SeekBar textOpacity;
    private FrameLayout bottom;
    private RelativeLayout rootLayout;
    private RelativeLayout secondaryMenu;
    private RecyclerView iconListView;
    private ListIconsAdapter listIconsAdapter;
    private FrameLayout stickerMenu;
    private StickerComponent stickerComponent;
    private OperationCollageView operationCollageView;
    private FilterView filterView;
    private SeekbarAdjustView seekbarAdjustView;
    private CornerAdjustView cornerAdjustView;
    private FilterAdjustView filterAdjustView;
    /**
     * Created when the activity is constructed, on the main thread. It posts the loading dialog
     * changes, the delayed slide of the filter adjust panel, and each next step of the per-cell
     * filter chains.
     */
    private Handler handler = new Handler();
    private boolean isBgBlur = false;
    /**
     * True once a blurred background was picked and false after a fixed background. While true,
     * initCollage keeps the current background when the template changes and only sets the shadow.
     */
    private boolean isChangeBlur = false;
    /**
     * One small preview view per template resource, shown as icons in the template list.
     */
    private ArrayList<CollageViewer> puzzles;
    /**
     * True until the first onResume has built the collage. onStart also uses it, so the template
     * previews and thumbnail crops are only set up before that first build.
     */
    private boolean isCreate = true;
    /**
     * Area available to the collage: the full screen width, and the screen height minus the space
     * reserved for the toolbar and the bottom menus.
     */
    private int sWidth, sHeight;
    /**
     * Becomes true after the user toggles the shadow. From then on, initCollage applies
     * shadowSelected instead of the new template's own shadow setting.
     */
    private boolean isTouch = false;
    /**
     * Save-result dialog. It is shown under TAG, so onCreate can find it again after the activity
     * is recreated.
     */
    private FullScreenDialogFragment dialogFragment;
    /**
     * Image URIs fed to the collage and to the thumbnail crops. Replacing a cell's image appends
     * the new URI here.
     */
    private ArrayList<Uri> uriList;
    /**
     * Index into the template list held by LayoutPManager. It is used for the real collage and for
     * the highlighted icon.
     */
    private int templateNumber = 0;
    /**
     * Latest value of the filter adjust seekbar. It is only applied when the finger is lifted, and
     * range reads it as a percentage.
     */
    private int filterProgress;
    /**
     * Last scroll position picked in the single-image bar and in the all-images bar. Picking the
     * same non-zero position twice in a row opens the strength panel instead of filtering again.
     */
    private int filterPos, allFilterPos;
    //adapter
    private FastAdapter<CollageBottomMode> fastAdapter;
    /**
     * Outer padding of the collage. The padding seekbar shows it as value / 0.4, so the starting
     * 3f appears as progress 7 (7.5 truncated).
     */
    private float relativelySize = 3f;
    private int imageNumber;
    /**
     * Quality value from Utility, divided down by getIconCollageCropSize to get thumbnail crop
     * sizes.
     */
    private int imgQuality;
    //multi filter
    private GPUFilterType allSeletType = GPUFilterType.NOFILTER;
    /**
     * Filter resource last picked in either filter bar. adjustAllFilter rebuilds the filter from
     * its type.
     */
    private GPUFilterRes gpuFilterRes;
    /**
     * Sticker group last used, so the picker opens on the same page next time.
     */
    private int stickerIndex = 0;
    /**
     * Kept in a field because Picasso holds targets only weakly. A local target could be collected
     * before the thumbnail arrives. onDestroy cancels the request for it.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            dismissProcessDialog();
            // The 300x300 thumbnail of the first image becomes the preview of the filter bar that
            // filters all cells.
            startFilter(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // On failure only the dialog closes. filterView stays null, so the next FILTER tap
            // tries the load again.
            dismissProcessDialog();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    private ArrayList<String> string_uris;


    /**
     * Builds the collage only when the intent carries a non-empty "COLLAGE_URIS" list. Without it
     * uriList stays null, the views are never looked up, and onStart and onResume skip the collage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_collage);

        Intent intent = getIntent();
        // The picked images arrive as URI strings and are parsed into Uri objects below.
        string_uris = intent.getStringArrayListExtra("COLLAGE_URIS");

        if (string_uris != null) {
            if (string_uris != null && string_uris.size() > 0) {
                uriList = new ArrayList<>();
                for (int i = 0; i < string_uris.size(); i++) {
                    uriList.add(Uri.parse(string_uris.get(i)));
                }

                // Number of images from the intent; it defaults to 1 when the extra is missing.
                imageNumber = intent.getIntExtra("COLLAGE_IMAGE_SIZE", 1);
                imgQuality = Utility.getImageQuality();

                // Space kept for the bottom menus: 90dp on screens wider than 500dp, 50dp
                // otherwise. For example, a 360dp-wide phone keeps 50dp.
                int bottomMove;
                int screenWidthDp = MobResolutionInfoUtil.screenWidthDp(this);
                if (screenWidthDp > 500) {
                    bottomMove = MobResolutionInfoUtil.dp2px(this, 90);
                } else {
                    bottomMove = MobResolutionInfoUtil.dp2px(AppConfig.getInstance(), 50);
                }

                // Height left for the collage is the screen height minus 153dp on small screens
                // (190dp otherwise) minus bottomMove. For example, a 1920px screen at density 3
                // with 190dp (570px) and 50dp (150px) leaves 1200px.
                this.sWidth = MobResolutionInfoUtil.screenWidth(this);
                if (Utility.isMinScreen()) {
                    this.sHeight = MobResolutionInfoUtil.screenHeight(AppConfig.getInstance())
                            - MobResolutionInfoUtil.dp2px(AppConfig.getInstance(), 153) - bottomMove;
                } else {
                    this.sHeight = MobResolutionInfoUtil.screenHeight(AppConfig.getInstance())
                            - MobResolutionInfoUtil.dp2px(AppConfig.getInstance(), 190) - bottomMove;
                }

                // Hands the computed area to CollageUtilConfig before any view is built. onStart
                // passes it again on every start.
                CollageUtilConfig.InitMaxShowSize(this.sWidth, this.sHeight);
                iniView();
            }
        }

        // A saved state replaces the URI list and the template index taken from the intent.
        if (savedInstanceState != null) {
            uriList = savedInstanceState.getParcelableArrayList(FILE_URI_LIST_KEY);
            templateNumber = savedInstanceState.getInt(TEMPLATE_NO);
        }
        // After recreation the fragment manager brings back the save dialog under TAG. This
        // activity is then set again as its confirm and discard listener.
        dialogFragment = (FullScreenDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (dialogFragment != null) {
            dialogFragment.setOnConfirmListener(this);
            dialogFragment.setOnDiscardListener(this);
        }

        // Both ad handlers are loaded at once so either is ready when save or exit takes its turn.
        interstitialAd = new IntertitialAdHandler();
        interstitialAd.initAndLoad(AppConfig.getInstance()); // initialize ads

        googleIntertitialAdHandler = new GoogleIntertitialAdHandler();
        googleIntertitialAdHandler.initAndLoad(AppConfig.getInstance()); // initialize ads
    }

    /**
     * Builds the editable collage for templateNumber. The template's JSON goes through ViewFactory
     * into a DefaultBuilderView, and the result is set on operationCollageView with the images
     * from uriList. A background and the shadow state follow. It runs on the first resume and
     * again on each template pick, so a new template keeps the same images.
     */
    private void initCollage() {
        // A freshly built layout counts as unsaved, so leaving asks for confirmation again.
        isSavedImage = false;
        ViewFactory viewFactory = new ViewFactory();
        List<?> puzzleRess = LayoutPManager.getSingletManager(getApplication()).getPuzzleRess();
        PExtraRes extraRes = (PExtraRes) puzzleRess.get(templateNumber);
        DefaultBuilderView builderView = new DefaultBuilderView(getApplication());
        viewFactory.buildLayouts(extraRes.getJsonObject(), builderView);
        CollageViewer puzzle = builderView.getResult();
        operationCollageView.setPuzzle(puzzle);
        puzzle.setName(extraRes.getName());
        CollageInfo collageInfo = puzzle.getCollageInfo();
        operationCollageView.setImages(uriList);

        // While a blur background is active the background is left as it is. In every branch
        // below, only the shadow is set: the user's shadowSelected once isTouch is set, otherwise
        // the template's own value.
        if (isChangeBlur) {
            if (operationCollageView != null && fastAdapter != null && operationCollageView.getcurBackgroundRes() == null) {
                if (collageInfo != null && collageInfo.isImageBackground()) {
                    if (isTouch) {
                        operationCollageView.setShadow(this.shadowSelected);
                    } else {
                        operationCollageView.setShadow(puzzle.getCollageInfo().shadowSelected());
                    }
                } else {
                    if (isTouch) {
                        operationCollageView.setShadow(shadowSelected);
                    } else {
                        operationCollageView.setShadow(puzzle.getCollageInfo().shadowSelected());
                    }
                }
            } else if (operationCollageView != null && fastAdapter != null) {
                if (isTouch) {
                    operationCollageView.setShadow(shadowSelected);
                } else {
                    operationCollageView.setShadow(puzzle.getCollageInfo().shadowSelected());
                }
            }
        } else {
            // With no background chosen yet, templates marked as image background get the fifth
            // nature asset and all others get the first blur asset.
            if (operationCollageView != null && fastAdapter != null && operationCollageView.getcurBackgroundRes() == null) {
                if (collageInfo != null && collageInfo.isImageBackground()) {
                    operationCollageView.initBackground(AssetsData.getBGNature().get(4));
                    if (isTouch) {
                        operationCollageView.setShadow(shadowSelected);
                    } else {
                        operationCollageView.setShadow(puzzle.getCollageInfo().shadowSelected());
                    }
                } else {

                    operationCollageView.initBackground(AssetsData.getBlurBG().get(0));
                    if (isTouch) {
                        operationCollageView.setShadow(shadowSelected);
                    } else {
                        operationCollageView.setShadow(puzzle.getCollageInfo().shadowSelected());
                    }
                }
            } else if (operationCollageView != null && fastAdapter != null) {
                // A background that is already chosen is set again on the newly built collage.
                operationCollageView.setBackground(operationCollageView.getcurBackgroundRes());
                if (isTouch) {
                    operationCollageView.setShadow(shadowSelected);
                } else {
                    operationCollageView.setShadow(puzzle.getCollageInfo().shadowSelected());
                }
            }
        }
    }

    /**
     * Looks up the editor views and wires their listeners. It runs from onCreate only when URIs
     * were passed, and needs the content view to be set first.
     */
    private void iniView() {
        rootLayout = findViewById(R.id.root_layout);
        operationCollageView = findViewById(R.id.collage_operation);
        textOpacityView = findViewById(R.id.text_id);
        textOpacity = findViewById(R.id.text_opacity);

        textOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity only changes a text sticker that is selected, and only for progress
                // above 10, so text never becomes fully transparent through this bar.
                if (operationCollageView.stickerView.getCurrentSticker() instanceof TextSticker) {
                    if (operationCollageView.stickerView != null && progress > 10) {
                        ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).setAlpha(progress);
                        operationCollageView.stickerView.invalidate();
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

        bottom = findViewById(R.id.content_layout);
        stickerMenu = findViewById(R.id.sticker_menu);
        // Selecting a cell with no original URI deselects it and opens the album to fill it.
        // Selecting a filled cell opens the single-image filter bar and the per-cell options. In
        // both cases allFlag is cleared so later strength changes affect one image only.
        operationCollageView.setSelectedEditListener(new OperationCollageView.SelectedEditedViewLayoutListener() {
            @Override
            public void OnViewLayoutSelectedEdited(boolean isSelectedEdited) {
                if (isSelectedEdited) {
                    if (operationCollageView.getSelectedLayout().getSelectedImageLayout().getOriImageUri() == null) {
                        operationCollageView.cancelSelectLayout();
                        hideSinglePicBar();
                        ReplaceImage();
                    } else {
                        showSinglePicBar();
                        editMode();
                    }
                    allFlag = false;
                    if (filterAdjustView != null) {
                        removeAdjustLayout();
                    }
                } else {
                    hideSinglePicBar();
                }
            }
        });
        // Loading callbacks from the collage view are routed through ShowCollageDialog, which
        // posts the dialog changes to the handler.
        operationCollageView.setCollageLoadingListener(new ShowCollageDialog());
        operationCollageView.setTouchView(this);
        toorBar = findViewById(R.id.toor_layout);
        secondaryMenu = findViewById(R.id.secondary_menu);
        iconListView = findViewById(R.id.icon_list_view);
        editModeListView = findViewById(R.id.edit_mode);
        bottomToolListView = findViewById(R.id.bottom_tool_mode);
        bgOptionlistView = findViewById(R.id.gb_option);
        bgListView = findViewById(R.id.bg_items);
        colorListView = findViewById(R.id.color_items);
        clickBottomView();
        initToolBar();
        // brush controls
        brushView = findViewById(R.id.brush_id);
        viewOpacity = findViewById(R.id.view_opacity);
        brushOpacity = findViewById(R.id.brush_opacity);
        brushOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                operationCollageView.setOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        brushSize = findViewById(R.id.brush_size);
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The same seekbar sets pencil width or eraser width, depending on the last tool
                // picked. Any other mode ignores it.
                if (currentMode == BrushEnum.PENCIL) {
                    operationCollageView.setBrushSize(progress);
                } else if (currentMode == BrushEnum.ERASER) {
                    operationCollageView.setBrushEraserSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        redoView = findViewById(R.id.redoView);
        redo = findViewById(R.id.redo);
        redo.setImageDrawable(Icon.getIconWithColor(CommunityMaterial.Icon2.cmd_redo, R.color.grey600));
        redo.setOnClickListener(v -> {
            operationCollageView.redo();
        });

        undo = findViewById(R.id.undo);
        undo.setImageDrawable(Icon.getIconWithColor(CommunityMaterial.Icon2.cmd_undo, R.color.grey600));
        undo.setOnClickListener(v -> {
            operationCollageView.undo();
        });
    }

    /**
     * Wires the top bar: cancel either closes the screen or asks first, and save renders, stores
     * and reports the collage.
     */
    public void initToolBar() {
        LinearLayout btnSave = findViewById(R.id.save_item_button);
        LinearLayout btnCancel = findViewById(R.id.cancel_item_button);
        ImageView saveImg = findViewById(R.id.save_item);
        ImageView cancelImg = findViewById(R.id.cancel_item);
        cancelImg.setImageDrawable(Icon.getIconWithColorSize(CommunityMaterial.Icon.cmd_close, R.color.blue_100, 24));
        saveImg.setImageDrawable(Icon.getIconWithColorSize(CommunityMaterial.Icon.cmd_check, R.color.pink_200, 24));
        // After a save there is nothing to lose, so the screen closes at once; otherwise backPress
        // asks first.
        btnCancel.setOnClickListener(v -> {

            if (isSavedImage) {
                finish();
            } else {
                backPress();
            }
        });

        btnSave.setOnClickListener(v -> {
            try {
                // The number from getUniqueNumber is passed to saveMainImage together with the
                // rendered bitmap, and the returned path is shown in the dialog.
                long imageId = Utility.getUniqueNumber();
                isSavedImage = true;
                // removePointer runs before getResultBitmap, so the bitmap is rendered after the
                // brush view has removed its pointer.
                operationCollageView.brushDrawingView.removePointer(true);
                String filePath = Utility.saveMainImage(operationCollageView.getResultBitmap(), imageId);
                // When an ad is shown, the save dialog waits for the ad's close callback;
                // otherwise it opens at once. The counter then flips for the next save or exit.
                if (interstialCounter == 0) {
                    if (interstitialAd != null && interstitialAd.showAdWithClounter()) {
                        interstitialAd.setAdsCloseListener(() -> showDialogImage(filePath));
                    } else {
                        showDialogImage(filePath);
                    }
                    interstialCounter++;
                } else {
                    if (googleIntertitialAdHandler != null && googleIntertitialAdHandler.showAdWithClounter()) {
                        googleIntertitialAdHandler.setAdsCloseListener(() -> showDialogImage(filePath));
                    } else {
                        showDialogImage(filePath);
                    }
                    interstialCounter = 0;
                }

            } catch (Throwable e) {
                // Catching Throwable also covers errors such as running out of memory while
                // rendering. The user sees a toast and the screen closes.
                Toast.makeText(CollageActivity.this, AppConfig.getAppResources().getString(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
                finish();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // onStart has already run and set templateNumber from the image count, so this first build
        // uses that default template.
        if (isCreate && uriList != null) {
            initCollage();
            isCreate = false;
        }
    }

    @Override
    protected void onStart() {
        try {
            // Any exception from EventBus registration is swallowed so that the rest of the start
            // still runs.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        CollageUtilConfig.InitMaxShowSize(this.sWidth, this.sHeight);
        if (isCreate && uriList != null) {
            List<?> puzzleRess = LayoutPManager.getSingletManager(getApplication()).getPuzzleRess();
            // On the first start the template comes from the manager's choice for this image
            // count, and it replaces any index restored in onCreate.
            templateNumber = LayoutPManager.getSingletManager(getApplication()).getTemplateNo(uriList.size());
            puzzles = new ArrayList<>();
            ViewFactory viewFactory = new ViewFactory();
            for (Object extraRes : puzzleRess) {
                // Previews are built at size 55 on small screens and 90 otherwise, one for each
                // template resource.
                SampleViewBuilder builderView = new SampleViewBuilder(
                        getApplication(),
                        Utility.isMinScreen()
                                ? 55
                                : 90);
                viewFactory.buildLayouts(((PExtraRes) extraRes).getJsonObject(), builderView);
                puzzles.add(builderView.getResult());
            }
            listIconsAdapter = new ListIconsAdapter(this, puzzles);
            listIconsAdapter.setSelected(this.templateNumber);

            // iconListView is null when iniView never ran because no URIs were passed.
            // super.onStart still has to be called, since Android requires it.
            if (iconListView == null) {
                super.onStart();
                return;
            }
            iconListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            listIconsAdapter.setOnSelectPosition(this);
            iconListView.setAdapter(listIconsAdapter);

            // Scrolls the template list so the highlighted template is visible.
            iconListView.scrollToPosition(this.templateNumber);

            // Thumbnails are cropped off the main thread; MultiImageCropBitmapsAndSet later hands
            // them to the icon adapter.
            int cropSize = getIconCollageCropSize(imgQuality, uriList.size());
            ThreadSampleMultiCropBitmap.AsyncMutiBitmapCropExecute(this, uriList, cropSize, new MultiImageCropBitmapsAndSet());
        }
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // The save dialog handles back first while it is shown. Otherwise an open sticker picker
        // is closed before anything else.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.onBackPressed();
        } else {
            if (isSavedImage) {
                if (stickerComponent != null) {
                    removeStickerSelect();
                } else {
                    // After a save, back clears the views and closes the screen without a prompt.
                    operationCollageView.clearAllViews();
                    finish();
                }
            } else {
                if (stickerComponent != null) {
                    removeStickerSelect();
                } else {
                    backPress();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        // Undoes the registration made in onStart; a failure here is ignored.
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignore) {
        }
    }

    /**
     * Crops the thumbnails again from the current uriList and refreshes the template list. The
     * refresh runs at once, and the new bitmaps arrive later through MultiImageCropBitmapsAndSet.
     */
    public void setAndReferash() {
        final int cropSize = getIconCollageCropSize(imgQuality, uriList.size());
        ThreadSampleMultiCropBitmap.AsyncMutiBitmapCropExecute(this, uriList, cropSize, new MultiImageCropBitmapsAndSet());
        listIconsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2000 comes from ReplaceImage and fills the selected cell. Request 2001 comes
        // from ReplaceBackGround and sets the background.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<SelectedItem> result = data.getParcelableArrayListExtra("images");
            if (result.get(0).path != null) {

                // The new URI is added to uriList rather than replacing the old one. The
                // thumbnails are then rebuilt, the selected cell gets the image, and the per-cell
                // options are shown.
                uriList.add(Uri.parse(result.get(0).path));
                setAndReferash();
                onHasSelected(Uri.parse(result.get(0).path));
                editMode();
            }
        }

        if (requestCode == 2001 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<SelectedItem> result = data.getParcelableArrayListExtra("images");
            if (result.get(0).path != null) {
                // The background image is cropped at the same size as a template thumbnail.
                // SetBackGround applies it and closes the dialog.
                showProcessDialog();
                AsyncBitmapCropExecute.asyncBitmapCrop(this, Uri.parse(result.get(0).path), getIconCollageCropSize(imgQuality, uriList.size()), new SetBackGround());
            }
        }

    }

    /**
     * Integer crop edge for thumbnails: the quality divided by the image count, then by 3 for four
     * or more images or by 5 below four. For example, a quality of 1200 gives 1200/3/5 = 80 for
     * three images and 1200/4/3 = 100 for four. n must be positive.
     */
    public int getIconCollageCropSize(int imgQuality, int n) {
        if (n >= 4) {
            return imgQuality / n / 3;
        }
        return imgQuality / n / 5;
    }

    /**
     * Crops the picked image to the selected cell's image size on a worker, puts it into the cell,
     * and rebuilds the filter bar around the new bitmap. It does nothing when no cell or URI is
     * selected.
     */
    public void onHasSelected(Uri uri) {
        ThreadCropBitmap threadCropBitmap = new ThreadCropBitmap();
        if (operationCollageView != null && operationCollageView.getSelectedLayout() != null && operationCollageView.getSelectedLayout().getSelectedImageLayout() != null) {
            ImageViewLayout selectedImageLayout = operationCollageView.getSelectedLayout().getSelectedImageLayout();
            if (uri == null || selectedImageLayout == null) {
                return;
            }
            threadCropBitmap.setData(this, uri, selectedImageLayout.getImageSize());
            threadCropBitmap.setOnBitmapCropListener(new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    operationCollageView.setSelectedLayoutImage(bitmap, uri);
                    // The old filter bar is removed and disposed before a new one with the new
                    // image is added, so only one bar is in the menu.
                    if (filterView != null) {
                        secondaryMenu.removeView(filterView);
                        filterView.dispose();
                    }
                    filterView = new FilterView(CollageActivity.this, bitmap);
                    filterView.setListener(new OnFilterListener());
                    secondaryMenu.addView(filterView);
                }
            });
            threadCropBitmap.execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        // Releases the collage, template list and filter bar resources. It also cancels the
        // Picasso load so the target is not called after the screen is gone.
        if (operationCollageView != null) {
            operationCollageView.onDestroy();
        }
        if (listIconsAdapter != null) {
            listIconsAdapter.onDestroy();
        }
        if (filterView != null) {
            filterView.dispose();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        shadowSelected = false;
        Picasso.get().cancelRequest(target);
        super.onDestroy();
    }

    /**
     * Tapping a template icon moves the highlight and rebuilds the collage with the same images.
     */
    @Override
    public void onClickPosition(int position) {
        this.templateNumber = position;
        listIconsAdapter.setSelected(position);
        initCollage();
    }

    /**
     * Opens the padding panel once; while it exists, more taps do nothing. Its bars show the inner
     * and outer padding divided by 0.4, so an inner padding of 2 appears as progress 5.
     */
    private void clickAdjustBar() {
        if (seekbarAdjustView == null) {
            hideAllBar();
            seekbarAdjustView = new SeekbarAdjustView(this);
            seekbarAdjustView.setAdjustBarProgressListener(new SeekbarAdjuster());
            seekbarAdjustView.setSeekBarInProgress((int) (operationCollageView.getPaddingLayout() / 0.4f));
            seekbarAdjustView.setSeekBarSizeProgress((int) (relativelySize / 0.4f));
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            seekbarAdjustView.clearAnimation();
            seekbarAdjustView.setAnimation(anim);
            secondaryMenu.addView(seekbarAdjustView);
        }
    }

    //cornerAdjust
    public void cornerAdjust() {
        // Opens the corner panel once. Roundness is progress / 200, so progress 40 gives 0.2, and
        // the current roundness times 200 gives the starting progress.
        if (cornerAdjustView == null) {
            hideAllBar();
            cornerAdjustView = new CornerAdjustView(this);
            cornerAdjustView.setAdjustBarProgressListener(progress -> operationCollageView.setLayoutRound(progress / 200f));
            cornerAdjustView.setSeekRoundBarProgress((int) (operationCollageView.getLayoutRound() * 200f));
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            cornerAdjustView.clearAnimation();
            cornerAdjustView.setAnimation(anim);
            secondaryMenu.addView(cornerAdjustView);
        }
    }

    /**
     * Closes every panel, the option row included, and turns brush drawing off.
     */
    public void hideAllBar() {
        hideAllBar(false, false);
    }

    /**
     * outerGridOption keeps the option row open when a sub-list is opened from it. touchDraw keeps
     * brush drawing and the undo/redo row active after a brush color is picked. An exception is
     * only printed, so the panels after the failing step stay as they were.
     */
    private void hideAllBar(boolean outerGridOption, boolean touchDraw) {
        try {

            // The sticker picker is always closed first, whatever the flags say.
            removeStickerSelect();
            if (!touchDraw) {
                stopDraw();
            }

            if (brushView != null && brushView.getVisibility() == View.VISIBLE) {
                brushView.setVisibility(View.GONE);
            }

            if (!touchDraw && redoView.getVisibility() == View.VISIBLE) {
                redoView.setVisibility(View.GONE);
            }

            if (iconListView.getVisibility() == View.VISIBLE) {
                iconListView.setVisibility(View.GONE);
            }

            if (textOpacityView.getVisibility() == View.VISIBLE) {
                textOpacityView.setVisibility(View.GONE);
            }

            if (bgListView.getVisibility() == View.VISIBLE) {
                bgListView.setVisibility(View.GONE);
            }

            if (colorListView.getVisibility() == View.VISIBLE) {
                colorListView.setVisibility(View.GONE);
            }

            if (!outerGridOption && bgOptionlistView.getVisibility() == View.VISIBLE) {
                bgOptionlistView.setVisibility(View.GONE);
            }
            // Each closed panel is removed and its field set to null; the null checks in the
            // opening methods depend on this to build a fresh panel next time.
            if (seekbarAdjustView != null) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
                seekbarAdjustView.clearAnimation();
                seekbarAdjustView.setAnimation(anim);
                secondaryMenu.removeView(seekbarAdjustView);
                seekbarAdjustView = null;
            }
            if (cornerAdjustView != null) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
                cornerAdjustView.clearAnimation();
                cornerAdjustView.setAnimation(anim);
                secondaryMenu.removeView(cornerAdjustView);
                cornerAdjustView = null;
            }
            if (filterView != null) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
                filterView.clearAnimation();
                filterView.setAnimation(anim);
                secondaryMenu.removeView(filterView);
                filterView.dispose();
                filterView = null;
            }
            // The strength panel slides out and is set to null after its animation, not right
            // away.
            if (filterAdjustView != null) {
                removeAdjustLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one per-cell option. BREAK leaves cell editing: it deselects the cell, marks the first
     * bottom item (TEMPLATE) and brings the template list back.
     */
    public void selectAdjustmentMode(CollageOptionEnum mode) {
        if (mode == CollageOptionEnum.BREAK) {
            operationCollageView.cancelSelectLayout();
            fastAdapter.deselect();
            fastAdapter.select(0, true);
            hideSinglePicBar();
        } else if (mode == CollageOptionEnum.FLIP) {
            operationCollageView.flipVertical();
        } else if (mode == CollageOptionEnum.MIRROR) {
            operationCollageView.flipHorizontal();
        } else if (mode == CollageOptionEnum.ROTATE) {
            operationCollageView.rotationSelectLayout();
        } else if (mode == CollageOptionEnum.CIRCULAR) {
            operationCollageView.changeShapeSelectLayout();
        } else if (mode == CollageOptionEnum.ZOOM_IN) {
            operationCollageView.imageZoomIn();
        } else if (mode == CollageOptionEnum.ZOOM_OUT) {
            operationCollageView.imageZoomOut();
        } else if (mode == CollageOptionEnum.REPLACE) {
            ReplaceImage();
        }
    }

    /**
     * Opens the album to pick exactly one image for the selected cell; the result comes back as
     * request 2000.
     */
    public void ReplaceImage() {
        Intent intent = new Intent(CollageActivity.this, AlbumActivity.class);
        intent.putExtra("limit", 1);
        intent.putExtra("minimum", 1);
        startActivityForResult(intent, 2000);
    }

    /**
     * Opens the album to pick one background image; the result comes back as request 2001.
     */
    public void ReplaceBackGround() {
        Intent intent = new Intent(CollageActivity.this, AlbumActivity.class);
        intent.putExtra("limit", 1);
        intent.putExtra("minimum", 1);
        startActivityForResult(intent, 2001);
    }

    /**
     * Opens the filter bar that applies a filter to all images of the collage.
     */
    private void onClickAllFilter() {
        // Acts only while no filter bar is open. The first image is loaded as a File from the
        // URI's string, so that string must be a file path.
        if (filterView == null) {
            hideAllBar();
            showProcessDialog();
            Picasso.get().load(new File(uriList.get(0).toString())).centerCrop().resize(300, 300).into(target);
        }
    }

    /**
     * The bar for all images reports through OnFilterAllListener, which filters every cell.
     */
    public void startFilter(Bitmap bitmap) {
        filterView = new FilterView(CollageActivity.this, bitmap);
        filterView.setListener(new OnFilterAllListener());
        secondaryMenu.addView(filterView);
    }

    /**
     * Shows the single-image filter bar for the selected cell, with the filter type stored on that
     * cell preselected.
     */
    private void showSinglePicBar() {
        if (filterView != null) {
            secondaryMenu.removeView(filterView);
            filterView.dispose();
            filterView = null;
        }

        ImageViewLayout selectedImageLayout = operationCollageView.getSelectedLayout().getSelectedImageLayout();
        if (selectedImageLayout != null && selectedImageLayout.getOriImageUri() != null) {
            showProcessDialog();
            // The 300x300 preview is fetched without the memory or disk cache.
            Glide.with(AppConfig.getInstance())
                    .asBitmap()
                    .apply(new RequestOptions().override(300, 300).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .load(new File(selectedImageLayout.getOriImageUri().toString()))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady
                                (Bitmap resource, Transition<? super Bitmap> transition) {
                            dismissProcessDialog();
                            startFilterView(resource, selectedImageLayout);
                        }
                    });

            dismissProcessDialog();
            startFilterView(selectedImageLayout.getBitmap(), selectedImageLayout);
        }
    }

    /**
     * Adds a single-image filter bar and marks the filter already applied to the cell.
     */
    public void startFilterView(Bitmap bitmap, ImageViewLayout selectedImageLayout) {
        filterView = new FilterView(this, bitmap);
        filterView.setListener(new OnFilterListener());
        secondaryMenu.addView(filterView);
        filterView.selectFilter(selectedImageLayout.getGpuFilterType());
    }

    /**
     * Returns from cell editing to the normal layout: template list and bottom toolbar visible,
     * per-cell options hidden, filter panels removed. It then deselects the cell and shows the
     * sticker layer again.
     */
    private void hideSinglePicBar() {
        if (iconListView != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
            iconListView.clearAnimation();
            iconListView.setAnimation(anim);
            iconListView.setVisibility(View.VISIBLE);
        }
        if (bottomToolListView != null) {
            bottomToolListView.setVisibility(View.VISIBLE);
        }
        if (editModeListView != null) {
            editModeListView.setVisibility(View.GONE);
        }
        if (filterView != null) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.hide_bar_anim);
            filterView.clearAnimation();
            filterView.setAnimation(anim);
            secondaryMenu.removeView(filterView);
            filterView.dispose();
            filterView = null;
        }
        if (filterAdjustView != null) {
            removeAdjustLayout();
        }
        operationCollageView.cancelSelectLayout();
        operationCollageView.showStickerView();
    }

    /**
     * Reports a cancelled result to the caller and closes the screen after clearing the collage
     * views.
     */
    protected void dialogCancel() {
        try {
            operationCollageView.clearAllViews();
            setResult(Activity.RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the bottom toolbar for the per-cell option row. A new adapter is created on each call,
     * and its taps go to selectAdjustmentMode. The collage counts as unsaved again.
     */
    public void editMode() {
        isSavedImage = false;
        if (editModeListView != null) {
            editModeListView.setVisibility(View.VISIBLE);
        }

        if (bottomToolListView != null) {
            bottomToolListView.setVisibility(View.GONE);
        }

        hideAllBar();
        ItemAdapter<CollageAdapter> itemAdapter = new ItemAdapter<>();
        FastAdapter<CollageAdapter> fastAdapter = FastAdapter.with(itemAdapter);
        editModeListView.setAdapter(fastAdapter);
        itemAdapter.add(createOptionList());

        fastAdapter.withSelectable(true);

        fastAdapter.withOnClickListener((view, adapter, item, position) -> {
            selectAdjustmentMode(item.mode);
            return true;
        });

    }

    /**
     * Per-cell options in the order they appear in the row.
     */
    public static ArrayList<CollageAdapter> createOptionList() {
        ArrayList<CollageAdapter> optionModeList = new ArrayList<>();
        optionModeList.add(new CollageAdapter(CollageOptionEnum.BREAK));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.REPLACE));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.ZOOM_IN));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.ZOOM_OUT));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.FLIP));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.MIRROR));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.ROTATE));
        optionModeList.add(new CollageAdapter(CollageOptionEnum.CIRCULAR));
        return optionModeList;
    }

    /**
     * Bottom toolbar items. STICKER and SHADOW are not selectable, so they work as one-shot
     * actions rather than toggled panels.
     */
    protected ArrayList<CollageBottomMode> createBottomOptionList() {
        ArrayList<CollageBottomMode> optionModeList = new ArrayList<>();
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.TEMPLATE));
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.FILTER));
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.CORNER));
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.ADJUST));
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.STICKER).withSelectable(false));
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.TEXT));
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.BACKGROUND));
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.BRUSH));
        optionModeList.add(new CollageBottomMode(CollageBottomEnum.SHADOW).withSelectable(false));
        return optionModeList;
    }

    /**
     * Builds the bottom toolbar with TEMPLATE selected, which matches the template list shown at
     * start.
     */
    public void clickBottomView() {
        ItemAdapter<CollageBottomMode> itemAdapter = new ItemAdapter<>();
        fastAdapter = FastAdapter.with(itemAdapter);
        bottomToolListView.setAdapter(fastAdapter);
        itemAdapter.add(createBottomOptionList());
        fastAdapter.withSelectable(true);
        fastAdapter.select(0);
        fastAdapter.withOnClickListener((view, adapter, item, position) -> {
            // A selected item opens its panel. An unselected one either is SHADOW or STICKER,
            // whose action runs after the selection is cleared, or is a selectable item whose
            // panel then closes.
            if (item.isSelected()) {
                setOnClickbottomMode(item.mode);
            } else {
                if (item.mode == CollageBottomEnum.SHADOW || item.mode == CollageBottomEnum.STICKER) {
                    fastAdapter.deselect();
                    setOnClickbottomMode(item.mode);
                } else {
                    hideAllBar();
                }

            }
            return true;
        });
    }

    public void setOnClickbottomMode(CollageBottomEnum mode) {
        if (mode == CollageBottomEnum.TEMPLATE) {
            // The template list is only shown again when it is hidden, so a repeat tap does not
            // restart its animation.
            if (iconListView.getVisibility() == View.GONE) {
                hideAllBar();
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.gallery_anim);
                iconListView.clearAnimation();
                iconListView.setAnimation(anim);
                iconListView.setVisibility(View.VISIBLE);
            }
        } else if (mode == CollageBottomEnum.ADJUST) {
            clickAdjustBar();
        } else if (mode == CollageBottomEnum.BRUSH) {
            clickBrushView();
        } else if (mode == CollageBottomEnum.BACKGROUND) {
            clickBgView();
        } else if (mode == CollageBottomEnum.STICKER) {
            addStickerSelect();

        } else if (mode == CollageBottomEnum.CORNER) {
            cornerAdjust();
        } else if (mode == CollageBottomEnum.TEXT) {
            addStickerText();
        } else if (mode == CollageBottomEnum.SHADOW) {
            // Toggles the collage shadow and sets isTouch, so later template changes follow the
            // user's choice.
            hideAllBar();
            operationCollageView.setShadow(!operationCollageView.isShadow());
            isTouch = true;

        } else if (mode == CollageBottomEnum.FILTER) {
            // Marks filtering for all cells before the bar opens, so the strength panel later
            // applies to every image.
            allFlag = true;
            onClickAllFilter();
        }
    }

    /**
     * Fills the option row with text actions and hides the brush layer while text is edited. ADD
     * places a blue, centred placeholder text sticker. EDIT opens the editing dialog on the
     * sticker view. OPACITY shows the text opacity bar. FONT and COLOR hide that bar before
     * opening their list.
     */
    private void addStickerText() {
        hideAllBar();
        bgOptionlistView.setVisibility(View.VISIBLE);
        ItemAdapter<TextAdapter> adapter = new ItemAdapter<>();
        operationCollageView.brushDrawingView.setVisibility(View.GONE);
        brushAdapter = FastAdapter.with(adapter);
        bgOptionlistView.setAdapter(brushAdapter);
        adapter.add(TextListData.createOptionList());
        brushAdapter.withSelectable(true);
        brushAdapter.withOnClickListener((view, adapter1, item, position) -> {

            switch (((TextAdapter) item).mode) {
                case ADD:
                    TextSticker textSticker = new TextSticker(getApplicationContext());
                    textSticker.setText(getResources().getString(R.string.edit_your_text));
                    textSticker.setTextColor(Color.BLUE);
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                    textSticker.resizeText();
                    operationCollageView.addTextSticker(textSticker);
                    break;
                case EDIT:
                    Utility.alertDialog(CollageActivity.this, operationCollageView.stickerView);
                    break;
                case OPACITY:
                    clickTextBGMode();
                    break;
                case FONT:
                    textOpacityView.setVisibility(View.GONE);
                    clickFontBGMode();
                    break;
                case COLOR:
                    textOpacityView.setVisibility(View.GONE);
                    clickColorTextMode();
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    private void clickTextBGMode() {
        textOpacityView.setVisibility(View.VISIBLE);


    }

    /**
     * Lists the default fonts. A pick applies to the current sticker only if it is text; the text
     * is re-measured and the sticker replaced so the view redraws it at its new size.
     */
    private void clickFontBGMode() {
        colorListView.setVisibility(View.VISIBLE);
        ItemAdapter<FontPickerModel> itemAdapter = new ItemAdapter<>();
        FastAdapter<FontPickerModel> fastAdapter = FastAdapter.with(itemAdapter);
        colorListView.setAdapter(fastAdapter);
        itemAdapter.add(TextFonts.getDefaultFonts(getApplicationContext()));
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener((view, adapter1, item, position) -> {

            if (operationCollageView.stickerView.getCurrentSticker() instanceof TextSticker) {

                ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).setText(((TextSticker) operationCollageView.stickerView.getCurrentSticker()).getText());
                ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).setTypeface(item.typeface);
                ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).setTextAlign(Layout.Alignment.ALIGN_CENTER);
                ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).resizeText();
                operationCollageView.stickerView.replace(operationCollageView.stickerView.getCurrentSticker());
                operationCollageView.stickerView.invalidate();
            }

            return true;
        });
    }

    /**
     * Fills the option row with background sources. GALLERY is not selectable, so a tap on it
     * always reaches the else branch and opens the album. Tapping a selected source again closes
     * its sub-list but keeps the option row.
     */
    public void clickBgView() {
        hideAllBar();
        bgOptionlistView.setVisibility(View.VISIBLE);
        ItemAdapter<BGAdapter> itemAdapter = new ItemAdapter<>();
        FastAdapter<BGAdapter> fastAdapter = FastAdapter.with(itemAdapter);
        bgOptionlistView.setAdapter(fastAdapter);
        itemAdapter.add(getBGImage());
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener((view, adapter, item, position) -> {

            if (item.isSelected()) {
                setBGModeClick(item.mode);
            } else {
                if (item.mode == BGenum.GALLERY) {
                    ReplaceBackGround();
                } else {
                    hideAllBar(true, false);
                }
            }
            return true;
        });

    }

    /**
     * Fills the option row with brush tools and shows the drawing layer. The first item, PENCIL,
     * is selected at the end.
     */
    public void clickBrushView() {
        hideAllBar();
        bgOptionlistView.setVisibility(View.VISIBLE);
        ItemAdapter<BrushOptAdapter> itemAdapter = new ItemAdapter<>();
        brushAdapter = FastAdapter.with(itemAdapter);
        bgOptionlistView.setAdapter(brushAdapter);
        itemAdapter.add(getBrushItem());
        brushAdapter.withSelectable(true);
        operationCollageView.brushDrawingView.setVisibility(View.VISIBLE);
        brushAdapter.withOnClickListener((view, adapter, rawItem, position) -> {
            BrushOptAdapter item = (BrushOptAdapter) rawItem;

            // SIZE and COLOR leave currentMode as it is, so the size panel still knows whether
            // pencil or eraser is active.
            if (item.mode != BrushEnum.SIZE && item.mode != BrushEnum.COLOR) {
                currentMode = item.mode;
            }
            if (item.isSelected()) {
                brushClick(item.mode);
            } else {
                // SIZE is not selectable, so it always lands here. With the pencil it shows size
                // and opacity; with the eraser, size only. Both bars start from the view's current
                // values.
                if (item.mode == BrushEnum.SIZE) {
                    if (currentMode == BrushEnum.PENCIL) {
                        brushView.setVisibility(View.VISIBLE);
                        viewOpacity.setVisibility(View.VISIBLE);
                        brushSize.setProgress((int) operationCollageView.getBrushSize());
                        brushOpacity.setProgress(operationCollageView.getOpacity());
                    } else if (currentMode == BrushEnum.ERASER) {
                        brushView.setVisibility(View.VISIBLE);
                        viewOpacity.setVisibility(View.GONE);
                        brushSize.setProgress((int) operationCollageView.getEraserSize());
                    }
                } else {
                    brushView.setVisibility(View.GONE);
                }
            }

            return true;

        });
        brushAdapter.select(0, true);
    }

    /**
     * PENCIL and ERASER close the size panel, show undo/redo and switch the drawing mode; COLOR
     * opens the brush color list.
     */
    public void brushClick(BrushEnum mode) {
        if (mode == BrushEnum.PENCIL) {
            brushView.setVisibility(View.GONE);
            redoView.setVisibility(View.VISIBLE);
            startDraw();
        } else if (mode == BrushEnum.ERASER) {
            brushView.setVisibility(View.GONE);
            redoView.setVisibility(View.VISIBLE);
            startEraser();
        } else if (mode == BrushEnum.COLOR) {
            clickColorBGMode();

        }
    }

    /**
     * Background sources for the option row. BLUR is only offered on Lollipop (API 21) and later.
     * GALLERY is an action, not a selectable item.
     */
    public static ArrayList<BGAdapter> getBGImage() {
        ArrayList<BGAdapter> optionModeList = new ArrayList<>();
        optionModeList.add(new BGAdapter(BGenum.GALLERY).withSelectable(false));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            optionModeList.add(new BGAdapter(BGenum.BLUR));
        }
        optionModeList.add(new BGAdapter(BGenum.FLOWER));
        optionModeList.add(new BGAdapter(BGenum.COLOR));
        optionModeList.add(new BGAdapter(BGenum.ART));
        optionModeList.add(new BGAdapter(BGenum.NIGHT));
        optionModeList.add(new BGAdapter(BGenum.NATURE));
        optionModeList.add(new BGAdapter(BGenum.LIGHT));
        optionModeList.add(new BGAdapter(BGenum.INTERIOR));
        return optionModeList;
    }

    public static ArrayList<BGAdapter> getOverlayImage() {
        ArrayList<BGAdapter> optionModeList = new ArrayList<>();
        optionModeList.add(new BGAdapter(BGenum.LIGHT));
        optionModeList.add(new BGAdapter(BGenum.FLOWER));
        optionModeList.add(new BGAdapter(BGenum.COLOR));
        optionModeList.add(new BGAdapter(BGenum.ART));
        optionModeList.add(new BGAdapter(BGenum.NIGHT));
        optionModeList.add(new BGAdapter(BGenum.NATURE));
        optionModeList.add(new BGAdapter(BGenum.TYPE));
        return optionModeList;
    }

    public ArrayList<BrushOptAdapter> getBrushItem() {
        ArrayList<BrushOptAdapter> optionModeList = new ArrayList<>();
        optionModeList.add(new BrushOptAdapter(BrushEnum.PENCIL));
        optionModeList.add(new BrushOptAdapter(BrushEnum.ERASER));
        optionModeList.add(new BrushOptAdapter(BrushEnum.COLOR));
        optionModeList.add(new BrushOptAdapter(BrushEnum.SIZE).withSelectable(false));
        return optionModeList;
    }

    /**
     * Maps a background source to its asset list. BLUR first builds blurred copies of the
     * collage's own images.
     */
    public void setBGModeClick(BGenum mode) {
        if (mode == BGenum.BLUR) {
            clickBlurBg();
        } else if (mode == BGenum.FLOWER) {
            clickBGMode(AssetsData.getBGFlower());
        } else if (mode == BGenum.COLOR) {
            clickBGMode(AssetsData.getBGColor());
        } else if (mode == BGenum.ART) {
            clickBGMode(AssetsData.getBGArt());
        } else if (mode == BGenum.NIGHT) {
            clickBGMode(AssetsData.getBGNight());
        } else if (mode == BGenum.NATURE) {
            clickBGMode(AssetsData.getBGNature());
        } else if (mode == BGenum.LIGHT) {
            clickBGMode(AssetsData.getBGLight());
        } else if (mode == BGenum.INTERIOR) {
            clickBGMode(AssetsData.getBGInterior());
        }

    }

    /**
     * Shows one background category as a sub-list under the option row. A pick sets the background
     * on the collage.
     */
    public void clickBGMode(ArrayList<BGImageAdapterMode> bgList) {
        hideAllBar(true, false);
        bgListView.setVisibility(View.VISIBLE);
        ItemAdapter<BGImageAdapterMode> itemAdapter = new ItemAdapter<>();
        FastAdapter<BGImageAdapterMode> fastAdapter = FastAdapter.with(itemAdapter);
        bgListView.setAdapter(fastAdapter);
        itemAdapter.add(bgList);
        fastAdapter.withSelectable(true);
        // A fixed background replaces the blur, so isChangeBlur is cleared.
        fastAdapter.withOnClickListener((view, adapter, item, position) -> {
            operationCollageView.setBackground(item);
            isChangeBlur = false;
            return true;
        });
    }

    /**
     * Collects each cell's original URI once, comparing by string; cells without an image are
     * skipped. For example, cells holding a, b, a give [a, b]. The blur thumbnails are then built
     * from this list.
     */
    public void clickBlurBg() {
        uris = new ArrayList<>();
        String imgStr = null;
        List<ImageViewLayout> imageViewLayoutList = operationCollageView.getPuzzle().getImageViewLayouts();
        if (imageViewLayoutList != null) {
            for (ImageViewLayout imageViewLayout : imageViewLayoutList) {
                Uri oriImageUri = imageViewLayout.getOriImageUri();
                if (oriImageUri != null) {
                    boolean isNew = true;
                    for (Uri uri : uris) {
                        imgStr = uri.toString();
                        if (imgStr != null && imgStr.equals(oriImageUri.toString())) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        uris.add(oriImageUri);
                    }
                }
            }
        }
        startBlurProcess();
    }

    /**
     * Builds the blurred thumbnails on a Bolts background thread and shows them on the UI thread.
     * The dialog is closed either way. If the task fails or returns no files, no list appears.
     */
    public void startBlurProcess() {
        showProcessDialog();
        Task.callInBackground(() -> {
            Bitmap cropBitmap = null;
            Bitmap scaledBitmap = null;
            Bitmap blurBitmap = null;
            List<File> images = new ArrayList<>();
            // Crop edge of 100 on small screens and 160 otherwise. Each image is cropped,
            // centre-scaled to a square of that edge, and blurred with radius 11.
            int resize = Utility.isMinScreen()
                    ? 100
                    : 160;
            for (int i = 0; i < uris.size(); i++) {
                cropBitmap = ImageUtilHelper.CropItemImage(CollageActivity.this, uris.get(i), resize);
                scaledBitmap = UnitCropBitmap.cropCenterScaleBitmap(cropBitmap, resize, resize);
                // The intermediate crop is recycled as soon as the scaled copy exists, to hold
                // fewer bitmaps at once.
                if (cropBitmap != null && !cropBitmap.isRecycled()) {
                    cropBitmap.recycle();
                }

                try {
                    blurBitmap = FastBlurFilter.blur(scaledBitmap, 11, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    blurBitmap = null;
                }


                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    // lighten the blurred image with a translucent white layer
                    Canvas canvas = new Canvas(blurBitmap);
                    // An alpha of 51 out of 255 is a 20% white layer.
                    canvas.drawColor(Color.argb(51, 255, 255, 255));
                }
                // Files are added in the same order as uris, which clickBlurBGMode relies on to
                // map a tapped position back to a URI.
                images.add(Utility.SaveTempImage(blurBitmap));
                if (blurBitmap != null && !blurBitmap.isRecycled()) {
                    blurBitmap.recycle();
                }
            }
            return images;
        }).continueWith(task -> {
            dismissProcessDialog();
            if (!task.isFaulted()) {
                List<File> images = task.getResult();
                if (images != null && images.size() > 0) {
                    clickBlurBGMode(images);
                }

            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Shows the blurred thumbnails. A tap sets the blurred background from the matching original
     * URI and marks blur as active, so template switches keep it.
     */
    public void clickBlurBGMode(List<File> bgList) {
        hideAllBar(true, false);
        bgListView.setVisibility(View.VISIBLE);
        ItemAdapter<BlurBgADMode> itemAdapter = new ItemAdapter<>();
        FastAdapter<BlurBgADMode> fastAdapter = FastAdapter.with(itemAdapter);
        bgListView.setAdapter(fastAdapter);
        itemAdapter.add(getBlurBGImage(bgList));
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener((view, adapter, item, position) -> {
            operationCollageView.setBlurBackground(uris.get(position));
            isChangeBlur = true;
            isBgBlur = true;
            return true;
        });
    }

    /**
     * Wraps each file path with a label counting up from B1.
     */
    public ArrayList<BlurBgADMode> getBlurBGImage(List<File> bgList) {
        ArrayList<BlurBgADMode> optionModeList = new ArrayList<>();
        int count = 1;
        for (File file : bgList) {
            optionModeList.add(new BlurBgADMode(file.getPath(), "B" + count));
            count++;
        }
        return optionModeList;
    }

    /**
     * Discarding the save dialog hands control back to the collage view's drawing state through
     * onBackForDraw.
     */
    @Override
    public void onDiscard() {
        operationCollageView.onBackForDraw();
    }

    @Override
    public void onConfirm(@Nullable Bundle result) {

    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI list and template index survive recreation; panels and filters do not.
        outState.putParcelableArrayList(FILE_URI_LIST_KEY, uriList);
        outState.putInt(TEMPLATE_NO, templateNumber);
    }

    /**
     * Confirms leaving without saving. On exit the cache directory is cleared, a cancelled result
     * is returned and the screen closes, after an ad has closed if one was shown. The ad handlers
     * take turns as on save.
     */
    public void backPress() {
        new MaterialDialog.Builder(this)
                .content(R.string.exit_warning)
                .positiveText(R.string.exit)
                .onPositive((dialog, which) -> {
                    if (interstialCounter == 0) {
                        if (interstitialAd != null && interstitialAd.showAdWithClounter()) {
                            interstitialAd.setAdsCloseListener(() -> {
                                Utility.clearCacheDirectory();
                                dialogCancel();
                            });
                        } else {
                            Utility.clearCacheDirectory();
                            dialogCancel();
                        }
                        interstialCounter++;
                    } else {
                        if (googleIntertitialAdHandler != null && googleIntertitialAdHandler.showAdWithClounter()) {
                            googleIntertitialAdHandler.setAdsCloseListener(() -> {
                                Utility.clearCacheDirectory();
                                dialogCancel();
                            });
                        } else {
                            Utility.clearCacheDirectory();
                            dialogCancel();
                        }
                        interstialCounter = 0;
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Handles picks in the all-images filter bar. Position 0 removes the strength panel. Picking
     * the same non-zero position twice opens the panel. Any other pick filters every cell in turn:
     * picking 3 filters, picking 3 again opens the panel, and picking 5 filters again.
     */
    protected class OnFilterAllListener implements FilterView.OnFilterBarViewListener {
        @Override
        public void resourceFilterChanged(PESRes res, String filterType, int pos, int scrollPos) {

            if (scrollPos == 0 && filterAdjustView != null) {
                removeAdjustLayout();
            }
            gpuFilterRes = (GPUFilterRes) res;
            int oldPos = allFilterPos;

            // The field is updated before the comparison, so the test effectively compares the new
            // position with oldPos.
            allFilterPos = scrollPos;

            if (scrollPos != 0 && allFilterPos == oldPos) {
                if (filterAdjustView == null) {
                    addAdjustLayout();
                }
            } else {
                List<ImageViewLayout> imageViewLayouts = operationCollageView.getPuzzle().getImageViewLayouts();
                if (imageViewLayouts != null && res != null) {
                    showProcessDialog();
                    // The dialog opens before the chain, and recursionFilter closes it after the
                    // last cell.
                    recursionFilter(imageViewLayouts, 0, gpuFilterRes);
                }
                if (res instanceof GPUFilterRes) {
                    allSeletType = gpuFilterRes.getFilterType();
                }
            }

        }

        @Override
        public void onFilterBarDisappear() {
        }
    }

    /**
     * Same position rule as OnFilterAllListener, but for the selected cell only. The cell's
     * original image is cropped again at its image size and filtered, so filters never stack on an
     * already filtered bitmap.
     */
    protected class OnFilterListener implements FilterView.OnFilterBarViewListener {
        @Override
        public void resourceFilterChanged(PESRes res, String filterType, int pos, int scrollPos) {
            if (scrollPos == 0 && filterAdjustView != null) {
                removeAdjustLayout();
            }
            final GPUFilterRes filterRes = (GPUFilterRes) res;
            gpuFilterRes = filterRes;
            int oldPos = filterPos;

            filterPos = scrollPos;
            if (scrollPos != 0 && filterPos == oldPos) {
                if (filterAdjustView == null) {
                    addAdjustLayout();
                }
            } else {
                showProcessDialog();
                ImageViewLayout selectedImageLayout = operationCollageView.getSelectedLayout().getSelectedImageLayout();
                if (selectedImageLayout != null) {
                    AsyncBitmapCropExecute.asyncBitmapCrop(CollageActivity.this,
                            selectedImageLayout.getOriImageUri(),
                            selectedImageLayout.getImageSize(), new OnBitmapCropListener() {

                                @Override
                                public void onBitmapCropFinish(Bitmap bmp) {
                                    GPUFilter.asyncFilterForType(CollageActivity.this, bmp,
                                            filterRes.getFilterType(),
                                            new SingleFilterListener());
                                }

                                private class SingleFilterListener implements OnPostFilteredListener {

                                    @Override
                                    public void postFiltered(Bitmap bitmap) {
                                        // The old bitmap is detached from the view before it is
                                        // recycled, so the view never holds a recycled bitmap.
                                        Bitmap oldBitmap = selectedImageLayout.getBitmap();
                                        selectedImageLayout.setImageBitmap(null);
                                        if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                            oldBitmap.recycle();
                                        }

                                        selectedImageLayout.setImageBitmap(bitmap,
                                                selectedImageLayout.getDisplayMatrix(), 1, 4);
                                        // The filter type is stored on the cell so that reopening
                                        // the bar preselects it.
                                        selectedImageLayout.setGpuFilterType(filterRes.getFilterType());
                                        dismissProcessDialog();
                                    }
                                }
                            });
                }
            }


        }

        @Override
        public void onFilterBarDisappear() {
        }
    }

    /**
     * Slides the strength panel down over 300ms and removes it only after that delay. Until then
     * the field stays set, so addAdjustLayout will not add a second panel. Callers must check the
     * field is non-null.
     */
    private void removeAdjustLayout() {
        Animation ta = new TranslateAnimation(0, 0, 0, filterAdjustView.getHeight());
        ta.setDuration(300);
        filterAdjustView.startAnimation(ta);
        handler.postDelayed(() -> {
            bottom.removeView(filterAdjustView);
            filterAdjustView = null;
        }, 300);
    }

    /**
     * Adds the panel invisible and makes it visible 10ms later, sliding up from its own height, so
     * getHeight is read after the panel has been added to the layout.
     */
    private void addAdjustLayout() {

        if (filterAdjustView == null) {
            filterAdjustView = new FilterAdjustView(CollageActivity.this);
            filterAdjustView.setVisibility(View.INVISIBLE);
            bottom.addView(filterAdjustView);
            handler.postDelayed(() -> {
                filterAdjustView.setVisibility(View.VISIBLE);

                Animation ta = new TranslateAnimation(0, 0, filterAdjustView.getHeight(), 0);
                ta.setDuration(300);
                filterAdjustView.startAnimation(ta);
            }, 10);

            // Progress is only recorded while dragging. Filtering runs once, on release, with the
            // last value.
            filterAdjustView.setOnProgressChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar view) {
                    adjustAllFilter(filterProgress, allFlag);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    filterProgress = progress;
                }
            });
        }
    }

    /**
     * Applies the strength from the panel using the filter type last picked. It needs gpuFilterRes
     * to be set by one of the filter bars.
     */
    private void adjustAllFilter(final int progress, final boolean allFilterPrm) {
        showProcessDialog();
        adjustAllFilter(progress, operationCollageView.getPuzzle().getImageViewLayouts(), 0, allFilterPrm, gpuFilterRes.getFilterType());
    }

    /**
     * Rebuilds the filter for type as a group whose child filters each get a mix of
     * range(progress, 0, 1); for example progress 75 gives 0.75. The factory result must be a
     * filter group. With allFilterPrm false only the selected cell is filtered. Otherwise cells
     * are filtered one by one by index, and the call for index + 1 is posted after each one.
     */
    private void adjustAllFilter(final int progress, final List<ImageViewLayout> imageViewLayouts, final int index, final boolean allFilterPrm,
                                 final GPUFilterType type) {
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        GPUImageFilter childfilter;
        final GPUImageFilter filter = GPUFilterFactory.createFilterForType(this, type);
        final List<GPUImageFilter> filters = ((GPUImageFilterGroup) filter).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            childfilter = filters.get(i);
            childfilter.setMix(range(progress, 0.0f, 1.0f));
            group.addFilter(childfilter);
        }
        if (!allFilterPrm) {
            final ImageViewLayout selectedImageLayout = operationCollageView.getSelectedLayout().getSelectedImageLayout();
            if (selectedImageLayout != null) {
                int size = selectedImageLayout.getImageSize();
                // The cell's original image is cropped again so the strength applies to the
                // unfiltered picture.
                AsyncBitmapCropExecute.asyncBitmapCrop(this, selectedImageLayout.getOriImageUri(), size, new OnBitmapCropListener() {
                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        GPUFilter.asyncFilterForFilter(bitmap, group, new FiterListener());
                    }

                    class FiterListener implements OnPostFilteredListener {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            Bitmap oldBitmap = selectedImageLayout.getBitmap();
                            selectedImageLayout.setImageBitmap(null);
                            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                oldBitmap.recycle();
                            }
                            selectedImageLayout.setImageBitmap(bitmap,
                                    selectedImageLayout.getDisplayMatrix(), 1, 4);
                            dismissProcessDialog();
                        }
                    }
                });
            }
        } else {
            if (imageViewLayouts != null && index < imageViewLayouts.size()) {
                final ImageViewLayout imageViewLayout = imageViewLayouts.get(index);
                if (imageViewLayout != null) {
                    int size = imageViewLayout.getImageSize();
                    AsyncBitmapCropExecute.asyncBitmapCrop(this, imageViewLayout.getOriImageUri(), size, new OnBitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(final Bitmap bitmap) {
                            GPUFilter.asyncFilterForFilter(bitmap, group, new ListFilterListener());
                        }

                        class ListFilterListener implements OnPostFilteredListener {
                            @Override
                            public void postFiltered(final Bitmap bitmap) {
                                Bitmap oldBitmap = imageViewLayout.getBitmap();
                                imageViewLayout.setImageBitmap(null);
                                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                    oldBitmap.recycle();
                                }
                                imageViewLayout.setImageBitmap(bitmap,
                                        imageViewLayout.getDisplayMatrix(), 1, 4);

                                class NextFilterRunnable implements Runnable {
                                    @Override
                                    public void run() {
                                        adjustAllFilter(progress, imageViewLayouts, index + 1, allFilterPrm, type);
                                    }
                                }
                                // Posting the next cell lets the main thread handle other work
                                // between images instead of nesting the calls.
                                handler.postDelayed(new NextFilterRunnable(), 4);
                            }
                        }
                    });
                }
            } else {
                // Past the last index the chain ends and the loading dialog closes.
                dismissProcessDialog();
            }
        }
    }

    /**
     * Filters cell index with res, stores the type on the cell, then posts the call for index + 1.
     * The dialog closes when the index passes the end or the list is null.
     */
    private void recursionFilter(final List<ImageViewLayout> imageViewLayouts, final int index, final GPUFilterRes res) {
        if (imageViewLayouts != null && index < imageViewLayouts.size()) {
            final ImageViewLayout imageViewLayout = imageViewLayouts.get(index);
            if (imageViewLayout != null) {
                AsyncBitmapCropExecute.asyncBitmapCrop(this, imageViewLayout.getOriImageUri(), imageViewLayout.getImageSize(), new OnBitmapCropListener() {

                    @Override
                    public void onBitmapCropFinish(Bitmap bitmap) {
                        GPUFilter.asyncFilterForType(CollageActivity.this, bitmap, res.getFilterType(), new RecursionFilterListener());
                    }

                    class RecursionFilterListener implements OnPostFilteredListener {

                        @Override
                        public void postFiltered(final Bitmap bitmap) {
                            Bitmap oldBitmap = imageViewLayout.getBitmap();
                            imageViewLayout.setImageBitmap(null);
                            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                                oldBitmap.recycle();
                            }

                            imageViewLayout.setImageBitmap(bitmap,
                                    imageViewLayout.getDisplayMatrix(), 1, 4);
                            imageViewLayout.setGpuFilterType(res.getFilterType());

                            class NextRecursionRunnable implements Runnable {
                                @Override
                                public void run() {
                                    recursionFilter(imageViewLayouts, index + 1, res);
                                }
                            }

                            handler.postDelayed(new NextRecursionRunnable(), 4);
                        }
                    }
                });
            }
        } else {
            dismissProcessDialog();
        }

    }

    /**
     * Opens the full-screen save dialog with SaveCollageImageDialog as content and the saved path
     * under "IMAGE_ID". It is shown under TAG so onCreate can find it after recreation.
     */
    public void showDialogImage(String imagePath) {

        Bundle mBundle = new Bundle();
        mBundle.putString("IMAGE_ID", imagePath);
        dialogFragment = new FullScreenDialogFragment.Builder(this)
                .setTitle(R.string.save_mode)
                .setConfirmButton(R.string.home)
                .setAnimation(true)
                .setToolbar(false)
                .setOnConfirmListener(this)
                .setOnDiscardListener(this)
                .setContent(SaveCollageImageDialog.class, mBundle)
                .build();
        dialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Opens the sticker picker once, on the last used group. A pick remembers its group, adds the
     * sticker and closes the picker; the back button only closes it.
     */
    private void addStickerSelect() {

        if (stickerComponent == null) {
            hideAllBar();


            stickerComponent = new StickerComponent(this);
            stickerMenu.addView(stickerComponent);
            stickerMenu.setVisibility(View.VISIBLE);
            stickerComponent.setPagerItem(stickerIndex);
            stickerComponent.setOnStickerItemClickListener(new StickerComponent.OnStickerItemClickListener() {


                @Override
                public void stickerItemClick(StickerRes stickerRes, int groupIndex, int rootPos, List<StickerRes> folderCats) {
                    stickerIndex = groupIndex;
                    addSticker(stickerRes);
                    removeStickerSelect();
                }
            });
            stickerComponent.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeStickerSelect();
                }
            });
        }
    }

    /**
     * Does nothing while the picker is closed. Once removed, the picker is disposed and the field
     * cleared so it can be opened again.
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
     * Both coordinates start from half the screen width. A group adds per-member offsets from
     * xOffset and yOffset, so its stickers are spread out instead of stacked.
     */
    private void addSticker(StickerRes stickerRes) {
        float offsetX = MobResolutionInfoUtil.screenWidth(CollageActivity.this) / 2;
        float offsetY = MobResolutionInfoUtil.screenWidth(CollageActivity.this) / 2;
        if (stickerRes instanceof StickerGroupRes) {
            List<StickerRes> stickers = ((StickerGroupRes) stickerRes).getItem();
            for (int i = 0; i < stickers.size(); i++) {
                addSticker(stickers.get(i), offsetX + xOffset(i, stickers.size()), offsetY + yOffset(i, stickers.size()));
            }
        } else {
            addSticker(stickerRes, offsetX, offsetY);
        }
    }

    private void startDraw() {
        operationCollageView.setBrushDrawingMode(true);
    }

    private void stopDraw() {
        operationCollageView.setBrushDrawingMode(false);
    }

    public void startEraser() {
        operationCollageView.brushEraser();
    }

    private void addSticker(StickerRes stickerRes, float offsetX, float offsetY) {
        DrawableSticker sticker = new DrawableSticker(
                new BitmapDrawable
                        (getResources(), stickerRes.getLocalImageBitmap()));
        operationCollageView.addSticker(sticker);
        // The layer centres the sticker; a group member is moved from there by its offset from
        // the base point that addSticker(StickerRes) starts from, so a single sticker stays put.
        float base = MobResolutionInfoUtil.screenWidth(this) / 2;
        sticker.getMatrix().postTranslate(offsetX - base, offsetY - base);
    }

    /**
     * Horizontal offset of a group member. On a 1080px-wide screen: member 0 gets 0, member 1 gets
     * 270, member 2 gets 0 in groups of more than three or 135 in smaller groups, member 3 gets
     * 270, and any later member gets 0.
     */
    private int xOffset(int index, int total) {
        int offset = 0;
        switch (index) {
            case 0:
                offset = 0;
                break;
            case 1: {
                offset = (MobResolutionInfoUtil.screenWidth(this) / 4);
                break;
            }
            case 2: {
                if (total > 3) {
                    offset = 0;
                } else {
                    offset = (MobResolutionInfoUtil.screenWidth(this) / 8);
                }
                break;
            }
            case 3: {
                offset = (MobResolutionInfoUtil.screenWidth(this) / 4);
                break;
            }

        }
        return offset;
    }

    /**
     * Vertical offset of a group member. Members 0 and 1 stay on the first row, members 2 and 3
     * move down by a sixth of the screen width (180 on a 1080px screen), and later members get 0.
     */
    private int yOffset(int index, int total) {
        int offset = 0;
        switch (index) {
            case 0:
                offset = 0;
                break;
            case 1:
                offset = 0;
                break;
            case 2: {
                offset = (MobResolutionInfoUtil.screenWidth(this) / 6);
                break;
            }
            case 3: {
                offset = (MobResolutionInfoUtil.screenWidth(this) / 6);
                break;
            }

        }
        return offset;
    }

    @Override
    public void onTouch() {
        if (brushView != null && brushView.getVisibility() == View.VISIBLE) {
            brushView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the brush colors. A pick sets the color, moves the brush selection back to the first
     * item and closes the list with touchDraw set, so drawing stays active.
     */
    public void clickColorBGMode() {
        hideAllBar(true, false);
        colorListView.setVisibility(View.VISIBLE);
        ItemAdapter<ColorPickerModel> itemAdapter = new ItemAdapter<>();
        FastAdapter<ColorPickerModel> fastAdapters = FastAdapter.with(itemAdapter);
        colorListView.setAdapter(fastAdapters);
        itemAdapter.add(BrushColor.getDefaultColors(this));
        fastAdapters.withSelectable(true);
        fastAdapters.withOnClickListener((view, adapter, item, position) -> {
            operationCollageView.setBrushColor(item.color);
            brushAdapter.deselect();
            brushAdapter.select(0, true);
            hideAllBar(true, true);
            return true;
        });
    }

    /**
     * Shows the text colors. A pick recolours the current text sticker and re-measures it. The
     * list closes only when that sticker is text.
     */
    public void clickColorTextMode() {
        hideAllBar(true, false);
        colorListView.setVisibility(View.VISIBLE);
        ItemAdapter<ColorPickerModel> itemAdapter = new ItemAdapter<>();
        FastAdapter<ColorPickerModel> fastAdapter = FastAdapter.with(itemAdapter);
        colorListView.setAdapter(fastAdapter);
        itemAdapter.add(BrushColor.getDefaultColors(this));
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener((view, adapter, item, position) -> {

            if (operationCollageView.stickerView.getCurrentSticker() instanceof TextSticker) {

                ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).setText(((TextSticker) operationCollageView.stickerView.getCurrentSticker()).getText());
                ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).setTextColor(item.color);
                ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).setTextAlign(Layout.Alignment.ALIGN_CENTER);
                ((TextSticker) operationCollageView.stickerView.getCurrentSticker()).resizeText();
                operationCollageView.stickerView.replace(operationCollageView.stickerView.getCurrentSticker());
                operationCollageView.stickerView.invalidate();
                hideAllBar(true, true);
            }
            return true;
        });
    }

    /**
     * Maps a percentage onto start..end in a straight line; for example 50 on 0..1 gives 0.5 and
     * 20 on 2..4 gives 2.4. Values outside 0..100 go past the ends.
     */
    protected float range(int percentage, float start, float end) {
        return ((end - start) * percentage) / 100.0f + start;
    }

    /**
     * Receives the cropped gallery background, applies it and closes the dialog opened in
     * onActivityResult.
     */
    class SetBackGround implements OnBitmapCropListener {
        @Override
        public void onBitmapCropFinish(Bitmap bmp) {
            operationCollageView.setBackground(bmp);
            dismissProcessDialog();
        }
    }

    /**
     * Hands the cropped thumbnails to the template icons once all crops are done; a failure leaves
     * the icons as they were.
     */
    class MultiImageCropBitmapsAndSet implements ThreadMultiCropBitmaps.OnMultiCropBitmapsListener {

        @Override
        public void onMultiCropBitmapsStart() {
        }

        @Override
        public void onMultiCropBitmapsSuccess(List<Bitmap> bitmap) {
            if (listIconsAdapter != null) {
                listIconsAdapter.setImages(bitmap);
            }
        }

        @Override
        public void onMultiCropBitmapsFail() {
        }
    }

    class SeekbarAdjuster implements SeekbarAdjustView.AdjustBarInProgressListener {

        @Override
        public void onProgressChanged(int progress) {
            // The outer padding is also kept in relativelySize so that reopening the panel shows
            // the same progress; for example, progress 10 gives 4.0.
            relativelySize = progress * 0.4f;
            operationCollageView.setAllpadding(relativelySize);
        }

        @Override
        public void onProgressChangePadding(int progress) {
            // Inner padding is not stored here; clickAdjustBar reads it back from the collage
            // view.
            operationCollageView.setpadding(progress * 0.4f);

        }
    }

    /**
     * Receives loading start and end from the collage view and posts the show and dismiss to the
     * handler, so the dialog is changed on the handler's thread.
     */
    public class ShowCollageDialog implements OperationCollageView.CollageLoadingListener {
        ShowCollageDialog() {
        }

        public void startLoading() {
            handler.post(new DialogShow());
        }

        public void endLoading() {
            handler.post(new DialogDismiss());
        }


        class DialogDismiss implements Runnable {
            public void run() {
                dismissProcessDialog();
            }
        }

        class DialogShow implements Runnable {
            public void run() {
                showProcessDialog();
            }
        }
    }
}
