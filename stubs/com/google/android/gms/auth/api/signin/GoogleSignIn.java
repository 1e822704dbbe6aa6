// Stand-in for Google Sign-In's GoogleSignIn entry point: there is no Google app here, so no account
// is signed in until the host's part answers the sign-in screen. That answer is the result Intent
// handed to getSignedInAccountFromIntent: the account is read from the EXTRA_* extras below (an
// account needs EXTRA_ID); without them the sign-in counts as cancelled (ApiException 12501).
// A successful answer is kept as the last signed-in account of the app until signOut/revokeAccess.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    /** Action of the sign-in screen Intent made by GoogleSignInClient.getSignInIntent(). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extras of the sign-in Intent: what the caller asked for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
    /** Extras of the result Intent: the account the host's part gives. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_GIVEN_NAME = "givenName";
    public static final String EXTRA_FAMILY_NAME = "familyName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    public static final String EXTRA_ID_TOKEN = "idToken";

    /** Status code of a sign-in the user cancelled. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static Context sApp;                    // the app whose sign-in state is kept
    private static GoogleSignInAccount sAccount;    // its last signed-in account

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        keepStateOf(context);
        return new GoogleSignInClient(context, options);
    }

    /** The account kept from a successful sign-in of this app, or null (the default). */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return context.getApplicationContext() == sApp ? sAccount : null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return Task.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled")));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        sAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_GIVEN_NAME),
                data.getStringExtra(EXTRA_FAMILY_NAME), photo == null ? null : Uri.parse(photo),
                data.getStringExtra(EXTRA_ID_TOKEN));
        return Task.forResult(sAccount);
    }

    static void signOut(Context context) {
        keepStateOf(context);
        sAccount = null;
    }

    /** A new app (e.g. the next test's) starts with no account signed in. */
    private static void keepStateOf(Context context) {
        Context app = context.getApplicationContext();
        if (app != sApp) {
            sApp = app;
            sAccount = null;
        }
    }
}
