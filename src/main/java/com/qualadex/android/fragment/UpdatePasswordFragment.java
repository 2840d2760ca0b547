/*
 * Reuses the shared user account layout as a single new-password form. It hides the change-flow
 * group, the subtitle and the terms of use, and sets the header, the password field's hint and the
 * continue button label. The continue button stays disabled while the password field is empty. On
 * click, a valid password is passed to the host UserAccountActivity's updatePassword, and anything
 * else shows the invalid-password error.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.model.NavigationItemAsset;

public class UpdatePasswordFragment extends BaseUserAccountFragment {

    public static UpdatePasswordFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();
        UpdatePasswordFragment fragment = new UpdatePasswordFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_user_accounts, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupUpArrow();

        View changeFlowGroup = view.findViewById(R.id.change_flow_group);
        changeFlowGroup.setVisibility(View.GONE);

        View subTitle = view.findViewById(R.id.subtitle);
        subTitle.setVisibility(View.GONE);

        View termsOfUse = view.findViewById(R.id.terms_of_use);
        termsOfUse.setVisibility(View.GONE);

        setupTitleView(R.string.update_password_screen_main_header_text, R.string.change_password);

        setupPasswordInput();
        mPasswordInput.setHint(R.string.create_new_password);

        setupContinueButton(R.string.update_password_action_button_text);
    }

    @Override
    public void enableAllButtons(boolean enable) {
        super.enableAllButtons(enable);
        // Even when enabling is requested, the continue button stays off while the password state
        // is EMPTY.
        setContinueButtonEnabled(enable && mPasswordState != InputFieldState.EMPTY);
    }

    @Override
    public void onContinueButtonClick() {
        if (mPasswordState == InputFieldState.VALID) {
            super.onContinueButtonClick();

            // The cast requires the host to be a UserAccountActivity.
            UserAccountActivity activity = (UserAccountActivity) activityContext;
            activity.updatePassword(getFieldText(mPasswordInput));
        } else {
            // Any non-VALID state gets the invalid-password error.
            setFieldError(mPasswordTextInputLayout, mErrorPasswordInvalid);
        }
    }
}
