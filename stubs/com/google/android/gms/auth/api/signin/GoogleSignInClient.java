// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in Intent opens no Google screen (there
// is none here); it is answered by the host's part, see GoogleSignIn. signOut/revokeAccess forget the
// signed-in account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** Intent for the sign-in screen, carrying what the options ask for. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signOut(context);
        return Task.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.signOut(context);
        return Task.forResult(null);
    }
}
