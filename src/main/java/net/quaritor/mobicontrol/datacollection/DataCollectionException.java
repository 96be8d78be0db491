/*
 * Exception for data collection failures, such as those from createDataSource, built from a
 * message or a cause.
 */
package net.quaritor.mobicontrol.datacollection;

import net.quaritor.mobicontrol.MobiControlException;

public class DataCollectionException extends MobiControlException {


    public DataCollectionException(final String message) {
        super(message);
    }

    public DataCollectionException(final Throwable cause) {
        super(cause);
    }
}
