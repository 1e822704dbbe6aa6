// Stand-in for Google Sign-In's GoogleSignInAccount: the values the host's part put into the sign-in
// result Intent (see GoogleSignIn's EXTRA_* constants).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.text.TextUtils;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName,
                        Uri photoUrl, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The Google account named by the email; null when no email was given. */
    public Account getAccount() {
        return TextUtils.isEmpty(email) ? null : new Account(email, "com.google");
    }
}
