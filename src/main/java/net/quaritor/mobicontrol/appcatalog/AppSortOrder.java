/*
 * Provides four comparators for catalog entries, each with a numeric id from 0 to 3, ordering by
 * name, price, install state and developer.
 */
package net.quaritor.mobicontrol.appcatalog;

import java.util.Comparator;

public enum AppSortOrder implements Comparator<AppCatalogEntry> {
	SORT_BY_NAME(0) {
		@Override
		public int compare(AppCatalogEntry lhs, AppCatalogEntry rhs) {
			// Lower-cases both names with the default locale, so names sort case-insensitively.
			return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
		}
	},
	
	SORT_BY_COST(1) {
		@Override
		public int compare(AppCatalogEntry lhs, AppCatalogEntry rhs) {
			// Compares the raw bit patterns of the prices; for non-negative prices these order
			// like the values themselves, so 0.99 sorts before 1.99.
			long costLhs = Double.doubleToRawLongBits(lhs.getPrice());
			long costRhs = Double.doubleToRawLongBits(rhs.getPrice());
			return (costLhs < costRhs) ? (-1) : ((costLhs == costRhs) ? 0 : 1);
		}
	},
	
	SORT_BY_INSTALLED(2) {
		@Override
		public int compare(AppCatalogEntry lhs, AppCatalogEntry rhs) {
			boolean installedLhs = lhs.getInstallStatus().isAppInstalled();
			boolean installedRhs = rhs.getInstallStatus().isAppInstalled();
			// Entries that are not installed come first, and two entries in the same state compare
			// equal.
			return (!installedLhs && installedRhs) ? (-1) : ((installedLhs && !installedRhs) ? 1 : 0);
		}
	},
	
	SORT_BY_DEVELOPER(3) {
		@Override
		public int compare(AppCatalogEntry lhs, AppCatalogEntry rhs) {
			return lhs.getVendor().toLowerCase().compareTo(rhs.getVendor().toLowerCase());
		}
	};

	private int id;

	AppSortOrder(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
}
