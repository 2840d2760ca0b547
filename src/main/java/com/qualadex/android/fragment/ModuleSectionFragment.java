/*
 * Displays one module section, with its title and an HTML body. The completion-page flag picks the
 * body source and decides whether the "complete" view stays visible. newInstance packs the section
 * and the flag into the arguments, onCreate unpacks them, and onCreateView fills the views
 * directly, with no view model or loading step.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.R;
import com.qualadex.android.model.ModuleSectionAsset;
import com.qualadex.android.ui.ContentSmartView;

public class ModuleSectionFragment extends BaseFragment {

    // Constants
    private static final String KEY_MODULE_SECTION = "key_module_section";
    /**
     * Stored with putBoolean and read with getBoolean, so when the key is missing the value
     * defaults to false.
     */
    private static final String KEY_COMPLETION_PAGE = "key_completion_page";

    // Variables
    private ModuleSectionAsset mModuleSectionAsset;
    /**
     * Stays false, and the section stays null, when the fragment has no arguments.
     */
    private boolean mCompletionPage;

    /**
     * Create an instance of the fragment.
     *
     * @param moduleSectionAsset The module section to be displayed.
     * @param completionPage    If this is the completions page or not.
     * @return Module Section Fragment.
     */
    public static ModuleSectionFragment newInstance(@NonNull ModuleSectionAsset moduleSectionAsset, boolean completionPage) {

        ModuleSectionFragment fragment = new ModuleSectionFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_MODULE_SECTION, moduleSectionAsset);
        bundle.putBoolean(KEY_COMPLETION_PAGE, completionPage);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();

        // The fragment must be built through newInstance. Without arguments, the section stays
        // null and onCreateView would dereference it.
        if (arguments != null) {
            mModuleSectionAsset = arguments.getParcelable(KEY_MODULE_SECTION);
            mCompletionPage = arguments.getBoolean(KEY_COMPLETION_PAGE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_module_section, container, false);

        View mComplete = mainView.findViewById(R.id.complete);
        TextView mTitle = mainView.findViewById(R.id.title);
        ContentSmartView mDescription = mainView.findViewById(R.id.description);

        // On a completion page, the "complete" view keeps its inflated visibility and the body
        // shows the completion HTML. Otherwise, that view is set to GONE so it takes no space, and
        // the body shows the section description.
        if (mCompletionPage) {
            mDescription.setContent(null, mModuleSectionAsset.getCompletionPageHtml());
        } else {
            mComplete.setVisibility(View.GONE);
            mDescription.setContent(null, mModuleSectionAsset.getDescription());
        }

        // The title is set the same way in both cases.
        mTitle.setText(mModuleSectionAsset.getTitle());

        return mainView;
    }
}
