/*
 * Declines every challenge; returning null makes OkHttp stop retrying and hand the challenge
 * response to the caller.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class TokenAuthenticator implements Authenticator {

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        return null;
    }

}
