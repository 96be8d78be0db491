package net.quaritor.mobicontrol.appcatalog;

/**
 * Repository of the application catalog in a work profile, bound by the AFW profile modules. No
 * caller asks it for anything yet, so it declares no members.
 */
public interface AppCatalogRepository {
}
