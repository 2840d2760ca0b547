/*
 * Displays a single tip, an image above a line of text, in a dialog fragment that a tap anywhere
 * on its content dismisses. newInstance stores the drawable and string resource ids in the
 * arguments, onCreate reads them back into fields, and onCreateView binds them to the inflated
 * tips layout.
 */
package com.qualadex.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.qualadex.android.Debug;
import com.qualadex.android.R;

public class TipsDialog extends DialogFragment implements View.OnClickListener {

    private static final String ARGS_DRAWABLE_ID = "args_drawable_id";
    private static final String ARGS_STRING_ID = "args_string_id";
    private Context mContext;
    private int mDrawableResourceId;
    private int mStringResourceId;

    /**
     * Passing the ids through the arguments Bundle lets the framework restore them when it
     * recreates the fragment.
     */
    public static TipsDialog newInstance(int drawableId, int stringId) {
        Debug.v();

        TipsDialog f = new TipsDialog();
        Bundle args = new Bundle();
        args.putInt(ARGS_DRAWABLE_ID, drawableId);
        args.putInt(ARGS_STRING_ID, stringId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View view) {
        Debug.v();

        // The allowing-state-loss variant dismisses even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        mContext = getActivity();

        Bundle args = getArguments();
        // Without arguments both resource ids stay 0.
        if (args != null) {
            mDrawableResourceId = args.getInt(ARGS_DRAWABLE_ID);
            mStringResourceId = args.getInt(ARGS_STRING_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        View view = LayoutInflater.from(mContext).inflate(R.layout.tips, null);
        ((ImageView) view.findViewById(R.id.tip_graphic)).setImageDrawable(ContextCompat.getDrawable(mContext, mDrawableResourceId));
        ((TextView) view.findViewById(R.id.tip_text)).setText(mStringResourceId);
        // The whole root view is the click target, so any tap on the tip closes it.
        view.setOnClickListener(this);
        return view;
    }
}
