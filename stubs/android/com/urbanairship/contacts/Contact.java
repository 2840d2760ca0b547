// Stand-in for Airship's Contact (com.urbanairship is not served here): takes the email, the
// named user and the attribute edits the app makes; no Airship service receives them.
package com.urbanairship.contacts;

public class Contact {
    public void registerEmail(String address, EmailRegistrationOptions options) {
    }

    public void identify(String namedUserId) {
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor();
    }

    public static class AttributeEditor {
        public AttributeEditor setAttribute(String key, String value) {
            return this;
        }

        public void apply() {
        }
    }
}
