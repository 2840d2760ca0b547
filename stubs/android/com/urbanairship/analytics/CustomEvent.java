// Stand-in for Airship's CustomEvent (com.urbanairship is not served here): an event the app
// builds and tracks; no Airship service receives it.
package com.urbanairship.analytics;

public class CustomEvent {
    private CustomEvent() {
    }

    public static Builder newBuilder(String eventName) {
        // The name is dropped; Airship's builder keeps it.
        return new Builder();
    }

    public void track() {
    }

    public static class Builder {
        public Builder addProperty(String name, String value) {
            return this;
        }

        public Builder setEventValue(double value) {
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent();
        }
    }
}
