// Stand-in for Google sign-in (Play services): no Google service here; the sign-in intent is
// answered by whoever plays the account chooser, with extras "email" and "displayName".
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
