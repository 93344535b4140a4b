/*
 * Stand-in for the User Messaging Platform's UserMessagingPlatform: gives the consent information
 * and loads a consent form when one is available.
 */
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final int INVALID_OPERATION = 3;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * Fails when no form is available, that is before a consent info update or after a reset.
     */
    public static void loadConsentForm(Context context,
                                       OnConsentFormLoadSuccessListener onConsentFormLoadSuccessListener,
                                       OnConsentFormLoadFailureListener onConsentFormLoadFailureListener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (!getConsentInformation(context).isConsentFormAvailable()) {
            final FormError error = new FormError(INVALID_OPERATION, "No available form can be built.");
            handler.post(() -> onConsentFormLoadFailureListener.onConsentFormLoadFailure(error));
            return;
        }
        final ConsentForm form = new ConsentForm(context);
        handler.post(() -> onConsentFormLoadSuccessListener.onConsentFormLoadSuccess(form));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
