/*
 * Presents a profile's configurations and packages as an expandable list with up to two groups,
 * each backed by an IGroupContainer that supplies its item count, child views, child objects and
 * title. The adapter forwards each per-group call to the container at that group position, and the
 * configuration group, when present, comes before the package group. Child rows reuse views
 * through holder objects stored in the view tag, and each group has its own view type, so recycled
 * rows stay within their group. Children report as not selectable, and group headers are made
 * non-clickable and non-focusable.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.strings.AndroidStringRetriever;
import net.quaritor.mobicontrol.util.FileSizeFormatter;
import net.quaritor.mobicontrol.util.StringUtils2;
import net.quaritor.mobicontrol.services.selfserve.DeviceConfigurationMapper;
import net.quaritor.mobicontrol.services.profile.data.DeviceConfiguration;
import net.quaritor.mobicontrol.services.profile.data.DevicePackage;

/**
 * Adapter which wraps profile configuration data and presents this to the expandable list view
 * This adapter supports two entity groups, i.e. packages and configurations
 * Not safe for multithreaded access
 */
public class ProfileSummaryAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final DeviceConfigurationMapper configurationMapper;
    /**
     * One entry per group in group-position order; its size is the group count.
     */
    private final List<IGroupContainer> groupContainerList = new ArrayList<>();

    /***
     * Creates the adapter
     * @param context Android context instance
     * @param configurationList list of configurations to display
     * @param packageList list of packages to display
     * @param configurationMapper configuration mapper instance
     */
    public ProfileSummaryAdapter(final Context context,
                                 final List<DeviceConfiguration> configurationList,
                                 final List<DevicePackage> packageList,
                                 final DeviceConfigurationMapper configurationMapper) {
        // A null list omits its group, which shifts positions: with no configuration list,
        // packages become group 0. An empty list still adds a group, just with no children.
        if (configurationList != null) {
            groupContainerList.add(new ConfigurationGroupContainer(configurationList));
        }
        if (packageList != null) {
            groupContainerList.add(new PackageGroupContainer(packageList));
        }
        this.configurationMapper = configurationMapper;
        this.context = context;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return groupContainerList.get(groupPosition).getItemCount();
    }

    @Override
    public int getChildTypeCount() {
        // Returning the group count here, with getChildType returning the group position, gives
        // each group its own view type. The list then hands a container only convertViews of its
        // own layout, and the holder casts in the containers depend on that.
        return getGroupCount();
    }

    @Override
    public long getChildId(final int groupPosition,
                           final int childPosition) {
        // Child and group ids are positions within their level.
        return childPosition;
    }

    @Override
    public int getChildType(final int groupPosition,
                            final int childPosition) {
        return groupPosition;
    }

    @Override
    public View getChildView(final int groupPosition,
                             final int childPosition,
                             boolean isLastChild,
                             View convertView,
                             final ViewGroup parent) {
        return groupContainerList.get(groupPosition).getChildView(childPosition, convertView, isLastChild);
    }

    @Override
    public int getGroupCount() {
        return groupContainerList.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             final ViewGroup parent){
        // The header is inflated once and its title view cached in the tag; later calls only
        // rewrite the text.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.old_profiles_list_header, null);
            final TextView groupTitle = (TextView) convertView.findViewById(R.id.profile_caption);
            convertView.setTag(new GroupListItemHolder(groupTitle));
        }
        final GroupListItemHolder listItemHolder = (GroupListItemHolder) convertView.getTag();
        listItemHolder.groupTitle.setText(getGroup(groupPosition));
        // Set on every call, so recycled headers get the same flags as new ones.
        convertView.setClickable(false);
        convertView.setFocusable(false);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition,
                                     final int childPosition) {
        return false;
    }

    @Override
    public Object getChild(final int groupPosition,
                           final int childPosition) {
        return groupContainerList.get(groupPosition).getChild(childPosition);
    }

    @Override
    public String getGroup(final int groupPosition){
        return groupContainerList.get(groupPosition).getGroupTitle();
    }


    /**
     * Turns a raw configuration type value into display text through the mapper.
     */
    private String decodeDeviceConfigurationType(String deviceConfigurationType) {
        return configurationMapper.getText(deviceConfigurationType);

    }

    /**
     * Configuration group; the unmodifiable wrapper blocks writes through the adapter but still
     * reflects later changes made to the caller's list.
     */
    private class ConfigurationGroupContainer implements IGroupContainer{
        private final List<DeviceConfiguration> deviceConfigurations;

        ConfigurationGroupContainer(List<DeviceConfiguration> configurations) {
            this.deviceConfigurations = Collections.unmodifiableList(configurations);
        }

        @Override
        public int getItemCount() {
            return deviceConfigurations.size();
        }

        @Override
        public View getChildView(final int childPosition,
                                 View convertView,
                                 boolean isLastChild) {
            final DeviceConfigHolder holder;
            // New rows inflate a layout and tag a holder; recycled rows reuse the tagged holder,
            // and apply rewrites every field, so nothing is left from the row's earlier item.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.profiles_detail_list_item, null);
                holder = new DeviceConfigHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DeviceConfigHolder) convertView.getTag();
            }
            holder.apply(deviceConfigurations.get(childPosition), isLastChild);
            return convertView;
        }

        @Override
        public Object getChild(final int childPosition) {
            return deviceConfigurations.get(childPosition);
        }

        @Override
        public String getGroupTitle() {
            return context.getString(
                    R.string.profile_configuration_title);
        }
    }

    private class PackageGroupContainer implements IGroupContainer{

        private final List<DevicePackage> devicePackages;

        PackageGroupContainer(List<DevicePackage> devicePackages) {
            this.devicePackages = Collections.unmodifiableList(devicePackages);
        }

        @Override
        public int getItemCount() {
            return devicePackages.size();
        }

        @Override
        public View getChildView(final int packagePosition, View convertView, boolean isLastChild) {
            // Same holder pattern as the configuration rows, with a layout that also carries the
            // status explanation, version and size views.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.profiles_detail_list_item_package, null);
                final DevicePackageHolder holder = new DevicePackageHolder(convertView);
                convertView.setTag(holder);
            }

            final DevicePackageHolder devicePackageHolder = (DevicePackageHolder) convertView.getTag();
            final DevicePackage devicePackage = devicePackages.get(packagePosition);
            devicePackageHolder.name.setText(devicePackage.name);

            // status text and its optional explanation
            devicePackageHolder.status.setText(configurationMapper.getText(devicePackage.status));
            String exp = configurationMapper.getExplanation(devicePackage.status);
            // An empty explanation hides its view entirely; visibility is set in both branches so
            // a recycled row never keeps the previous item's visibility.
            if (exp.isEmpty()) {
                devicePackageHolder.explanation.setVisibility(View.GONE);
            } else {
                devicePackageHolder.explanation.setText(exp);
                devicePackageHolder.explanation.setVisibility(View.VISIBLE);
            }

            devicePackageHolder.version.setText(devicePackage.version);
            // The size is formatted by FileSizeFormatter using a string retriever built from the
            // adapter's context.
            devicePackageHolder.size.setText(FileSizeFormatter.format(new AndroidStringRetriever(context), devicePackage.size));
            // The divider is hidden on the last child so the group ends without a separator line.
            devicePackageHolder.divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
            return convertView;
        }

        @Override
        public Object getChild(final int childPosition) {
            return devicePackages.get(childPosition);
        }

        @Override
        public String getGroupTitle() {
            return context.getString(
                    R.string.profile_packages_title);
        }
    }

    /**
     * Static because it only caches views and needs nothing from the adapter.
     */
    private static final class DevicePackageHolder
    {
        final TextView name;
        final TextView status;
        final TextView explanation;
        final TextView version;
        final View divider;
        final TextView size;

        private DevicePackageHolder(View convertView)
        {
            this.name = (TextView) convertView.findViewById(R.id.package_name);
            this.status = (TextView) convertView.findViewById(R.id.package_status);
            this.explanation = (TextView) convertView.findViewById(R.id.package_status_explanation);
            this.version = (TextView) convertView.findViewById(R.id.package_version);
            this.divider = convertView.findViewById(R.id.package_item_divider);
            this.size = (TextView) convertView.findViewById(R.id.package_size);
        }
    }

    private static final class GroupListItemHolder{
        final TextView groupTitle;

        private GroupListItemHolder(TextView groupTitle) {
            this.groupTitle = groupTitle;
        }
    }

    /**
     * Not static, because apply uses the adapter's configurationMapper and
     * decodeDeviceConfigurationType.
     */
    private final class DeviceConfigHolder
    {
        private final TextView type;
        private final TextView name;
        private final TextView status;
        private final View divider;

        private DeviceConfigHolder(View view)
        {
            this.type = (TextView) view.findViewById(R.id.configuration_type);
            this.name = (TextView) view.findViewById(R.id.configuration_name);
            this.status = (TextView) view.findViewById(R.id.device_configuration_status);
            this.divider = view.findViewById(R.id.divider);
        }

        void apply(final DeviceConfiguration deviceConfiguration, boolean isLastChild)
        {
            type.setText(decodeDeviceConfigurationType(deviceConfiguration.deviceConfigurationType));
            status.setText(configurationMapper.getText(deviceConfiguration.status));

            // An empty name hides the name view, so the row shows only type and status; both
            // branches set visibility for recycled rows.
            if (StringUtils2.isEmpty((CharSequence) deviceConfiguration.name)) {
                name.setVisibility(View.GONE);
            } else {
                name.setText(deviceConfiguration.name);
                name.setVisibility(View.VISIBLE);
            }
            divider.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * What each group provides; childPosition indexes the container's own list, and getChildView
     * returns a view tagged with that container's own holder type.
     */
    private interface IGroupContainer{
        int getItemCount();
        View getChildView(final int childPosition,
                            View convertView,
                            boolean isLastChild);
        Object getChild(final int childPosition);
        String getGroupTitle();
    }
}
