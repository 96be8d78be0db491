package net.quaritor.mobicontrol.wifi;

import com.google.inject.Singleton;

/**
 * Store of the Wi-Fi profiles the agent manages; handed to the Wi-Fi features (no member of it is called yet).
 */
@Singleton
public class WifiStore {
}
