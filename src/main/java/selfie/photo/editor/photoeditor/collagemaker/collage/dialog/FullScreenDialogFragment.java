/*
 * Shows a full-screen dialog whose header comes from an arguments Bundle that Builder fills, and
 * whose body is a child fragment instantiated by class name. The content must implement
 * FullScreenDialogContent. In onDialogCreated it receives this fragment as its
 * FullScreenDialogController, which it can use to confirm, discard or enable the confirm button.
 * Views are wired in onCreateView and the content is attached in onViewCreated. Only after that
 * can the header buttons reach it.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import selfie.photo.editor.photoeditor.collagemaker.R;
import selfie.photo.editor.photoeditor.collagemaker.helper.Icon;

/**
 * A dialog that fills the screen: a header with close, title and confirm, and below it a content
 * fragment (a FullScreenDialogContent) created from its class with the given arguments. Close,
 * back and confirm first ask the content; if it does not handle them, the dialog closes and the
 * discard or confirm listener is told. Everything but the listeners is kept in the arguments, so
 * the dialog comes back after recreation and only the listeners have to be set again.
 */
public class FullScreenDialogFragment extends DialogFragment implements FullScreenDialogController {
    private static final String TITLE = "title";
    private static final String CONFIRM = "confirm";
    private static final String ANIMATION = "animation";
    private static final String TOOLBAR = "toolbar";
    private static final String CONTENT = "content";
    private static final String CONTENT_ARGS = "contentArgs";
    /**
     * Tag of the child content fragment. After recreation, the one restored by the child
     * FragmentManager is found under this tag rather than a second one being added.
     */
    private static final String CONTENT_TAG = "fullScreenDialogContent";

    /**
     * Both listeners are null until set, and every use checks for null, so a dialog without
     * listeners simply closes.
     */
    private OnConfirmListener onConfirmListener;
    private OnDiscardListener onDiscardListener;
    /**
     * Assigned in onViewCreated and cast to FullScreenDialogContent wherever it is used, so the
     * content class must implement that interface.
     */
    private Fragment content;
    /**
     * Assigned in onCreateView, so setConfirmButtonEnabled may only be called once the view
     * exists.
     */
    private TextView confirmButton;

    public interface OnConfirmListener {
        void onConfirm(@Nullable Bundle result);
    }

    public interface OnDiscardListener {
        void onDiscard();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnDiscardListener(OnDiscardListener onDiscardListener) {
        this.onDiscardListener = onDiscardListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before onCreateDialog, because getTheme() there returns the theme set
        // here. STYLE_NO_TITLE drops the dialog's own title bar, so only the layout's header
        // shows.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog cancels itself on the system back key, which would skip both the content
        // and the discard listener. Routing back to this fragment's onBackPressed makes it behave
        // exactly like the close button.
        Dialog dialog = new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                FullScreenDialogFragment.this.onBackPressed();
            }
        };
        if (requireArguments().getBoolean(ANIMATION)) {
            // slides up from the bottom when shown and back down when closed
            dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.full_screen_dialog, container, false);
        Bundle args = requireArguments();

        View header = view.findViewById(R.id.fsd_header);
        if (args.getBoolean(TOOLBAR)) {
            // toolbar look: a raised bar in the app colour
            header.setBackgroundResource(R.color.colorPrimary);
            header.setElevation(getResources().getDisplayMetrics().density * 4);
        }
        ((TextView) view.findViewById(R.id.fsd_title)).setText(args.getString(TITLE));
        confirmButton = view.findViewById(R.id.fsd_confirm);
        confirmButton.setText(args.getString(CONFIRM));
        // content is assigned in onViewCreated, which runs right after this method and before any
        // click can arrive, so the cast sees it set. When the content answers false, the dialog
        // confirms with no result Bundle.
        confirmButton.setOnClickListener(v -> {
            if (!((FullScreenDialogContent) content).onConfirmClick(this)) {
                confirm(null);
            }
        });
        ImageView close = view.findViewById(R.id.fsd_close);
        close.setImageDrawable(Icon.getIcon(CommunityMaterial.Icon.cmd_close));
        close.setOnClickListener(v -> onBackPressed());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On every view creation, restored content included, the content is handed this controller
        // again through onDialogCreated.
        content = getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        if (content == null) {
            Bundle args = requireArguments();
            // The class name comes from Builder.setContent, so setContent must have been called.
            // The fragment factory builds the instance reflectively, which needs a public
            // no-argument constructor.
            content = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), args.getString(CONTENT));
            content.setArguments(args.getBundle(CONTENT_ARGS));
            // commitNow rather than commit, so the content is attached before onDialogCreated
            // hands it this controller.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fsd_content, content, CONTENT_TAG)
                    .commitNow();
        }
        ((FullScreenDialogContent) content).onDialogCreated(this);
    }

    /**
     * Back and the close button: the content may handle it, otherwise the dialog is discarded.
     */
    public void onBackPressed() {
        // A true answer from onDiscardClick means the content handled it, and the dialog stays
        // open.
        if (!((FullScreenDialogContent) content).onDiscardClick(this)) {
            discard();
        }
    }

    @Override
    public void discard() {
        if (onDiscardListener != null) {
            onDiscardListener.onDiscard();
        }
        dismiss();
    }

    @Override
    public void discardFromExtraAction(int actionItemId, @Nullable Bundle payload) {
        // The action id and payload are dropped: an extra action closes the dialog exactly like a
        // discard.
        discard();
    }

    @Override
    public void confirm(@Nullable Bundle payload) {
        // The payload reaches the listener unchanged. From the header's confirm button it is
        // always null, so a result arrives only when the content calls confirm itself.
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(payload);
        }
        dismiss();
    }

    @Override
    public void setConfirmButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    /**
     * Collects titles, flags and the content class into one arguments Bundle and keeps the
     * listeners in fields. Only setContent is required; the other setters are optional.
     */
    public static class Builder {
        private final Context context;
        private final Bundle args = new Bundle();
        private OnConfirmListener onConfirmListener;
        private OnDiscardListener onDiscardListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(@StringRes int title) {
            args.putString(TITLE, context.getString(title));
            return this;
        }

        public Builder setConfirmButton(@StringRes int text) {
            args.putString(CONFIRM, context.getString(text));
            return this;
        }

        public Builder setAnimation(boolean animation) {
            args.putBoolean(ANIMATION, animation);
            return this;
        }

        public Builder setToolbar(boolean toolbar) {
            args.putBoolean(TOOLBAR, toolbar);
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public Builder setOnDiscardListener(OnDiscardListener onDiscardListener) {
            this.onDiscardListener = onDiscardListener;
            return this;
        }

        public Builder setContent(Class<? extends Fragment> contentClass, @Nullable Bundle contentArgs) {
            args.putString(CONTENT, contentClass.getName());
            args.putBundle(CONTENT_ARGS, contentArgs);
            return this;
        }

        public FullScreenDialogFragment build() {
            FullScreenDialogFragment fragment = new FullScreenDialogFragment();
            // The listeners go straight onto the new instance, not into the Bundle.
            fragment.setArguments(args);
            fragment.setOnConfirmListener(onConfirmListener);
            fragment.setOnDiscardListener(onDiscardListener);
            return fragment;
        }
    }
}
