package net.quaritor.mobicontrol.appcatalog;

import net.quaritor.mobicontrol.MobiControlException;

/**
 * Thrown when errors are encountered in parsing or fetching App Catalog Data
 *
 */
public class AppCatalogException extends MobiControlException {

	/**
	 * Creates an instance with neither a message nor a cause.
	 */
	public AppCatalogException() {
		super();
	}

	/**
	 *  Creates a new instance with the given message
	 * @param detailMessage the detail message
	 */
	public AppCatalogException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Creates a new instance with the given message and cause
	 * @param detailMessage the detail message
	 * @param throwable the cause
	 */
	public AppCatalogException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
