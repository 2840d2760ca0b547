/*
 * Shows a modal whose content travels in the fragment's arguments while its click listeners are
 * handed over directly by the builder. Builder collects texts, icon, graphic, items and flags into
 * a Bundle and can override texts from a product var JSON. create copies that Bundle into a new
 * fragment together with the listeners and the builder's context. show finds the activity behind
 * that context and adds the fragment to its fragment manager. onCreateView inflates the frame,
 * onViewCreated fills it from the arguments and routes every click through onButtonClicked, and
 * onStart widens the window.
 */
package com.qualadex.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.RateLimitModalConfig;

/**
 * The app's modal: an optional icon (drawable or URL) or graphic layout, a title, a subtitle, a
 * body, an optional list of choices and up to three buttons, built with {@link Builder}. The
 * fragment is also the {@link DialogInterface} its click listeners receive, so a listener can cast
 * it back, disable the buttons and show the loading indicator (ids button_positive,
 * button_negative, loading_indicator) and close it later with dismissWithResult.
 */
public class CustomDialogFragment extends BaseDialogFragment implements DialogInterface {

    /**
     * Keys of the arguments Bundle: the Builder writes them and onViewCreated reads them back, so
     * texts and settings outlive a recreated fragment where the listener fields below do not.
     */
    private static final String ARGS_TITLE = "args_title";
    private static final String ARGS_SUB_TITLE = "args_sub_title";
    private static final String ARGS_BODY = "args_body";
    private static final String ARGS_ICON = "args_icon";
    private static final String ARGS_ICON_URL = "args_icon_url";
    private static final String ARGS_ICON_HEIGHT = "args_icon_height";
    private static final String ARGS_GRAPHIC_LAYOUT = "args_graphic_layout";
    private static final String ARGS_POSITIVE = "args_positive";
    private static final String ARGS_NEGATIVE = "args_negative";
    private static final String ARGS_NEUTRAL = "args_neutral";
    private static final String ARGS_ITEMS = "args_items";
    private static final String ARGS_EXPLICIT_DISMISS = "args_explicit_dismiss";

    /**
     * Told once the dialog's views are filled in, before it shows.
     */
    public interface OnDialogCreatedListener {
        void onDialogCreated(@NonNull CustomDialogFragment dialogFragment);
    }

    /* Listeners don't survive recreation; they live on the instance the builder made. */
    @Nullable private DialogInterface.OnClickListener mPositiveListener;
    @Nullable private DialogInterface.OnClickListener mNegativeListener;
    @Nullable private DialogInterface.OnClickListener mNeutralListener;
    @Nullable private DialogInterface.OnClickListener mItemsListener;
    @Nullable private OnDialogCreatedListener mOnDialogCreatedListener;
    /**
     * Only show() reads this; a fragment the system recreated has it null, so show() then only
     * logs.
     */
    @Nullable private Context mBuilderContext;

    /**
     * Set in onViewCreated, so getTitle returns null until the view has been created.
     */
    @Nullable
    private CharSequence mTitle;

    /**
     * The title shown, after any product var configuration was applied.
     */
    @Nullable
    public String getTitle() {
        return mTitle == null ? null : mTitle.toString();
    }

    @Override
    public int getStyle() {
        return R.style.CustomDialog;
    }

