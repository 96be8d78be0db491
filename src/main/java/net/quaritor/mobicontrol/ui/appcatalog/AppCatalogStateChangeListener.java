package net.quaritor.mobicontrol.ui.appcatalog;

/**
 * App catalog state change listener, one per injector (appcontrol.BaseManagedApplicationControlModule). No
 * member of it is called in this code base.
 */
public class AppCatalogStateChangeListener {
}
