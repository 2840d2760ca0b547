// Stand-in for Airship's Analytics (com.urbanairship is not served here): takes the associated
// identifiers the app edits; no Airship service receives them.
package com.urbanairship.analytics;

public class Analytics {
    public IdentifierEditor editAssociatedIdentifiers() {
        return new IdentifierEditor();
    }

    public static class IdentifierEditor {
        public IdentifierEditor addIdentifier(String key, String value) {
            return this;
        }

        public void apply() {
        }
    }
}
