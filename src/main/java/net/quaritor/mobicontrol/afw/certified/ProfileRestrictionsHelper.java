package net.quaritor.mobicontrol.afw.certified;

/**
 * Work profile helper the AFW profile modules bind as a singleton. Nothing calls it yet, so it has
 * no members.
 */
public class ProfileRestrictionsHelper {
}
