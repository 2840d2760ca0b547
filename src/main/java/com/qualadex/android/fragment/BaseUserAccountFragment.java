package com.qualadex.android.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.transition.TransitionInflater;

import java.util.Locale;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.CustomClickableSpan;

/**
 * Shared setup and validation for the account screens. Subclasses call the setup methods after
 * mainView exists; the input fields and buttons stay null until their setup method has run.
 */
public abstract class BaseUserAccountFragment extends BaseFragment
{
    /**
     * Bundle key carrying the enter transition that the previous screen picked in onNavigate; a
     * value of 0 means no enter transition is applied.
     */
    private static final String KEY_ENTER_TRANSITION = "key_enter_transition";

    // Object Fields
    Button mContinueButton;
    String mErrorEmailInvalid;
    String mErrorFieldRequired;
    String mErrorFirstNameInvalid;
    String mErrorPasswordInvalid;
    /**
     * Pixel margin added below a field while an error shows, so the error text gets its own room.
     */
    int mErrorFieldBottomMargin;
    /**
     * Both states start EMPTY, so leaving an untouched field shows the required error.
     */
    InputFieldState mEmailState = InputFieldState.EMPTY;
    InputFieldState mPasswordState = InputFieldState.EMPTY;
    TextInputEditText mEmailInput;
    TextInputEditText mPasswordInput;
    TextInputLayout mEmailTextInputLayout;
    TextInputLayout mPasswordTextInputLayout;
    View mFacebookButton;
    View mGoogleButton;

    /**
     * EMPTY means no text; INVALID means text that fails the field's check; VALID means the text
     * passes.
     */
    public enum InputFieldState
    {
        EMPTY,
        INVALID,
        VALID
    }

    /**
     * Only the Facebook and Google buttons are toggled here; the continue button is handled by
     * setContinueButtonEnabled. Each one is skipped while it is null, because Facebook stays null
     * when that login is off.
     */
    public void enableAllButtons(boolean enable)
    {
        if (mFacebookButton != null)
        {
            mFacebookButton.setEnabled(enable);
        }

        if (mGoogleButton != null)
        {
            mGoogleButton.setEnabled(enable);
        }
    }

    /**
     * Returns usable text content of a given field. Null is converted to empty string.
     *
     * @param inputText target input
     * @return input value as String
     */
    public String getFieldText(@NonNull TextInputEditText inputText)
    {
        Editable editable = inputText.getText();
        String value = editable != null ? editable.toString() : "";

        if (inputText.equals(mEmailInput))
        {
            value = value.toLowerCase(Locale.ROOT).trim();
        }

        return value;
    }

