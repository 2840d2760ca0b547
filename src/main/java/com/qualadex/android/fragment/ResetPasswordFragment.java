/*
 * Reset-password screen built from the helpers of its account base class. onViewCreated sets up
 * the up arrow, a sign-up link, the title, subtitle, email field, terms and continue button. The
 * keyboard send action, when the email is valid, runs onContinueButtonClick, which passes the
 * email text to the host UserAccountActivity's resetPassword. enableAllButtons keeps the continue
 * button disabled unless the email is valid.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * class that contains logic that resets password of the user
 */
public class ResetPasswordFragment extends BaseUserAccountFragment {

    public static ResetPasswordFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        ResetPasswordFragment fragment = new ResetPasswordFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        mainView = inflater.inflate(R.layout.fragment_user_accounts, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupUpArrow();
        setupChangeFlowLabel(R.string.dont_have_an_account);
        setupChangeFlowAction(
                R.string.sign_up,
                v -> {
                    // Hands onNavigate the code 101, the enter and exit transitions, and the
                    // analytics event name for the sign-up tap.
                    onNavigate(
                            101,
                            R.transition.slide_bottom,
                            R.transition.slide_top,
                            getString(R.string.event_tapped_sign_up_from_reset_password)
                    );
                }
        );
        setupTitleView(R.string.reset_password_screen_main_header_text, R.string.reset_password);
        setupSubtitleView(R.string.reset_password_screen_subheader_text);
        setupEmailInput();
        // IME_ACTION_SEND shows a send key on the keyboard, which the listener below handles.
        mEmailInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEmailInput.setOnEditorActionListener((v, actionId, event) -> {
            // A null event comes from the IME action itself. A hardware Enter sends both down and
            // up events, and only the down event submits, so the request goes out once.
            if (mEmailState == InputFieldState.VALID
                    && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                onContinueButtonClick();
            }
            // Returning true consumes every editor action, even with an invalid email, so the
            // default handling is skipped.
            return true;
        });
        setupTermsOfUse();
        setupContinueButton(R.string.reset_password_action_button_text);
    }

    @Override
    public void onContinueButtonClick() {
        // Requires the host activity to be a UserAccountActivity, or the cast throws
        // ClassCastException.
        super.onContinueButtonClick();
        ((UserAccountActivity) activityContext).resetPassword(getFieldText(mEmailInput));
    }

    @Override
    public void enableAllButtons(boolean isEnabled) {
        super.enableAllButtons(isEnabled);
        // Even when buttons are being enabled, continue stays off until the email is valid.
        setContinueButtonEnabled(isEnabled && mEmailState == InputFieldState.VALID);
    }
}
