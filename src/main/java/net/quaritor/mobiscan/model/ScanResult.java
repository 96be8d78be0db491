package net.quaritor.mobiscan.model;

/**
 * Outcome of one scanned barcode within a scanning session.
 */
public enum ScanResult {
    /** No barcode handled yet in this session. */
    LOADING,
    /** A new part of the session was taken; more parts are pending. */
    ACCEPTED,
    /** The part was already taken in this session. */
    DUPLICATE,
    /** The last pending part was taken; the session's content is complete. */
    COMPLETED,
    /** The text is no part of a scanning session. */
    INVALID
}
