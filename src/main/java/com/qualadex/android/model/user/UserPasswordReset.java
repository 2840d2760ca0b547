/*
 * Builds the body for both password-reset steps: the email-only constructor asks for a reset, and
 * the token constructor sets the new password.
 */
package com.qualadex.android.model.user;

import com.google.gson.annotations.Expose;

public class UserPasswordReset extends BaseSerializer {

    @Expose private final User user = new User();

    public UserPasswordReset(String aEmail) {

        user.email = aEmail;
    }

    public UserPasswordReset(String aResetPasswordToken, String aPassword) {

        user.reset_password_token = aResetPasswordToken;
        user.password = aPassword;
        // The same value fills both password fields, so this body always carries a matching
        // confirmation.
        user.password_confirmation = aPassword;
    }

    public static class User extends BaseSerializer {

        @Expose private String email;
        @Expose private String reset_password_token;
        @Expose private String password;
        @Expose private String password_confirmation;

        private User() {
        }
    }
}
