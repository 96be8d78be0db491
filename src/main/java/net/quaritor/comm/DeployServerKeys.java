package net.quaritor.comm;

import net.quaritor.mobicontrol.settings.Key2;

/**
 * Settings keys of the second and third deployment server entries.
 */
public final class DeployServerKeys {

    public static final Key2 DEPLOY_SERVERS_2_KEY = Key2.of("Connection", "DeploySvr2");
    public static final Key2 DEPLOY_SERVERS_3_KEY = Key2.of("Connection", "DeploySvr3");

    private DeployServerKeys() {
    }
}
