// Stand-in for the Zebra EMDK result of a call (vendor SDK, not served): status code and the response text.
package com.symbol.emdk;

public class EMDKResults {

    public enum STATUS_CODE {
        SUCCESS,
        FAILURE,
        CHECK_XML,
        NULL_POINTER
    }

    public STATUS_CODE statusCode;

    private final String statusString;

    public EMDKResults(final STATUS_CODE statusCode, final String statusString) {
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public String getStatusString() {
        return statusString;
    }
}
