package net.quaritor.mobicontrol.enterprise;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of the enterprise service package; the agent only binds it (no call is made on it yet).
 */
public interface EnterpriseService extends IInterface {

    abstract class EnterpriseServiceStub extends Binder implements EnterpriseService {
        private static final String DESCRIPTOR = "net.quaritor.mobicontrol.enterprise.EnterpriseService";

        public EnterpriseServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EnterpriseService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof EnterpriseService) {
                return (EnterpriseService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static final class Proxy implements EnterpriseService {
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
