package net.quaritor.mobicontrol.ui.appcatalog;

/**
 * App catalog processing, one per injector (appcontrol.BaseManagedApplicationControlModule). No
 * member of it is called in this code base.
 */
public class CatalogProcessor {
}
