// Stand-in for the Casio device API implementation (vendor SDK, not served): built for a context; no
// member of it is called.
package casio.sdk.device.api.core;

import android.content.Context;

public class CasioDeviceApiImpl implements CasioDeviceApi {

    private final Context context;

    public CasioDeviceApiImpl(Context context) {
        this.context = context;
    }
}