    public void onContinueButtonClick()
    {
        // Disabling the social buttons here keeps a second login from starting during submit;
        // typing in either field turns them back on.
        Utils.hideKeyboard(activityContext, mContinueButton);
        enableAllButtons(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mErrorFieldRequired = getString(R.string.ua_required);
        mErrorFirstNameInvalid = getString(R.string.ua_invalid_characters_found);
        mErrorEmailInvalid = getString(R.string.ua_email_invalid);
        mErrorPasswordInvalid = getString(R.string.ua_must_be_at_least_8_characters);
        mErrorFieldBottomMargin = getResources().getDimensionPixelSize(R.dimen.global_padding_medium);

        // getInt returns 0 when the key is missing, which covers the first screen of the flow.
        int enterTransitionResId = navigationItemAsset.getExtraBundle().getInt(KEY_ENTER_TRANSITION);
        if (enterTransitionResId != 0)
        {
            setEnterTransition(TransitionInflater.from(activityContext).inflateTransition(enterTransitionResId));
        }
    }

    /**
     * Show required or invalid error and/or keyboard if required.
     *
     * @param hasFocus true when field is selected, false otherwise.
     */
    public void onEmailInputFocusChanged(boolean hasFocus)
    {
        // Errors show only on focus loss, so the user is not warned while still typing. When the
        // field gains focus, or loses it while VALID, the error is cleared instead.
        if (!hasFocus && (mEmailState == InputFieldState.EMPTY))
        {
            // Lost Focus: Empty
            setFieldError(mEmailTextInputLayout, mErrorFieldRequired);
        }
        else if (!hasFocus && (mEmailState == InputFieldState.INVALID))
        {
            // Lost Focus: Invalid Email
            setFieldError(mEmailTextInputLayout, mErrorEmailInvalid);
        }
        else
        {
            // Gained Focus or Valid: clear error
            setFieldFocused(mEmailTextInputLayout, mEmailInput, hasFocus);
        }
    }

    /**
     * Starts the outgoing transition animation and sets given Fragment.
     *
     * @param userAction         used to perform various actions.
     * @param exitTransitionRes  transition animation resource.
     * @param enterTransitionRes transition animation resource.
     * @param analyticsEvent     analytics event to be logged.
     */
    public void onNavigate(int userAction, int exitTransitionRes, int enterTransitionRes, String analyticsEvent)
    {
        // The exit transition has to be set before the next fragment replaces this one, or it will
        // not play.
        setExitTransition(TransitionInflater.from(activityContext).inflateTransition(exitTransitionRes));

        // The copy keeps the current asset's extras untouched, so the back stack still sees the
        // old action and transition.
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset(activityContext, this.navigationItemAsset);
        navigationItemAsset.getExtraBundle().putInt("key_user_action", userAction);
        navigationItemAsset.getExtraBundle().putInt(KEY_ENTER_TRANSITION, enterTransitionRes);
        setFragment(navigationItemAsset);

        Analytics.trackEvent(activityContext, analyticsEvent);
    }

    /**
     * Show required/invalid error and/or keyboard if required.
     *
     * @param hasFocus true when selected, false otherwise.
     */
    public void onPasswordInputFocusChanged(boolean hasFocus)
    {
        // Same rules as the email field, except INVALID here means fewer than 8 characters.
        if (!hasFocus && (mPasswordState == InputFieldState.EMPTY))
        {
            // Lost Focus: Empty
            setFieldError(mPasswordTextInputLayout, mErrorFieldRequired);
        }
        else if (!hasFocus && (mPasswordState == InputFieldState.INVALID))
        {
            // Lost Focus: Invalid Password
            setFieldError(mPasswordTextInputLayout, mErrorPasswordInvalid);
        }
        else
        {
            // Gained Focus or Valid: clear error
            setFieldFocused(mPasswordTextInputLayout, mPasswordInput, hasFocus);
        }
    }

    /**
     * Update continue/submit button enable state.
     *
     * @param enable true to enable the button, false to disable it.
     */
    public void setContinueButtonEnabled(boolean enable)
    {
        if (mContinueButton != null)
        {
            mContinueButton.setEnabled(enable);
        }
    }

    /**
     * Sets given string to email input field value.
     *
     * @param value email address.
     */
    public void setEmailInputValue(@NonNull String value)
    {
        // The post defers the change until the view is attached. That lets the value be set during
        // setup, and it fires the text watcher, so mEmailState is updated too.
        mEmailInput.post(() -> mEmailInput.setText(value));
    }

    /**
     * Show error message for field.
     *
     * @param textInputLayout which field.
     * @param errorMessage    to be shown.
     */
    public void setFieldError(@NonNull TextInputLayout textInputLayout, @NonNull String errorMessage)
    {
        // Add/Update error message.
        textInputLayout.setError(errorMessage);

        // Only add the bottom margin when no helper text is shown.
        if (TextUtils.isEmpty(textInputLayout.getHelperText()))
        {
            ((ViewGroup.MarginLayoutParams) textInputLayout.getLayoutParams()).bottomMargin = mErrorFieldBottomMargin;
        }
    }

    /**
     * Focus on target field.
     *
     * @param textInputLayout which field.
     * @param textInputEditText for keyboard control.
     * @param showKeyboard   true to show keyboard, false otherwise.
     */
    public void setFieldFocused(@NonNull TextInputLayout textInputLayout, @NonNull TextInputEditText textInputEditText, boolean showKeyboard)
    {
        // Clear error message.
        textInputLayout.setError(null);
        ((ViewGroup.MarginLayoutParams) textInputLayout.getLayoutParams()).bottomMargin = 0;

        // Show keyboard if required.
        if (showKeyboard)
        {
            // The keyboard opens only when the field actually gained focus, not when a VALID field
            // loses it.
            Utils.showKeyboard(activityContext, textInputEditText);
        }
    }

    /**
     * Setup the change flow action view display authentication flow change actions.
     * For example: "Already a member? Sign In", and "Don't have an account?  Register", etc.
     *
     * @param actionTextResourceId from string resource.
     * @param clickListener        for assigned to view.
     */
    public void setupChangeFlowAction(@StringRes int actionTextResourceId, View.OnClickListener clickListener)
    {
        // Assumes the layout has a change_flow_action view; findViewById returning null here would
        // crash.
        final TextView viewChangeFlowAction = mainView.findViewById(R.id.change_flow_action);
        viewChangeFlowAction.setText(actionTextResourceId);
        viewChangeFlowAction.setOnClickListener(clickListener);
    }

    /**
     * Setup the change flow label view to display authentication flow change labels.
     * For example: "Already a member?", and "Don't have an account?", etc.
     *
     * @param labelTextResourceId from string resource.
     */
    public void setupChangeFlowLabel(@StringRes int labelTextResourceId)
    {
        final TextView viewChangeFlowLabel = mainView.findViewById(R.id.change_flow_label);
        viewChangeFlowLabel.setText(labelTextResourceId);
    }

    /**
     * Initialize the continue/submit/update options button.
     *
     * @param textResourceId string resource.
     */
    public void setupContinueButton(@StringRes int textResourceId)
    {
        // Continue button.
        mContinueButton = mainView.findViewById(R.id.continue_button);
        mContinueButton.setOnClickListener(v -> onContinueButtonClick());
        // Passing 0 as the default means nothing is shown as a fallback, so if the product var is
        // missing, the layout's own button text stays.
        setupTextViewWithPvar(mContinueButton, textResourceId, 0);
    }

    /**
     * Setup email input field. Extract email value from bundle.
     */
    public void setupEmailInput()
    {
        // Get reference to views from holder.
        View emailHolderView = ((ViewStub) mainView.findViewById(R.id.email_holder)).inflate();
        TextView viewLabel = emailHolderView.findViewById(R.id.label);
        viewLabel.setText(R.string.email_address);

        // Configure input field views.
        mEmailTextInputLayout = emailHolderView.findViewById(R.id.text_input_layout);
        ViewStub viewStubEmailInput = emailHolderView.findViewById(R.id.text_input);
        viewStubEmailInput.setLayoutResource(R.layout.input_email);
        // The layout resource must be set before inflate; the inflated root is expected to be a
        // TextInputEditText.
        mEmailInput = (TextInputEditText) viewStubEmailInput.inflate();

        // Setup listeners.
        mEmailInput.setOnFocusChangeListener((view, hasFocus) -> onEmailInputFocusChanged(hasFocus));

        // Catch focus and errors.
        mEmailInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Validation runs on every keystroke, but errors only appear on focus change. Any
                // edit turns the social buttons back on after a submit.
                mEmailState = TextUtils.isEmpty(s) ? InputFieldState.EMPTY :
                        Patterns.EMAIL_ADDRESS.matcher(s).matches() ? InputFieldState.VALID :
                                InputFieldState.INVALID;
                enableAllButtons(true);
            }
        });

        // Check bundle for email input value.
        String email = navigationItemAsset.getExtraBundle().getString("key_email");
        // The bundle value is put in only when it is non-empty, so an empty value leaves the field
        // blank and EMPTY.
        if (!TextUtils.isEmpty(email))
        {
            setEmailInputValue(email);
        }
    }

    /**
     * Setup the password input field.
     */
    public void setupPasswordInput()
    {
        // Get reference to views from holder.
        View passwordInputView = ((ViewStub) mainView.findViewById(R.id.password_holder)).inflate();
        TextView viewLabel = passwordInputView.findViewById(R.id.label);
        viewLabel.setText(R.string.password);

        mPasswordTextInputLayout = passwordInputView.findViewById(R.id.text_input_layout);

        // Show/hide password toggle button.
        mPasswordTextInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
        mPasswordTextInputLayout.setEndIconDrawable(R.drawable.ic_eye);

        // Password input field.
        ViewStub viewStubPasswordInput = passwordInputView.findViewById(R.id.text_input);
        viewStubPasswordInput.setLayoutResource(R.layout.input_password);
        mPasswordInput = (TextInputEditText) viewStubPasswordInput.inflate();
        mPasswordInput.setOnFocusChangeListener((view, hasFocus) -> onPasswordInputFocusChanged(hasFocus));

        // Catch focus and errors.
        mPasswordInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                InputFieldState previousState = mPasswordState;
                // Length is counted in chars, so 7 characters is INVALID and 8 is VALID.
                mPasswordState = TextUtils.isEmpty(s) ? InputFieldState.EMPTY : (s.length() < 8) ? InputFieldState.INVALID : InputFieldState.VALID;

                // Input validity change means our errors have changed.
                if ((mPasswordState == InputFieldState.VALID) && (previousState != mPasswordState))
                {
                    setFieldFocused(mPasswordTextInputLayout, mPasswordInput, mPasswordInput.hasFocus());
                }
                enableAllButtons(true);
            }
        });

        // An editor action on the password field, including the IME done key, submits the form
        // when the continue button would, once per key press. Returning true consumes the action.
        mPasswordInput.setOnEditorActionListener((view, actionId, event) ->
        {
            if (mContinueButton.isEnabled() && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
            {
                onContinueButtonClick();
            }
            return true;
        });
    }

    /**
     * Initialize the subtitle view.
     *
     * @param textResourceId string resource.
     */
    public void setupSubtitleView(@StringRes int textResourceId)
    {
        TextView viewSubtitle = mainView.findViewById(R.id.subtitle);
        setupTextViewWithPvar(viewSubtitle, textResourceId, 0);
    }

    /**
     * Initialize the terms of use/privacy policy.
     */
    public void setupTermsOfUse()
    {
        Debug.v();

        String termsAndConditions = getString(R.string.terms_and_conditions);
        String privacyPolicy = getString(R.string.privacy_policy);
        // The three parts are joined with no spaces, so the string resources must carry their own
        // spacing.
        String termsOfUse = getString(R.string.by_continuing_you_agree_to_the) + termsAndConditions + getString(R.string.and) + privacyPolicy;

        // Create the spannable
        SpannableString spannableString = new SpannableString(termsOfUse);

        // Clickable text for Terms and Conditions and Privacy Policy
        CustomClickableSpan termsAndConditionsClick = new CustomClickableSpan(activityContext, R.color.mastery_blue_500, view -> Utils.openUrlInCustomTabs(activityContext, "https://app.example/eula", activityContext.getString(R.string.value_user_account)));
        // indexOf finds the first match. If the terms text also appears earlier in the leading
        // phrase, the span lands on the wrong words; a missing match gives -1 and setSpan throws.
        int termsAndConditionsIndex = termsOfUse.indexOf(termsAndConditions);
        spannableString.setSpan(termsAndConditionsClick, termsAndConditionsIndex, termsAndConditionsIndex + termsAndConditions.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        CustomClickableSpan privacyPolicyClick = new CustomClickableSpan(activityContext, R.color.mastery_blue_500, view -> Utils.openUrlInCustomTabs(activityContext, "https://app.example/privacy", activityContext.getString(R.string.value_user_account)));
        int privacyPolicyIndex = termsOfUse.indexOf(privacyPolicy);
        spannableString.setSpan(privacyPolicyClick, privacyPolicyIndex, privacyPolicyIndex + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView viewTermsOfUse = mainView.findViewById(R.id.terms_of_use);
        // Without LinkMovementMethod, the clickable spans never get touch events.
        viewTermsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        viewTermsOfUse.setText(spannableString);
    }

    /**
     * Initialize the third party logins.
     */
    public void setupThirdPartyLoginButtons()
    {
        Debug.v();

        // Inflate a stub for third party logins
        ViewStub thirdPartyLoginButtonsStub = mainView.findViewById(R.id.third_party_login_holder);
        thirdPartyLoginButtonsStub.inflate();

        // The Facebook button appears only when the activity enables it, so mFacebookButton stays
        // null otherwise. The Google button is always wired up.
        if (((UserAccountActivity) activityContext).isFacebookLoginEnabled())
        {
            // Setup the Facebook login button
            mFacebookButton = mainView.findViewById(R.id.facebook_button);
            mFacebookButton.setVisibility(View.VISIBLE);
            mFacebookButton.setOnClickListener(view -> ((UserAccountActivity) activityContext).startFacebookLogin());
        }

        // Setup the Google login button
        mGoogleButton = mainView.findViewById(R.id.google_button);
        mGoogleButton.setOnClickListener(view -> ((UserAccountActivity) activityContext).startGoogleLogin());
    }

    /**
     * Initialize the title view.
     *
     * @param textResourceId string resource.
     */
    public void setupTitleView(@StringRes int textResourceId, @StringRes int defaultTextResourceId)
    {
        // Configure the title
        TextView titleView = mainView.findViewById(R.id.title);
        setupTextViewWithPvar(titleView, textResourceId, defaultTextResourceId);
    }

    /**
     * Setup up arrow listener and button.
     */
    public void setupUpArrow()
    {
        View upArrow = mainView.findViewById(R.id.up_arrow);
        // Goes through the dispatcher, so any registered back callbacks run before the default
        // pop.
        upArrow.setOnClickListener(v -> requireActivity().getOnBackPressedDispatcher().onBackPressed());
    }

    /**
     * Initialize the text view with a product variable text.
     *
     * @param textView         resource.
     * @param productVariable  string resource with the product variable name.
     * @param defaultTextResourceId string resource.
     */
    private void setupTextViewWithPvar(@NonNull TextView textView, @StringRes int productVariable, @StringRes int defaultTextResourceId)
    {
        // Extract text from product vars or use backup message.
        String defaultText = defaultTextResourceId != 0 ? getString(defaultTextResourceId) : null;
        // The product var name comes from a string resource. defaultText is null when no default
        // is given.
        String text = AssetHelper.loadProductVar(activityContext, getString(productVariable), defaultText);
        if (!TextUtils.isEmpty(text))
        {
            // Product var text may hold HTML markup; an empty result leaves the view's current
            // text as it is.
            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        }
    }
}
