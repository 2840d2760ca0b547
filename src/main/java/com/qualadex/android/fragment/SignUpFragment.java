/*
 * Sign-up form on top of BaseUserAccountFragment: it reuses the user-account layout and adds a
 * first name field by inflating two nested ViewStubs. A TextWatcher keeps mFirstNameState in step
 * with the typed text and recomputes button states on each edit, and focus changes show required
 * or invalid errors. The continue button enables once first name and email are valid and a
 * password is present, but the click still checks that the password is valid before handing name,
 * email and password to the hosting UserAccountActivity.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * The <code>Fragment</code> responsible for showing the sign-up form, when building a
 * user account.
 */
public class SignUpFragment extends BaseUserAccountFragment {

    /**
     * The state of the first name input field.
     */
    private InputFieldState mFirstNameState = InputFieldState.EMPTY;

    /**
     * The <code>EditText</code> for users to enter and modify their first name.
     */
    private TextInputEditText mFirstNameInput;

    /**
     * Create a new fragment instance based on the specified arguments.
     *
     * @param navigationItemAsset The <code>NavigationItemAsset</code> that will be used to determine display properties.
     */
    public static SignUpFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        SignUpFragment fragment = new SignUpFragment();

        Bundle args = new Bundle();
        // Stored in the arguments so the navigation item survives the system recreating the
        // fragment.
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void enableAllButtons(boolean areEnabled) {
        super.enableAllButtons(areEnabled);

        // All three fields gate continue; a password that is present but INVALID still enables it,
        // and onContinueButtonClick then shows the error instead.
        setContinueButtonEnabled(areEnabled
                && mFirstNameState == InputFieldState.VALID
                && mEmailState == InputFieldState.VALID
                && mPasswordState != InputFieldState.EMPTY);
    }

    @Override
    public void onContinueButtonClick() {
        // super.onContinueButtonClick runs only when the request really goes out; an INVALID
        // password just puts the invalid-password error on its field and sends nothing.
        if (mPasswordState == InputFieldState.VALID) {
            // The host activity must be a UserAccountActivity or the cast below throws.
            super.onContinueButtonClick();
            ((UserAccountActivity) activityContext).signUp(
                    getFieldText(mFirstNameInput),
                    getFieldText(mEmailInput),
                    getFieldText(mPasswordInput));
        } else {
            setFieldError(mPasswordTextInputLayout, mErrorPasswordInvalid);
        }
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
        setupChangeFlowLabel(R.string.have_an_account);
        // Mirrors the sign-in screen's sign-up link with reversed slide transitions and its own
        // analytics event.
        setupChangeFlowAction(R.string.log_in, clickedView -> onNavigate(
                100,
                R.transition.slide_top,
                R.transition.slide_bottom,
                getString(R.string.event_tapped_i_have_account_from_sign_up)));
        setupTitleView(R.string.create_account_screen_main_header_text, R.string.create_free_account);
        setupSubtitleView(R.string.create_account_screen_main_subheader_text);

        // First name setup.
        ViewStub firstNameStub = view.findViewById(R.id.first_name_holder);
        // The outer stub inflates into a holder with a label, a TextInputLayout and an inner stub;
        // the inner stub gets its layout resource before inflating, since a ViewStub inflates
        // whatever resource it holds at that moment.
        View firstNameHolder = firstNameStub.inflate();
        TextView firstNameLabel = firstNameHolder.findViewById(R.id.label);
        firstNameLabel.setText(R.string.first_name);
        TextInputLayout firstNameTextInputLayout = firstNameHolder.findViewById(R.id.text_input_layout);
        ViewStub firstNameInputStub = firstNameHolder.findViewById(R.id.text_input);
        firstNameInputStub.setLayoutResource(R.layout.input_first_name);
        TextWatcher firstNameInputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                boolean isInputEmpty = TextUtils.isEmpty(charSequence);
                InputFieldState inputState;

                if (isInputEmpty) {
                    inputState = InputFieldState.EMPTY;
                } else {
                    String input = charSequence.toString();
                    // One or more letters, whitespace, periods, commas, apostrophes or hyphens:
                    // for example "Mary-Jo" and "O'Neil" are VALID, while "Anne2" is INVALID
                    // because of the digit.
                    if (input.matches("^[A-Za-z\\s.,'-]+$")) {
                        inputState = InputFieldState.VALID;
                    } else {
                        inputState = InputFieldState.INVALID;
                    }
                }

                mFirstNameState = inputState;
                // Called with true on every keystroke, so the continue button's enabled state
                // follows the name as it is typed.
                enableAllButtons(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Do nothing.
            }
        };
        // The root of input_first_name must be a TextInputEditText, since the inflated view is
        // cast to that type.
        mFirstNameInput = (TextInputEditText) firstNameInputStub.inflate();
        mFirstNameInput.addTextChangedListener(firstNameInputTextWatcher);
        mFirstNameInput.setOnFocusChangeListener((editText, hasFocus) -> {
            // Errors appear only when focus leaves the field: empty gives the required error,
            // disallowed characters give the invalid-name error, and a valid name or gaining focus
            // gets the focus styling.
            if (!hasFocus && mFirstNameState == InputFieldState.EMPTY) {
                setFieldError(firstNameTextInputLayout, mErrorFieldRequired);
            } else if (!hasFocus && mFirstNameState == InputFieldState.INVALID) {
                setFieldError(firstNameTextInputLayout, mErrorFirstNameInvalid);
            } else {
                setFieldFocused(firstNameTextInputLayout, mFirstNameInput, hasFocus);
            }
        });

        setupEmailInput();
        // Replaces the email field's end icon with a custom help icon.
        mEmailTextInputLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
        mEmailTextInputLayout.setEndIconDrawable(R.drawable.ic_help);
        mEmailTextInputLayout.setEndIconOnClickListener(clickedView -> {
            Analytics.trackEvent(activityContext, getString(R.string.event_tapped_why_share_email));
            // Each tap logs an event and opens a dialog explaining why the email is asked for; its
            // continue button has a null listener, so it only dismisses the dialog.
            new MaterialAlertDialogBuilder(activityContext)
                    .setTitle(R.string.ua_why_share_email)
                    .setMessage(R.string.ua_share_email_rationale)
                    .setPositiveButton(R.string.continue_button, null)
                    .show();
        });

        setupPasswordInput();
        // The helper text shows the eight-character password rule before the user starts typing.
        mPasswordTextInputLayout.setHelperText(getString(R.string.password_8_characters));
        mPasswordInput.setHint(R.string.create_a_password);
        setupTermsOfUse();
        setupContinueButton(R.string.create_account_screen_action_button_text);
        setupThirdPartyLoginButtons();
    }
}
