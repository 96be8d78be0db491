package net.quaritor.mobicontrol.license;

/**
 * Text of a licence activation status code.
 */
public interface LicenseStateMessageRetriever {
    /**
     * @param code         the status code of the activation
     * @param errorMessage the licence kind, shown where the text has a placeholder
     */
    String getMessageForCode(int code, String errorMessage);
}
