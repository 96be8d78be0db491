package net.quaritor.mobicontrol.properties;

import android.os.RemoteException;
import android.os.SystemProperties;

import com.google.inject.Singleton;

/**
 * The device's system properties. Writing one (and reading a protected one) needs the system's privileges;
 * a property service that refuses reports it as a remote failure.
 */
@Singleton
public class PropertyStore {

    /**
     * @return the value, empty when the property is not set
     */
    public String get(final String key) throws RemoteException {
        try {
            return SystemProperties.get(key);
        } catch (RuntimeException e) {
            throw new RemoteException("Cannot read property " + key + ": " + e.getMessage());
        }
    }

    public void set(final String key, final String value) throws RemoteException {
        try {
            SystemProperties.set(key, value);
        } catch (RuntimeException e) {
            throw new RemoteException("Cannot set property " + key + ": " + e.getMessage());
        }
    }
}
