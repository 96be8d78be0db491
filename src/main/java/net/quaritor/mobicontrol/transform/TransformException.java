package net.quaritor.mobicontrol.transform;

/**
 * A byte payload could not be transformed (encoded, encrypted or decrypted).
 */
public class TransformException extends Exception {

    public TransformException(final String message) {
        super(message);
    }

    public TransformException(final Throwable cause) {
        super(cause);
    }
}
