package net.quaritor.mobicontrol.services.http;

import com.turbomanage.httpclient.HttpResponse;

/**
 * Tells whether an HTTP answer of the server is a success.
 */
public final class ResponseResultChecker {

    private ResponseResultChecker() {
    }

    /**
     * True for a response with a 2xx status; false for none (no connection) or any other status.
     */
    public static boolean isSuccessful(final HttpResponse response) {
        return response != null && response.getStatus() / 100 == 2;
    }
}
