/*
 * Builds a dialog of selectable plan options grouped into sections and reports the chosen option
 * to a registered ItemSelectedNotification before closing. newInstance packs the catalog pages and
 * a base-plan flag into the arguments, onCreate unpacks them, and onCreateDialog inflates an
 * optional base-plan section followed by a profile section with one row per catalog page. Both
 * createItem overloads inflate a row and set its icon, one from a drawable resource and one from a
 * URL loaded by Glide, then hand the row to setupItem, which fills the text, wires the click and
 * attaches it. The listener must be set before a row is tapped for the choice to be reported.
 */
package com.qualadex.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CatalogPageAsset;

import java.util.ArrayList;

public class UpgradePlanSectionDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String ARGS_CATALOG_PAGES = "args_catalog_pages";
    private static final String ARGS_BASE_PLAN = "args_base_plan";

    private ArrayList<CatalogPageAsset> mCatalogPageAssets;
    private ItemSelectedNotification mItemSelectedNotification;
    private boolean mBasePlan;

    private void close() {
        Debug.v();

        dismissAllowingStateLoss();
    }

    /**
     * This resource-icon variant is used only for the base-plan row. It passes no description and
     * a null asset, so choosing that row reports null to the listener.
     */
    private void createItem(@NonNull Context context, @NonNull ViewGroup sectionHolder, @DrawableRes int icon,
                            @Nullable String title) {
        Debug.v();

        // Inflating with the parent but attachToRoot false gives the row that parent's layout
        // params, and the actual attach happens in setupItem.
        View item = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_plan_item, sectionHolder, false);
        ((ImageView) item.findViewById(R.id.icon)).setImageResource(icon);
        setupItem(sectionHolder, item, title, null, null);
    }

    public static UpgradePlanSectionDialogFragment newInstance(@NonNull ArrayList<CatalogPageAsset> catalogPageAssets, boolean basePlan) {
        Debug.v();

        Bundle args = new Bundle();
        args.putParcelableArrayList(ARGS_CATALOG_PAGES, catalogPageAssets);
        args.putBoolean(ARGS_BASE_PLAN, basePlan);
        UpgradePlanSectionDialogFragment f = new UpgradePlanSectionDialogFragment();
        f.setArguments(args);
        return f;
    }

    private void setupItem(@NonNull ViewGroup sectionHolder, @NonNull View item, @Nullable String title,
                           @Nullable String description, @Nullable CatalogPageAsset catalogPageAsset) {
        Debug.v();

        ((TextView) item.findViewById(R.id.title)).setText(title);
        // A null description becomes empty so that Html.fromHtml always receives a string. Legacy
        // mode renders markup such as <b> in the short description as styled text.
        if (description == null) {
            description = "";
        }
        ((TextView) item.findViewById(R.id.description)).setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
        // Each row notifies the listener first and then closes, so the listener sees the choice
        // even though the dialog is going away; without a registered listener a tap only closes.
        item.setOnClickListener(v -> {
            Debug.v();

            if (mItemSelectedNotification != null) {
                mItemSelectedNotification.onItemSelected(catalogPageAsset);
            }
            close();
        });
        sectionHolder.addView(item);
    }

    @Override
    public void onClick(View view) {
        Debug.v();

        int id = view.getId();
        // Only the close button is routed through this handler; rows use their own lambdas.
        if (id == R.id.btn_close) {
            close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments the list stays null and the base-plan flag stays false.
        if (args != null) {
            mCatalogPageAssets = args.getParcelableArrayList(ARGS_CATALOG_PAGES);
            mBasePlan = args.getBoolean(ARGS_BASE_PLAN);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Debug.v();

        // mContext and mDialogLayout are fields inherited from BaseDialogFragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mDialogLayout = inflater.inflate(R.layout.dialog_upgrade_plan_selection, null);
        mDialogLayout.findViewById(R.id.btn_close).setOnClickListener(this);
        ViewGroup optionsHolder = mDialogLayout.findViewById(R.id.upgrade_options_holder);

        // When requested, the base-plan section is added first, so it sits above the profile
        // section.
        if (mBasePlan) {
            ViewGroup section = (ViewGroup) inflater.inflate(R.layout.dialog_upgrade_plan_section, optionsHolder, false);
            ((TextView) section.findViewById(R.id.section_title)).setText(R.string.catalog_plan_selection_base_plan);
            LinearLayout sectionHolder = section.findViewById(R.id.section_holder);
            createItem(mContext, sectionHolder, R.mipmap.ic_launcher, getString(R.string.app_name));
            optionsHolder.addView(section);
        }

        ViewGroup section = (ViewGroup) inflater.inflate(R.layout.dialog_upgrade_plan_section, optionsHolder, false);
        ((TextView) section.findViewById(R.id.section_title)).setText(R.string.catalog_user_profile);
        LinearLayout sectionHolder = section.findViewById(R.id.section_holder);
        // Adds one row per catalog page in list order; an empty list still adds the profile
        // section with only its title.
        for (CatalogPageAsset catalogPageAsset : mCatalogPageAssets) {
            createItem(mContext, sectionHolder, catalogPageAsset.getIconUrl(), catalogPageAsset.getTitle(),
                    catalogPageAsset.getShortDescription(), catalogPageAsset);
        }
        optionsHolder.addView(section);

        builder.setView(mDialogLayout);
        return builder.create();
    }

    /**
     * The listener is not kept in the arguments, so after the framework recreates the fragment
     * there is no listener until this is called again.
     */
    public void setOnItemSelectedNotification(@NonNull ItemSelectedNotification itemSelectedNotification) {
        Debug.v();

        mItemSelectedNotification = itemSelectedNotification;
    }

    private void createItem(@NonNull Context context, @NonNull ViewGroup sectionHolder, @Nullable String icon,
                            @Nullable String title, @Nullable String description, @NonNull CatalogPageAsset catalogPageAsset) {
        Debug.v();

        View item = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade_plan_item, sectionHolder, false);
        ImageView iconView = item.findViewById(R.id.icon);
        // A null or empty URL skips Glide and leaves the icon view as the layout defines it.
        if (!TextUtils.isEmpty(icon)) {
            Glide.with(context).load(icon).into(iconView);
        }
        setupItem(sectionHolder, item, title, description, catalogPageAsset);
    }

    /**
     * A null argument means the base-plan row was chosen; otherwise it is the tapped catalog page.
     */
    public interface ItemSelectedNotification {

        void onItemSelected(@Nullable CatalogPageAsset catalogPageAsset);
    }
}
