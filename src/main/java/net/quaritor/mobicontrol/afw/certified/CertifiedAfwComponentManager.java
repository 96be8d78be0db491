package net.quaritor.mobicontrol.afw.certified;

import net.quaritor.mobicontrol.afw.AfwComponentManager;

/**
 * The {@link AfwComponentManager} of afw-core. Nothing calls it yet.
 */
public class CertifiedAfwComponentManager implements AfwComponentManager {
}
