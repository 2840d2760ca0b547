/*
 * Shows a dialog that the user cannot cancel. It asks for one email address and, when the address
 * is valid, posts it as a JSON invite through NetworkClient on behalf of the active user. The
 * address is checked on every edit and again on each press of the positive button. A valid press
 * builds the Invitee body with Gson and sends a POST; the request callback shows a toast and
 * tracks an analytics event. The positive button's handler is replaced once the dialog is shown,
 * so a press does not close it: only a successful response dismisses the dialog, while a failure
 * or an invalid address leaves it open for another try.
 */
package com.qualadex.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.UserHelper;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

public class ShareFreeTrialDialog extends DialogFragment {

    /**
     * Each constant is a format pattern with one positional string argument, so formatting it with
     * a value v gives share_free_trial_reminder_user_v_1 or share_free_trial_reminder_user_v_2.
     */
    public static final String SHARED_PREFS_REMINDER_USER_X_1 = "share_free_trial_reminder_user_%1$s_1";
    public static final String SHARED_PREFS_REMINDER_USER_X_2 = "share_free_trial_reminder_user_%1$s_2";

    private boolean validateEmail(@NonNull TextInputEditText etEmailAddress) {
        Debug.v();
        Editable editable = etEmailAddress.getText();
        String emailAddress = String.valueOf(editable);
        if (Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()) {
            return true;
        } else {
            etEmailAddress.setError("Not a valid email");
            return false;
        }
    }

    /**
     * Looks for an existing instance under the class simple name as tag and shows a new one only
     * when none is found, so repeated calls while the dialog is up do not stack copies.
     */
    public static void display(@NonNull FragmentManager fragmentManager) {
        Debug.v();

        String tag = ShareFreeTrialDialog.class.getSimpleName();
        ShareFreeTrialDialog dialog = (ShareFreeTrialDialog) fragmentManager.findFragmentByTag(tag);

        if (dialog == null) {
            dialog = new ShareFreeTrialDialog();
            dialog.show(fragmentManager, tag);
        }
    }

    public static class Invitee {

        public Invite invite;

        public Invitee(Invite invite) {
            this.invite = invite;
        }

        public static class Invite {

            public String invitee_email;
            public String invitee_first_name;
            public String invitee_last_name;

            public Invite(String invitee_email) {
                this.invitee_email = invitee_email;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        // Non-cancelable dialog
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Inflate dialog layout
        final View contentView = getLayoutInflater().inflate(R.layout.dialog_share_free_trial, null);

        // Setup message
        TextView tvMessage = contentView.findViewById(R.id.message);
        tvMessage.setText(R.string.share_free_trial_message_days);

        // Hide label and show email input
        View label = contentView.findViewById(R.id.label);
        label.setVisibility(View.GONE);

        // Inflate input layout with view stub
        ViewStub stub = contentView.findViewById(R.id.text_input);
        stub.setLayoutResource(R.layout.input_email);
        // The root of input_email must be a TextInputEditText for this cast to succeed, and a
        // ViewStub can be inflated only once because inflating replaces it in the hierarchy.
        final TextInputEditText etEmailAddress = (TextInputEditText) stub.inflate();

        // Add validation handler
        etEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Revalidates on every keystroke, so the error hint appears as soon as the text
                // stops matching.
                validateEmail(etEmailAddress);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Perform initial email validation
        validateEmail(etEmailAddress);

        // Setup dialog
        builder.setView(contentView)
                .setCancelable(false)
                .setPositiveButton(R.string.share_free_trial_positive_button, null)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // A negative button supplied through the builder still dismisses the dialog by
                    // itself after this handler runs.
                    Debug.v();

                    // Analytics
                    Analytics.trackEvent(context, context.getString(R.string.event_viewed_ab_share_popup_cancel));
                });

        // Create and adjust override positive button to avoid dismiss
        final AlertDialog dialog = builder.create();
        // getButton returns the button only after the dialog is shown, which is why the handler is
        // swapped here. Setting it on the View replaces the AlertDialog handler that would
        // otherwise dismiss on every press.
        dialog.setOnShowListener((d) -> {
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(v -> {
                Debug.v();

                Editable editable = etEmailAddress.getText();
                String emailAddress = String.valueOf(editable);
                Debug.v("emailAddress: %s", emailAddress);

                // Re-checks at press time so an invalid address never reaches the request. The
                // share event at the end is tracked after either branch, so it counts every press,
                // valid or not.
                if (validateEmail(etEmailAddress)) {
                    Debug.v("email is valid");

                    Gson gson = new Gson();
                    String invite = gson.toJson(new Invitee(new Invitee.Invite(emailAddress)));
                    Debug.v("invite: %s", invite);

                    NetworkClient.Builder builder1 = new NetworkClient.Builder(context);
                    // The user asset is loaded for the currently active user on each press, and
                    // the callback alone decides whether the dialog closes.
                    builder1.method(NetworkClient.Method.POST)
                            .requestBody(invite)
                            .url("https://invites-api.example/api/v3/invites")
                            .userAsset(AssetHelper.loadUser(context, UserHelper.getActiveUser(context)))
                            .callback(new NetworkClient.Callback() {
                                @Override
                                public void failed(Response response) {
                                    // On failure the dialog stays open with the address intact, so
                                    // the user can press again to retry.
                                    Toast.makeText(context, R.string.share_free_trial_invitation_send_error, Toast.LENGTH_LONG).show();

                                    // Analytics
                                    Analytics.trackEvent(context, context.getString(R.string.event_ab_share_popup_error));
                                }

                                @Override
                                public void success(Response response) {
                                    Toast.makeText(context, R.string.share_free_trial_invitation_send, Toast.LENGTH_LONG).show();

                                    // Analytics
                                    Analytics.trackEvent(context, context.getString(R.string.event_ab_share_popup_success));

                                    // Closes through the AlertDialog captured above; this is the
                                    // only path in the shown code that dismisses after a share.
                                    dialog.dismiss();
                                }
                            })
                            .buildAndExecute();
                } else {
                    Debug.v("email is not valid");
                    Toast.makeText(context, R.string.share_free_trial_invalid_email_address, Toast.LENGTH_LONG).show();
                }

                // Analytics
                Analytics.trackEvent(context, context.getString(R.string.event_viewed_ab_share_popup_share));
            });
        });

        return dialog;
    }
}
