// Stand-in for the Google User Messaging Platform (UMP consent SDK) interface com.google.android.ump.ConsentForm; the SDK is not served.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
