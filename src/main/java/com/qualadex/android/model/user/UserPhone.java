/*
 * Wraps a phone number in a nested user object, giving a request body whose only exposed value is
 * that phone.
 */
package com.qualadex.android.model.user;

import com.google.gson.annotations.Expose;

public class UserPhone extends BaseSerializer {

    @Expose private final User user = new User();

    public UserPhone(String aPhone) {

        user.phone = aPhone;
    }

    public static class User extends BaseSerializer {

        @Expose private String phone;

        private User() {
        }
    }
}
