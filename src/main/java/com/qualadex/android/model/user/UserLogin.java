/*
 * Builds a login request body from a UserAsset. Email and password go in a nested user object, and
 * the three token strings sit at the top level beside it.
 */
package com.qualadex.android.model.user;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.qualadex.android.model.UserAsset;

public class UserLogin extends BaseSerializer {

    /**
     * Created when the field is initialized, before the constructor body runs, so the constructor
     * can fill it in directly.
     */
    @Expose private final User user = new User();
    @Expose private final String access_token;
    @Expose private final String google_jwk;
    @Expose private final String otp;

    public UserLogin(@NonNull UserAsset aUserAsset) {

        user.email = aUserAsset.getEmail();
        user.password = aUserAsset.getPassword();
        access_token = aUserAsset.getFacebookAuthenticationToken();
        google_jwk = aUserAsset.getGoogleAuthenticationToken();
        otp = aUserAsset.getAdminLoginToken();
    }

    public static class User extends BaseSerializer {

        @Expose private String email;
        @Expose private String password;

        private User() {
        }
    }
}
