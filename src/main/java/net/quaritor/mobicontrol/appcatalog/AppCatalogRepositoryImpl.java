package net.quaritor.mobicontrol.appcatalog;

/**
 * The {@link AppCatalogRepository} of the AFW profile modules. Nothing calls it yet.
 */
public class AppCatalogRepositoryImpl implements AppCatalogRepository {
}
