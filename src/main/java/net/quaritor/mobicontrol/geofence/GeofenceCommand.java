package net.quaritor.mobicontrol.geofence;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.command.ScriptCommand;

/**
 * "apply Geofence": applies the geofences of the settings the server sent.
 */
public class GeofenceCommand extends ScriptCommand {

    public static final String COMMAND_NAME = "Geofence";

    @Inject
    public GeofenceCommand(final GeofenceProcessor processor) {
        super(processor);
    }
}
