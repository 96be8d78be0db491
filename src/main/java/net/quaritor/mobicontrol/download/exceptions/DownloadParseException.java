package net.quaritor.mobicontrol.download.exceptions;

/**
 * The address of a download cannot be handled.
 */
public class DownloadParseException extends DownloadException {

    public DownloadParseException(final String message) {
        super(message);
    }
}
