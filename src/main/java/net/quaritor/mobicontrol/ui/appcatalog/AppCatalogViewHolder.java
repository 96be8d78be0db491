package net.quaritor.mobicontrol.ui.appcatalog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.quaritor.mobicontrol.appcatalog.AppCatalogEntry;
import net.quaritor.mobicontrol.core.R;

/**
 * Row of the app catalog list: name, vendor, a "new" mark and the install or open button.
 */
public class AppCatalogViewHolder extends RecyclerView.ViewHolder {
    public final Button button;
    private final TextView name;
    private final TextView vendor;
    private final TextView newMark;

    public AppCatalogViewHolder(final View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.app_catalog_item_button);
        name = itemView.findViewById(R.id.app_catalog_item_name);
        vendor = itemView.findViewById(R.id.app_catalog_item_vendor);
        newMark = itemView.findViewById(R.id.app_catalog_item_new);
    }

    public void bind(final AppCatalogEntry entry) {
        name.setText(entry.getName());
        vendor.setText(entry.getVendor());
        newMark.setVisibility(entry.isSelected() ? View.VISIBLE : View.GONE);
        final boolean installed = entry.getInstallStatus().isAppInstalled();
        button.setText(installed ? R.string.app_catalog_open : R.string.app_catalog_install);
        button.setEnabled(!entry.getInstallStatus().isInProgress());
        button.setClickable(true);
    }
}
