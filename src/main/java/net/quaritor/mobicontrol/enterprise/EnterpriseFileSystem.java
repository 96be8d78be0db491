package net.quaritor.mobicontrol.enterprise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the enterprise service package; the agent only binds it (no call is made on it yet).
 */
public interface EnterpriseFileSystem extends IInterface {

    abstract class EnterpriseFileSystemStub extends Binder implements EnterpriseFileSystem {
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.enterprise.EnterpriseFileSystem";

        public EnterpriseFileSystemStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EnterpriseFileSystem asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof EnterpriseFileSystem) {
                return (EnterpriseFileSystem) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements EnterpriseFileSystem {
            private final IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
