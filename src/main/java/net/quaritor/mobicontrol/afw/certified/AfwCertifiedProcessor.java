package net.quaritor.mobicontrol.afw.certified;

/**
 * The certified processor afw-core binds as a singleton. Nothing calls it yet, so it has no members.
 */
public class AfwCertifiedProcessor {
}
