/*
 * Supplies a fullscreen transparent dialog with a close button and a FlingableContainer; dragging
 * the container fades the whole layout, and a finished fling dismisses the dialog. Subclasses put
 * content into mFlingContainer and read mCloseButton, both of which are set only in onViewCreated.
 */
package com.qualadex.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.R;
import com.qualadex.android.ui.FlingableContainer;

public class BaseFlingableDialogFragment extends BaseDialogFragment {

    View mCloseButton;
    FlingableContainer mFlingContainer;

    /**
     * Returns the current style.
     *
     * @return int The current style.
     */
    @Override
    public int getStyle() {
        // BaseDialogFragment.onCreate passes this to setStyle with STYLE_NO_FRAME.
        return R.style.HLT_Fullscreen_Transparent;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mDialogLayout = inflater.inflate(R.layout.fragment_flingable_dialog, container, false);
        return mDialogLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mCloseButton = view.findViewById(R.id.btn_close);
        mCloseButton.setOnClickListener(v -> dismissAllowingStateLoss());
        mFlingContainer = view.findViewById(R.id.flingable_container);
        // This updates the dialog's alpha as the user drags the container.
        mFlingContainer.setFlingDragListener(new FlingableContainer.FlingDragListener() {
            @Override
            public void onFlingDragUpdate(float animatedFraction) {
                // Alpha falls faster than linearly as the drag grows: a fraction of 0.25 gives 1 -
                // 0.125 = 0.875, and 1 gives 0.
                mDialogLayout.setAlpha(1 - (float) Math.pow(animatedFraction, 1.5));
            }

            @Override
            public void onFlingEnd() {
                // Dismissal runs onDismiss, so the host listener still receives whatever result
                // was last stored, or null.
                dismissAllowingStateLoss();
            }
        });
    }

}
