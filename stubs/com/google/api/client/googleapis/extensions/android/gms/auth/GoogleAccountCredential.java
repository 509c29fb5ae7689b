/*
 * Stand-in for google-api-client-android's GoogleAccountCredential, whose access tokens come from
 * Google Play services (GoogleAuthUtil), a sign-in service that no JVM host runs. It keeps the
 * signed-in account and sends it as the bearer token of each request, so the Drive replacement
 * (com.google.api.services.drive.LocalDriveServer) knows whose files a request touches.
 */
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    private Account selectedAccount;

    /** The scopes go with a real token request; this stand-in asks for none. */
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
        return this;
    }

    /** Without a signed-in account no token is sent, and the server refuses the request. */
    @Override
    public void initialize(HttpRequest request) {
        if (selectedAccount != null) {
            request.getHeaders().setAuthorization("Bearer " + selectedAccount.name);
        }
    }
}
