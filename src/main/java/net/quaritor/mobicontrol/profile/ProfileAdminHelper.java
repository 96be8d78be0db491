package net.quaritor.mobicontrol.profile;

/**
 * Admin helper of the work profile, bound as a singleton by the AFW profile modules. Nothing calls
 * it yet, so it has no members.
 */
public class ProfileAdminHelper {
}
