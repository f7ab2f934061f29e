// Stand-in for UMP's ConsentRequestParameters and its Builder: plain data; the stand-in
// ConsentInformation ignores it.
package com.google.android.ump;

public class ConsentRequestParameters {
    /**
     * Never read here; UMP's class exposes it through isTagForUnderAgeOfConsent(), this stub
     * doesn't.
     */
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
