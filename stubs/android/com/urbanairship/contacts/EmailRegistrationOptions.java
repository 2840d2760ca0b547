// Stand-in for Airship's EmailRegistrationOptions (com.urbanairship is not served here): the
// options of an email registration.
package com.urbanairship.contacts;

import java.util.Date;
import java.util.Map;

public class EmailRegistrationOptions {
    private EmailRegistrationOptions() {
    }

    public static EmailRegistrationOptions options(Date transactionalOptedIn, Map<String, Object> properties,
                                                   boolean doubleOptIn) {
        // Every argument is dropped; Airship's options keep them.
        return new EmailRegistrationOptions();
    }
}
