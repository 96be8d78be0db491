/*
 * Backs a ListView of device profile summaries split into two sections, each sorted by name
 * without regard to case: self-serve profiles first, then mandatory ones. Each non-empty section
 * is preceded by a header row, so positions run self-serve header, self-serve items, mandatory
 * header, mandatory items. getCount, getItem and the header checks all work positions out from the
 * two list sizes. Headers and profile rows use separate view types and holders so that recycled
 * views match their layout. New data arrives through updateSummaries, which swaps both lists and
 * invalidates on the thread that built the adapter.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.func.collections.CollectionFilters;
import net.quaritor.mobicontrol.util.func.collections.ArrayStream;
import net.quaritor.mobicontrol.util.func.functions.ArgumentCheck;
import net.quaritor.mobicontrol.services.profile.data.DeviceProfileSummary;

public class ProfileListAdapter extends BaseAdapter {

    /**
     * Returned by getItem for header rows; it is not a DeviceProfileSummary, so only non-header
     * positions may be cast to one.
     */
    private static final Object HEADER_SENTINEL = new Object();

    /**
     * Orders by name with compareToIgnoreCase, so "beta" sorts before "Gamma" whatever the letter
     * case.
     */
    private static final Comparator<DeviceProfileSummary> PROFILE_SORTER = new Comparator<DeviceProfileSummary>() {
        @Override
        public int compare(DeviceProfileSummary leftProfile, DeviceProfileSummary rightProfile) {
            return leftProfile.name.compareToIgnoreCase(rightProfile.name);
        }
    };

    /**
     * Selects summaries whose isMandatory flag is set; setProfileSummaries builds the self-serve
     * list from its negation through CollectionFilters.not.
     */
    private static final ArgumentCheck<DeviceProfileSummary> MANDATORY_FILTER = new ArgumentCheck<DeviceProfileSummary>() {
        @Override
        public Boolean apply(DeviceProfileSummary obj) {
            return obj.isMandatory;
        }
    };

    private final Context context;

    private final Handler handler;

    private List<DeviceProfileSummary> mandatoryProfiles;

    private List<DeviceProfileSummary> selfServeProfiles;

    /**
     * Number of non-empty sections, from 0 to 2; getItem subtracts it to map a position onto
     * mandatoryProfiles.
     */
    private int headerCount;

    public ProfileListAdapter(Context context, Collection<DeviceProfileSummary> profileSummaries) {
        this.context = context;
        // The no-argument Handler binds to the constructing thread's Looper, so the adapter must
        // be built on a thread that has one. updateSummaries posts its change and invalidation to
        // that thread.
        this.handler = new Handler();
        setProfileSummaries(profileSummaries);
    }

    @Override
    public int getCount() {
        int mandatorySize = mandatoryProfiles.size();
        int selfServeSize = selfServeProfiles.size();
        // Each non-empty section adds one header row. Example: 2 self-serve and 3 mandatory
        // profiles give 2 + 1 + 3 + 1 = 7 rows, and an empty input gives 0.
        return mandatorySize + (mandatorySize == 0 ? 0 : 1) + selfServeSize + (selfServeSize == 0 ? 0 : 1);
    }

    @Override
    public Object getItem(final int i) {
        final Object result;
        // Self-serve items sit at positions 1 to size, so position i maps to index i - 1.
        // Mandatory items come after the self-serve rows and every header: with 2 self-serve and 3
        // mandatory profiles, position 4 gives index 4 - 2 - 2 = 0. With no self-serve profiles
        // the mandatory header is at 0, and position 1 gives 1 - 0 - 1 = 0.
        if (isHeader(i)) {
            result = HEADER_SENTINEL;
        } else if (!selfServeProfiles.isEmpty() && (i - 1) < selfServeProfiles.size()) {
            result = selfServeProfiles.get(i - 1);
        } else {
            result = mandatoryProfiles.get(i - selfServeProfiles.size() - headerCount);
        }

        return result;
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so an id follows a row's place rather than a profile and can
        // change when the lists are replaced.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Header (0) and profile row (1) types let the list hand getView a recycled view of the
        // matching kind, so the tag cast in makeHeader or makeProfileStatusItem finds the right
        // holder class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertView1 = convertView;
        // Header checks come first because getItem returns HEADER_SENTINEL for those positions,
        // and makeProfileStatusItem casts the item. The MC-55736 toggle picks between two sets of
        // caption strings.
        if (isSelfServeHeader(position)) {
            convertView1 = makeHeader(ToggleRouter.isFeatureEnabled("MC-55736") ? R.string.self_serve_profiles_header
                    : R.string.self_serve, convertView1);
        } else if (isMandatoryHeader(position)) {
            convertView1 = makeHeader(ToggleRouter.isFeatureEnabled("MC-55736") ? R.string.mandatory_profiles_header : R.string.mandatory, convertView1);
        } else {
            convertView1 = makeProfileStatusItem(position, convertView1);
        }
        return convertView1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report themselves as disabled, so the list treats them as separators rather
        // than selectable rows.
        return !isHeader(position);
    }

    public void updateSummaries(final Collection<DeviceProfileSummary> profileSummaries) {
        // The lists are replaced on the handler's thread, together with the invalidation, so the
        // list never reads new rows before it is told of them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setProfileSummaries(profileSummaries);
                ProfileListAdapter.this.notifyDataSetInvalidated();
            }
        });
    }

    private boolean isSelfServeHeader(int position) {
        // Position 0 is the self-serve header only when that section exists; otherwise position 0
        // is the mandatory header.
        return position == 0 && !selfServeProfiles.isEmpty();
    }

    private void setProfileSummaries(Collection<DeviceProfileSummary> profileSummaries) {
        // Both lists are rebuilt from the same input, each filtered and sorted on its own, and
        // headerCount is then recomputed from their sizes; all three must change together because
        // every position lookup reads them.
        mandatoryProfiles = ArrayStream.from(profileSummaries)
                .filter(MANDATORY_FILTER)
                .sort(PROFILE_SORTER)
                .toList();

        selfServeProfiles = ArrayStream.from(profileSummaries)
                .filter(CollectionFilters.not(MANDATORY_FILTER))
                .sort(PROFILE_SORTER)
                .toList();

        headerCount = (mandatoryProfiles.isEmpty() ? 0 : 1) + (selfServeProfiles.isEmpty() ? 0 : 1);
    }

    // The mandatory header follows the self-serve section (its header plus its items), if any.
    private boolean isMandatoryHeader(int position) {
        // Example: 2 self-serve profiles put the mandatory header at 2 + 1 = 3; with none it is at
        // 0.
        int selfServeProfilesSize = selfServeProfiles.size();
        boolean selfServeProfilesEmpty = selfServeProfiles.isEmpty();
        return !mandatoryProfiles.isEmpty()
                && (selfServeProfilesSize + (selfServeProfilesEmpty ? 0 : 1)) == position;
    }

    private boolean isHeader(int position) {
        return isSelfServeHeader(position) || isMandatoryHeader(position);
    }

    /**
     * Reuses a recycled profile row through its ProfileSummaryHolder tag, or inflates the layout
     * chosen by the MC-55736 toggle and attaches a new holder. The split into view types keeps
     * header views out of this path.
     */
    private View makeProfileStatusItem(int position, View view) {
        final View convertView;
        ProfileSummaryHolder holder;
        if (view == null) {
            if (ToggleRouter.isFeatureEnabled("MC-55736")) {
                convertView = View.inflate(context, R.layout.profiles_list_item, null);
            } else {
                convertView = View.inflate(context, R.layout.old_profiles_list_item, null);
            }

            holder = new ProfileSummaryHolder(convertView);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ProfileSummaryHolder) view.getTag();
        }

        holder.apply((DeviceProfileSummary) getItem(position), position);

        return convertView;
    }

    /**
     * Header views are made non-clickable and non-focusable when inflated; recycled ones keep
     * those settings and only get a new caption.
     */
    private View makeHeader(final int stringResId, View view) {
        final View convertView;

        HeaderHolder holder;
        if (view == null) {
            if (ToggleRouter.isFeatureEnabled("MC-55736")) {
                convertView = View.inflate(context, R.layout.profiles_list_header, null);
            } else {
                convertView = View.inflate(context, R.layout.old_profiles_list_header, null);
            }
            convertView.setClickable(false);
            convertView.setFocusable(false);
            holder = new HeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (HeaderHolder) convertView.getTag();
        }

        holder.apply(stringResId);

        return convertView;
    }

    private boolean isLastPosition(int position) {
        // A row is last in its section when it ends the list or the next row is a header, which
        // drives the divider. Example: with 2 self-serve and 3 mandatory profiles, positions 2 and
        // 6 are last.
        return position == (getCount() - 1) || isHeader(position + 1);
    }

    /**
     * Non-static because apply reads the adapter's context and isLastPosition; the child views are
     * looked up once per inflated row.
     */
    private final class ProfileSummaryHolder {

        private final TextView name;

        private final TextView status;

        private final View divider;

        private ProfileSummaryHolder(View view) {
            this.name = (TextView) view.findViewById(R.id.profile_name);
            this.status = (TextView) view.findViewById(R.id.profile_status);
            this.divider = view.findViewById(R.id.divider);
        }

        /**
         * Fills the name and the status text, and colors the status through ProfileUtils. With the
         * MC-55736 toggle on, the divider shows only under the last row of a section; with it off,
         * it shows under every row except that one.
         */
        void apply(final DeviceProfileSummary profileSummary, int position) {
            name.setText(profileSummary.name);
            status.setText(ProfileUtils.getTextForStatus(profileSummary.status));
            status.setTextColor(context.getResources().getColor(ProfileUtils.getColorForStatus(profileSummary.status)));
            if (ToggleRouter.isFeatureEnabled("MC-55736")) {
                divider.setVisibility(isLastPosition(position) ? View.VISIBLE : View.GONE);
            } else {
                divider.setVisibility(!isLastPosition(position) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Static since it needs nothing from the adapter; it only sets the caption of a header row.
     */
    private static final class HeaderHolder {

        private final TextView caption;

        private HeaderHolder(View view) {
            this.caption = (TextView) view.findViewById(R.id.profile_caption);
        }

        void apply(int stringResId) {
            caption.setText(stringResId);
        }
    }
}
