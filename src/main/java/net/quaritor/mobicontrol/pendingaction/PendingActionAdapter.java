/*
 * Supplies list rows for pending actions fetched from PendingActionManager, sorted by ascending
 * priority and held until refresh reloads them. Rows up to and including the first blocking action
 * are enabled and drawn in dark text; later rows are drawn light gray and reported as disabled.
 * The row layout and the dark colors both switch on the MC-55736 feature flag.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

/**
 * Adapter that maps pending actions into View. Adapter instance contains a local copy of data
 * (pending actions), that can be used to generate new views.
 */
public class PendingActionAdapter extends BaseAdapter {
    
    private final Context context;
    private final PendingActionManager pendingActionManager;
    /**
     * Reacquired on every load; getView relies on the constructor having loaded once.
     */
    private LayoutInflater inflater;
    /**
     * Result of countEnabled, compared against row positions in isEnabled.
     */
    private int enabledCount;
    private List<PendingAction> items;
    private final ToggleRouter featureFlags;

    /**
     * @param context              Application context
     * @param pendingActionManager Manager object that provides details about the pending operations.
     * @param featureFlags         feature access
     */
    public PendingActionAdapter(final Context context, final PendingActionManager pendingActionManager, final ToggleRouter featureFlags) {
        this.context = context;
        this.pendingActionManager = pendingActionManager;
        this.featureFlags = featureFlags;
        loadItems();
    }

    /**
     * Refresh reloads the list of items and forces an update as the queue may have changed.
     */
    public void refresh() {
        // Only reloads the data; callers must call notifyDataSetChanged afterwards for the list to
        // redraw.
        loadItems();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object getItem(final int position) {
        return getItemAt(position);
    }
    
    public PendingAction getItemAt(final int position) {
        return items.get(position);
    }
    
    @Override
    public long getItemId(final int position) {
        // Row IDs are positions, so they change whenever the sorted list changes.
        return position;
    }
    
    @Override
    public View getView(final int position, View rowView, final ViewGroup parent) {
        ViewHolder2 viewHolder;

        // A recycled row already holds a ViewHolder2 in its tag, so the findViewById lookups run
        // only for newly inflated rows.
        if (rowView == null) {
            if (ToggleRouter.isFeatureEnabled("MC-55736")) {
                rowView = inflater.inflate(R.layout.notification_row_layout, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.old_policy_notification_rowlayout, parent, false);
            }

            viewHolder = new ViewHolder2();
            viewHolder.setTitleView((TextView) rowView.findViewById(R.id.action_name));
            viewHolder.setDescriptionView((TextView) rowView.findViewById(R.id.action_desc));
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) rowView.getTag();
        }
        final PendingAction pendingAction = items.get(position);
        
        viewHolder.getTitleView().setText(pendingAction.getTitle());
        viewHolder.getDescriptionView().setText(pendingAction.getDescription());

        // Colors are set in both branches because a recycled row may still carry the color of a
        // row with a different enabled state.
        if (isEnabled(position)) {
            if (featureFlags.isEnabled("MC-55736")) {
                viewHolder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.primary_black_gradient_10));
                viewHolder.getDescriptionView().setTextColor(ContextCompat.getColor(context, R.color.primary_black_gradient_7));
            } else {
                viewHolder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.getDescriptionView().setTextColor(ContextCompat.getColor(context, R.color.black));
            }

        }
        else {
            viewHolder.getTitleView().setTextColor(ContextCompat.getColor(context, R.color.light_gray));
            viewHolder.getDescriptionView().setTextColor(ContextCompat.getColor(context, R.color.light_gray));
        }

        return rowView;
    }

    @Override
    public boolean isEnabled(final int position) {
        // Example: enabledCount 2 enables positions 0, 1 and 2, so the first blocking action
        // itself stays clickable and only the rows after it are disabled.
        return position <= enabledCount;
    }
    
    // Index of the first blocking action, or one past the end of the list when none is blocking.
    private static int countEnabled(final List<PendingAction> pendingActions) {
        final int totalCount = pendingActions.size();
        int count = 0;
        
        // Stops at the first blocking action; with types [non-blocking, non-blocking, blocking,
        // non-blocking] the loop ends at count 2.
        while (count < totalCount && !pendingActions.get(count).getType().isBlocking()) {
            count++;
        }
        // With no blocking action the count goes one beyond the size (3 items give 4), so
        // isEnabled holds for every row.
        if (count == totalCount) {
            count++;
        }
        
        return count;
    }
    
    private void loadItems() {
        items = pendingActionManager.getAllActions();
        // Sorts by PendingAction.compareTo, lower priority value first, before counting, because
        // countEnabled reads positions in this sorted order.
        Collections.sort(items);
        enabledCount = countEnabled(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stored as the row's tag by getView.
     */
    static final class ViewHolder2 {

        private TextView titleView;
        private TextView descriptionView;

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(final TextView titleView) {
            this.titleView = titleView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public void setDescriptionView(final TextView descriptionView) {
            this.descriptionView = descriptionView;
        }

    }
}