    /**
     * Shows the dialog on the activity the builder was given.
     */
    public void show() {
        // findActivity unwraps the builder's context, so a themed wrapper around an activity still
        // leads to that activity.
        Activity activity = findActivity(mBuilderContext);
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // A dialog asked for after the host saved its state is dropped; committing then would
            // throw.
            if (!fragmentManager.isStateSaved()) {
                show(fragmentManager, CustomDialogFragment.class.getSimpleName());
            } else {
                Debug.v("State already saved, dialog not shown");
            }
        } else {
            Debug.v("No activity to show the dialog on: %s", mBuilderContext);
        }
    }

    /**
     * Cancelling through DialogInterface closes the fragment the same way a click does, with state
     * loss allowed so it does not throw after the host saved its state.
     */
    @Override
    public void cancel() {
        dismissAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated frame is kept in mDialogLayout as well as returned.
        mDialogLayout = inflater.inflate(R.layout.dialog_custom_fragment, container, false);
        return mDialogLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();

        // Icon: a drawable wins over a URL; the height is a dimension resource.
        ImageView icon = view.findViewById(R.id.custom_dialog_icon);
        // getInt yields 0 when no height was set, and 0 keeps the height the layout gives the
        // icon.
        int iconHeight = args.getInt(ARGS_ICON_HEIGHT);
        if (iconHeight != 0) {
            icon.getLayoutParams().height = getResources().getDimensionPixelSize(iconHeight);
        }
        int iconRes = args.getInt(ARGS_ICON);
        String iconUrl = args.getString(ARGS_ICON_URL);
        // With neither a drawable nor a URL, the icon's visibility is left as the layout sets it.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            // Glide.with(this) ties the load to the fragment's lifecycle.
            Glide.with(this).load(iconUrl).into(icon);
            icon.setVisibility(View.VISIBLE);
        }

        int graphicLayout = args.getInt(ARGS_GRAPHIC_LAYOUT);
        if (graphicLayout != 0) {
            ViewGroup graphic = view.findViewById(R.id.custom_dialog_graphic);
            // attachToRoot true places the graphic inside the custom_dialog_graphic container.
            LayoutInflater.from(view.getContext()).inflate(graphicLayout, graphic, true);
            graphic.setVisibility(View.VISIBLE);
        }

        mTitle = args.getCharSequence(ARGS_TITLE);
        // setText hides each text view whose text is null or empty, so a dialog with only a title
        // shows no blank subtitle or body.
        setText(view.findViewById(R.id.custom_dialog_title), mTitle);
        setText(view.findViewById(R.id.custom_dialog_sub_title), args.getCharSequence(ARGS_SUB_TITLE));
        setText(view.findViewById(R.id.custom_dialog_body), args.getCharSequence(ARGS_BODY));

        CharSequence[] items = args.getCharSequenceArray(ARGS_ITEMS);
        if (items != null) {
            ViewGroup itemsHolder = view.findViewById(R.id.custom_dialog_items);
            // Each choice becomes a platform simple_list_item_1 row. which is copied into a final
            // local because the lambda can only capture an effectively final value, so tapping the
            // second row of {"A", "B"} reports 1.
            for (int i = 0; i < items.length; i++) {
                TextView item = (TextView) LayoutInflater.from(view.getContext())
                        .inflate(android.R.layout.simple_list_item_1, itemsHolder, false);
                item.setText(items[i]);
                final int which = i;
                // mItemsListener is read when the row is tapped, whereas each button's listener is
                // captured when setupButton runs.
                item.setOnClickListener(v -> onButtonClicked(mItemsListener, which));
                itemsHolder.addView(item);
            }
            itemsHolder.setVisibility(View.VISIBLE);
        }

        // BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL come from DialogInterface, so the
        // which a listener receives matches the standard dialog constants.
        setupButton(view.findViewById(R.id.button_positive), args.getCharSequence(ARGS_POSITIVE), mPositiveListener, BUTTON_POSITIVE);
        setupButton(view.findViewById(R.id.button_negative), args.getCharSequence(ARGS_NEGATIVE), mNegativeListener, BUTTON_NEGATIVE);
        setupButton(view.findViewById(R.id.button_neutral), args.getCharSequence(ARGS_NEUTRAL), mNeutralListener, BUTTON_NEUTRAL);

        // This runs after every view is filled, so the listener can still change texts, buttons or
        // visibility before the dialog appears.
        if (mOnDialogCreatedListener != null) {
            mOnDialogCreatedListener.onDialogCreated(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart; setting its layout here makes the dialog span the
        // screen's width while its height follows the content.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void setupButton(@NonNull Button button, @Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener, int which) {
        // A null or empty label removes the button from the layout, which is how a dialog ends up
        // with one, two or three buttons.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> onButtonClicked(listener, which));
    }

    /**
     * Buttons and choices both end up here. The listener runs first, while the dialog is still
     * open, so it can cast the DialogInterface back to this fragment and change its views.
     */
    private void onButtonClicked(@Nullable DialogInterface.OnClickListener listener, int which) {
        Debug.v("which: %d", which);
        if (listener != null) {
            listener.onClick(this, which);
        }
        // With explicit dismissal the listener closes the dialog itself, through dismissWithResult.
        if (!requireArguments().getBoolean(ARGS_EXPLICIT_DISMISS)) {
            // getBoolean returns false for a missing key, so every click closes the dialog unless
            // the builder set explicit dismissal.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Null and empty text both count as empty, and either one hides the view.
     */
    private static void setText(@NonNull TextView textView, @Nullable CharSequence text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        // Walks base contexts until it meets an Activity; a chain that reaches a context which is
        // not a ContextWrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Builds a {@link CustomDialogFragment}. Texts may be given as resources or as text; a button
     * without text is not shown.
     */
    public static class Builder {
        private final Context mContext;
        /**
         * Every setting that must outlive recreation goes into this Bundle; the listeners and the
         * cancelable flag are kept beside it and handed to the fragment in create.
         */
        private final Bundle mArgs = new Bundle();
        @Nullable private DialogInterface.OnClickListener mPositiveListener;
        @Nullable private DialogInterface.OnClickListener mNegativeListener;
        @Nullable private DialogInterface.OnClickListener mNeutralListener;
        @Nullable private DialogInterface.OnClickListener mItemsListener;
        @Nullable private OnDialogCreatedListener mOnDialogCreatedListener;
        @Nullable private BaseDialogFragment.OnDismissListener mOnDismissListener;
        /**
         * Stays true unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        /**
         * 0 means no product var, and create applies one only when this is non-zero.
         */
        @StringRes private int mProductVarTypeId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(@StringRes int title) {
            // String resources are resolved at once with the builder's context, so the Bundle only
            // ever holds text.
            return setTitle(mContext.getString(title));
        }

        public Builder setTitle(@Nullable CharSequence title) {
            mArgs.putCharSequence(ARGS_TITLE, title);
            return this;
        }

        public Builder setSubTitle(@StringRes int subTitle) {
            return setSubTitle(mContext.getString(subTitle));
        }

        public Builder setSubTitle(@Nullable CharSequence subTitle) {
            mArgs.putCharSequence(ARGS_SUB_TITLE, subTitle);
            return this;
        }

        public Builder setBody(@Nullable CharSequence body) {
            mArgs.putCharSequence(ARGS_BODY, body);
            return this;
        }

        public Builder setIcon(@DrawableRes int icon) {
            mArgs.putInt(ARGS_ICON, icon);
            return this;
        }

        public Builder setIconUrl(@Nullable String iconUrl) {
            mArgs.putString(ARGS_ICON_URL, iconUrl);
            return this;
        }

        public Builder setIconHeight(@DimenRes int iconHeight) {
            mArgs.putInt(ARGS_ICON_HEIGHT, iconHeight);
            return this;
        }

        /**
         * A layout shown above the title in place of an icon.
         */
        public Builder setGraphicLayout(@LayoutRes int graphicLayout) {
            mArgs.putInt(ARGS_GRAPHIC_LAYOUT, graphicLayout);
            return this;
        }

        public Builder setPositiveButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(text), listener);
        }

        public Builder setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            mArgs.putCharSequence(ARGS_POSITIVE, text);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(text), listener);
        }

        public Builder setNegativeButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            mArgs.putCharSequence(ARGS_NEGATIVE, text);
            mNegativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int text, @Nullable DialogInterface.OnClickListener listener) {
            return setNeutralButton(mContext.getString(text), listener);
        }

        public Builder setNeutralButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
            mArgs.putCharSequence(ARGS_NEUTRAL, text);
            mNeutralListener = listener;
            return this;
        }

        /**
         * A list of choices; a tap tells the listener the position and closes the dialog.
         */
        public Builder setItems(@NonNull CharSequence[] items, @Nullable DialogInterface.OnClickListener listener) {
            // Each entry becomes one row, in array order, and its index is the which reported on
            // tap.
            mArgs.putCharSequenceArray(ARGS_ITEMS, items);
            mItemsListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * When true, the buttons no longer close the dialog: their listener does, with
         * dismissWithResult.
         */
        public Builder setExplicitlyDismissDialog(boolean explicitlyDismissDialog) {
            mArgs.putBoolean(ARGS_EXPLICIT_DISMISS, explicitlyDismissDialog);
            return this;
        }

        /**
         * Names (by a string resource) the product var whose JSON ({title, subtitle,
         * button_positive, button_negative}) replaces the texts given here.
         */
        public Builder setProductVarTypeId(@StringRes int productVarTypeId) {
            mProductVarTypeId = productVarTypeId;
            return this;
        }

        public Builder setOnDialogCreatedListener(@Nullable OnDialogCreatedListener listener) {
            mOnDialogCreatedListener = listener;
            return this;
        }

        public Builder setOnDismissListener(@Nullable BaseDialogFragment.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        @NonNull
        public CustomDialogFragment create() {
            // The configuration is applied at create time, so its texts override those set through
            // the builder whatever the order of the setter calls.
            if (mProductVarTypeId != 0) {
                applyProductVarConfig();
            }

            CustomDialogFragment dialogFragment = new CustomDialogFragment();
            // The fragment gets its own copy of the Bundle, so the builder can keep changing and
            // make further dialogs without touching one already created.
            dialogFragment.setArguments(new Bundle(mArgs));
            dialogFragment.setCancelable(mCancelable);
            dialogFragment.setOnDismissListener(mOnDismissListener);
            dialogFragment.mPositiveListener = mPositiveListener;
            dialogFragment.mNegativeListener = mNegativeListener;
            dialogFragment.mNeutralListener = mNeutralListener;
            dialogFragment.mItemsListener = mItemsListener;
            dialogFragment.mOnDialogCreatedListener = mOnDialogCreatedListener;
            // This is the context that show later searches for an activity.
            dialogFragment.mBuilderContext = mContext;
            return dialogFragment;
        }

        private void applyProductVarConfig() {
            // The product var is looked up by the string value of the resource; a null or empty
            // answer leaves every text as the builder set it.
            String json = AssetHelper.loadProductVar(mContext, mContext.getString(mProductVarTypeId), (String) null);
            Debug.v("config: %s", json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                // Only non-empty fields replace builder texts: JSON with a title and no subtitle
                // changes the title and keeps the builder's subtitle. Body, icon and the neutral
                // button are never touched, and because mArgs itself is changed, later creates
                // from this builder keep the overrides.
                RateLimitModalConfig config = new Gson().fromJson(json, RateLimitModalConfig.class);
                if (config != null) {
                    if (!TextUtils.isEmpty(config.title)) {
                        mArgs.putCharSequence(ARGS_TITLE, config.title);
                    }
                    if (!TextUtils.isEmpty(config.subtitle)) {
                        mArgs.putCharSequence(ARGS_SUB_TITLE, config.subtitle);
                    }
                    if (!TextUtils.isEmpty(config.button_positive)) {
                        mArgs.putCharSequence(ARGS_POSITIVE, config.button_positive);
                    }
                    if (!TextUtils.isEmpty(config.button_negative)) {
                        mArgs.putCharSequence(ARGS_NEGATIVE, config.button_negative);
                    }
                }
            } catch (Exception e) {
                // A malformed configuration leaves the texts given to the builder.
                Debug.v(e);
            }
        }
    }
}
