package net.quaritor.mobicontrol.enterprise;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Service connection for interacting with the enterprise file system service
 */
public class EnterpriseFileSystemService extends EnterpriseSettingProvider {

    /**
     * One shared connection, created on first use by getInstance. Only the first caller's context
     * is kept.
     */
    private static EnterpriseFileSystemService instance;

    /**
     * Turns the bound binder into the file-system interface, which is the type
     * getFileSystemService casts to.
     */
    @Override
    protected Object toService(final IBinder service) {
        return asFileSystemInterface(service);
    }

    private EnterpriseFileSystemService(final Context context) {
        super(context, "SotiEnterpriseFileSystemService");
    }

    /* singleton */
    /**
     * Factory method for instantiating a connection to an MDM service
     *
     * @param context Application <code>Context</code>
     */
    public static EnterpriseFileSystemService getInstance(final Context context) {
        // Later calls return the existing instance and ignore the context passed in.
        if (instance == null) {
            instance = new EnterpriseFileSystemService(context);
        }

        return instance;
    }

    protected EnterpriseFileSystem asFileSystemInterface(final IBinder service) {
        return EnterpriseFileSystem.EnterpriseFileSystemStub.asInterface(service);
    }

    public EnterpriseFileSystem getFileSystemService() throws RemoteException {
        return (EnterpriseFileSystem) obtainService(this);
    }
}
