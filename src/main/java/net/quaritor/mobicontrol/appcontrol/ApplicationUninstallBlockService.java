package net.quaritor.mobicontrol.appcontrol;

/**
 * Uninstall blocking of packages, one per injector (BaseManagedApplicationControlModule). No member
 * of it is called in this code base.
 */
public class ApplicationUninstallBlockService {
}
