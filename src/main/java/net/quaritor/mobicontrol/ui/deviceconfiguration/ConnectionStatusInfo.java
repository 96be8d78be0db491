/*
 * Immutable value holding a display connection state, plus the color and string resource ids used
 * to render it.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import net.quaritor.comm.ConnectionState;

final class ConnectionStatusInfo {
    final ConnectionState status;
    final int colorId;
    final int stringId;

    ConnectionStatusInfo(final ConnectionState status, final int colorId, final int stringId) {
        this.status = status;
        this.colorId = colorId;
        this.stringId = stringId;
    }
}
