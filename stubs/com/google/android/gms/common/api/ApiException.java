// Stand-in for Google sign-in (Play services): no Google service here; the sign-in intent is
// answered by whoever plays the account chooser, with extras "email" and "displayName".
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
