/*
 * Sign-in form on top of BaseUserAccountFragment: onViewCreated assembles the shared user-account
 * layout with sign-in texts, a forgot-password link and an optionally prefilled email, and the
 * input states kept by the base class then decide which buttons are enabled. Tapping continue
 * passes the typed email and password to the hosting UserAccountActivity. Links lead to sign-up
 * and to password recovery through onNavigate, each logging its own analytics event.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserAsset;

/**
 * The <code>Fragment</code> responsible for showing the sign-in form, when signing in a
 * user.
 */
public class SignInFragment extends BaseUserAccountFragment {

    /**
     * <code>TextView</code> that can be clicked on to go to the forgot password screen.
     */
    private TextView mForgotPassword;

    /**
     * Create a new fragment instance based on the specified arguments.
     *
     * @param navigationItemAsset The <code>NavigationItemAsset</code> that will be used to determine display properties.
     */
    public static SignInFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        SignInFragment fragment = new SignInFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void enableAllButtons(boolean areEnabled) {
        super.enableAllButtons(areEnabled);

        // Unlike sign-up, a password that is merely present is enough: any state other than EMPTY,
        // INVALID included, lets the user continue, while the email must be VALID.
        setContinueButtonEnabled(areEnabled
                && mEmailState == InputFieldState.VALID
                && mPasswordState != InputFieldState.EMPTY);

        // mForgotPassword is assigned in onViewCreated, so this must not run before that.
        mForgotPassword.setEnabled(areEnabled);
    }

    @Override
    public void onContinueButtonClick() {
        // The host activity must be a UserAccountActivity or the cast below throws; signIn gets
        // the email and password text and null for its last three parameters.
        super.onContinueButtonClick();

        ((UserAccountActivity) activityContext).signIn(
                getFieldText(mEmailInput),
                getFieldText(mPasswordInput),
                null,
                null,
                null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_user_accounts, container, false);
        return mainView;
    }

    @Override
    public void onPasswordInputFocusChanged(boolean hasFocus) {
        // Leaving an empty password shows the required-field error; every other case, including
        // gaining focus, just applies the focus styling.
        if (!hasFocus && mPasswordState == InputFieldState.EMPTY) {
            setFieldError(mPasswordTextInputLayout, mErrorFieldRequired);
        } else {
            setFieldFocused(
                    mPasswordTextInputLayout,
                    mPasswordInput,
                    hasFocus);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupUpArrow();
        setupChangeFlowLabel(R.string.dont_have_an_account);
        // The sign-up link slides bottom then top, the reverse of the transitions the sign-up
        // screen uses for its link back here.
        setupChangeFlowAction(R.string.sign_up, clickedView -> onNavigate(
                101,
                R.transition.slide_bottom,
                R.transition.slide_top,
                getString(R.string.event_tapped_sign_up_from_sign_in)));
        setupTitleView(R.string.log_in_screen_main_header_text, R.string.log_in);
        setupSubtitleView(R.string.log_in_screen_main_subheader_text);
        setupEmailInput();

        // Prefill the active user's email when it is not a third-party login.
        int activeUserGuid = UserHelper.getActiveUser(activityContext);
        // A missing user gives null, which leaves the email field blank.
        UserAsset activeUser = AssetHelper.loadUser(activityContext, activeUserGuid);
        if (activeUser != null
                && !TextUtils.isEmpty(activeUser.getEmail())
                && TextUtils.isEmpty(activeUser.getFacebookAuthenticationToken())
                && TextUtils.isEmpty(activeUser.getGoogleAuthenticationToken())) {
            setEmailInputValue(activeUser.getEmail());
        }

        setupPasswordInput();
        mPasswordInput.setHint(R.string.enter_your_password);
        mForgotPassword = view.findViewById(R.id.forgot_password);
        // The fragment_user_accounts layout is also used by SignUpFragment, which never touches
        // this view; only sign-in makes it visible and clickable.
        mForgotPassword.setVisibility(View.VISIBLE);
        mForgotPassword.setOnClickListener(
                clickedView -> onNavigate(
                        103,
                        R.transition.slide_left,
                        R.transition.slide_right,
                        getString(R.string.event_clicked_on_forgot_password)));
        setupTermsOfUse();
        setupContinueButton(R.string.log_in_screen_action_button_text);
        setupThirdPartyLoginButtons();
    }
}
