/*
 * Wraps a classification string in a nested user object, so serializing it gives a body of the
 * form user with classification.
 */
package com.qualadex.android.model.user;

import com.google.gson.annotations.Expose;

public class UserClassification extends BaseSerializer {

    @Expose
    public User user;

    public UserClassification(String aClassification) {

        user = new User();
        user.classification = aClassification;
    }

    public static class User extends BaseSerializer {

        @Expose private String classification;

        private User() {
        }
    }
}
