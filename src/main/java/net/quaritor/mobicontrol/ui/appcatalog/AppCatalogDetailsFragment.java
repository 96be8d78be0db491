package net.quaritor.mobicontrol.ui.appcatalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.appcatalog.AppCatalog;
import net.quaritor.mobicontrol.appcatalog.AppCatalogEntry;
import net.quaritor.mobicontrol.core.R;

/**
 * Details of one app catalog entry with its install or open button.
 */
public class AppCatalogDetailsFragment extends Fragment {
    private static final String ARG_APP_ID = "app_id";

    public static AppCatalogDetailsFragment newInstance(final String appId) {
        final AppCatalogDetailsFragment fragment = new AppCatalogDetailsFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_APP_ID, appId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_app_catalog_details, container, false);
        final AppCatalog appCatalog = ApplicationStateAccessor.getInjector2().getInstance(AppCatalog.class);
        final AppCatalogEntry entry = appCatalog.getVisibleApp(requireArguments().getString(ARG_APP_ID));
        ((TextView) view.findViewById(R.id.app_catalog_details_name)).setText(entry.getName());
        ((TextView) view.findViewById(R.id.app_catalog_details_vendor)).setText(entry.getVendor());
        ((TextView) view.findViewById(R.id.app_catalog_details_version)).setText(entry.getVersion());
        ((TextView) view.findViewById(R.id.app_catalog_details_description)).setText(entry.getDescription());
        final Button button = view.findViewById(R.id.app_catalog_details_button);
        button.setText(entry.getInstallStatus().isAppInstalled() ? R.string.app_catalog_open : R.string.app_catalog_install);
        final AppCatalogViewModel viewModel = ViewModelProviders.of(requireActivity()).get(AppCatalogViewModel.class);
        button.setOnClickListener(v -> viewModel.onDownloadBtnClick(v.getContext(), entry));
        return view;
    }
}
