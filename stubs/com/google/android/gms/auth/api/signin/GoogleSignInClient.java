// Stand-in for Google sign-in (Play services): no Google service here; the sign-in intent is
// answered by whoever plays the account chooser, with extras "email" and "displayName".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
