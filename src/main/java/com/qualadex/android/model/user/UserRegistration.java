/*
 * Builds a sign-up body holding first name, email and password in a nested user object.
 */
package com.qualadex.android.model.user;

import com.google.gson.annotations.Expose;

public class UserRegistration extends BaseSerializer {

    @Expose private final User user = new User();

    public UserRegistration(String aFirstName, String aEmail, String aPassword) {

        user.first_name = aFirstName;
        user.email = aEmail;
        user.password = aPassword;
        // The password is copied into the confirmation field, so the two values sent always agree.
        user.password_confirmation = aPassword;
    }

    public static class User extends BaseSerializer {

        @Expose private String first_name;
        @Expose private String email;
        @Expose private String password;
        @Expose private String password_confirmation;

        private User() {
        }
    }
}
