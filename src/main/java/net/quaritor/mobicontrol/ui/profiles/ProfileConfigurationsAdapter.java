/*
 * Shows a list of device configurations, one row per configuration, with the type text from
 * DeviceConfigurationMapper and the name when there is one. The list is set once in the
 * constructor and is never changed after that, so the adapter never needs to notify the view of
 * changes. Every row reports itself disabled, so rows can be seen but not selected. Rows are
 * recycled through a holder stored as the view's tag, and the holder uses the adapter's type
 * lookup and last-position check when it fills a row.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.services.selfserve.DeviceConfigurationMapper;
import net.quaritor.mobicontrol.services.profile.data.DeviceConfiguration;

/**
 * List view adapter to display Profile Configurations (List of nested configurations)
 */
public final class ProfileConfigurationsAdapter extends BaseAdapter {

    private final Context context;
    private final List<DeviceConfiguration> configurations;
    private final DeviceConfigurationMapper configurationMapper;

    public ProfileConfigurationsAdapter(final Context context, final List<DeviceConfiguration> configurations, final DeviceConfigurationMapper configurationMapper) {
        this.context = context;
        this.configurationMapper = configurationMapper;

        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A given
        // list is wrapped read-only, so this adapter cannot change it.
        if (configurations == null) {
            this.configurations = Collections.emptyList();
        } else {
            this.configurations = Collections.unmodifiableList(configurations);
        }
    }

    @Override
    public int getCount() {
        return configurations.size();
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public DeviceConfiguration getItem(final int position) {
        return configurations.get(position);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return makeConfigurationItem(position, convertView);
    }

    @Override
    public boolean isEnabled(final int position) {
        return false;
    }

    private View makeConfigurationItem(final int position, final View convertView) {
        final DeviceConfigHolder holder;
        final View view;
        // A row is inflated and given a new holder only when no recycled view is passed in. A
        // recycled view must come from this adapter, because its tag is cast to the holder.
        if (convertView == null) {
            view = View.inflate(context, R.layout.profiles_detail_list_item, null);
            holder = new DeviceConfigHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DeviceConfigHolder) convertView.getTag();
        }

        final DeviceConfiguration deviceConfiguration = getItem(position);
        holder.apply(deviceConfiguration, position);
        return view;
    }

    private String decodeDeviceConfigurationType(final String type) {
        return configurationMapper.getText(type);
    }

    private boolean isLastPosition(final int position) {
        return position == (getCount() - 1);
    }

    private final class DeviceConfigHolder {
        private final TextView type;
        private final TextView name;
        private final View divider;

        private DeviceConfigHolder(final View view) {
            type = (TextView) view.findViewById(R.id.configuration_type);
            name = (TextView) view.findViewById(R.id.configuration_name);
            divider = view.findViewById(R.id.divider);
        }

        /**
         * Sets every child view on each call, because a recycled row still holds the previous
         * item's text and visibility.
         */
        void apply(final DeviceConfiguration configuration, final int position) {
            type.setText(decodeDeviceConfigurationType(configuration.deviceConfigurationType));

            // An empty name hides its view completely, so the row shows only the type.
            if (StringUtils2.isEmpty(configuration.name)) {
                name.setVisibility(View.GONE);
            } else {
                name.setText(configuration.name);
                name.setVisibility(View.VISIBLE);
            }
            // The divider is hidden only under the final row. With 3 items, positions 0 and 1 show
            // it, and position 2 (getCount() - 1) does not.
            divider.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);
        }
    }

}
