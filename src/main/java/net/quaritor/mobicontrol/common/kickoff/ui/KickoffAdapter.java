/*
 * Feeds the kickoff configuration items to an Android list view. The rows come from the
 * controller: at construction the adapter holds the controller's own item list, and refresh
 * replaces it with a copy of whatever getItems returns at that moment, then notifies the list.
 * getView inflates one of two row layouts depending on a feature toggle, or reuses a recycled row.
 * It then hands that row's holder the item, its error and info text, the string resolver, the
 * configuration-name map and the display style. Row holders are cached on each row view's tag,
 * keyed by position.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quaritor.mobicontrol.common.configuration.ConfigurationKey;
import net.quaritor.mobicontrol.common.kickoff.services.KickOffResources;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.strings.StringKey;
import net.quaritor.mobicontrol.strings.StringRetriever;
import net.quaritor.mobicontrol.mdm.ApiConfiguration;
import net.quaritor.mobicontrol.toggle.ToggleRouter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KickoffAdapter extends BaseAdapter {

    private static final Logger LOG = LoggerFactory.getLogger(KickoffAdapter.class);

    private final Context context;
    private final KickoffController controller;
    /**
     * Passed unchanged to every row holder update; the adapter itself never reads it.
     */
    private final ApiConfiguration displayStyle;
    private final Map<ConfigurationKey, StringKey> configurations;
    private final StringRetriever stringResolver;
    private final MessageBus messageBus;
    /**
     * Index of the last item found in the APPLYING state; starts at 0 and keeps its value between
     * calls to findApplyingIndex.
     */
    private volatile int applyingIndex;
    /**
     * Reassigned by reloadItems; getCount, getItemAt and getView all read whichever list is
     * current.
     */
    private List<KickoffItem> items;

    public KickoffAdapter(final Context context, final KickoffController controller,
                          final Map<ConfigurationKey, StringKey> configurations, final StringRetriever strResolver, final MessageBus messageBus,
                          final ApiConfiguration displayStyle) {
        this.context = context;
        this.controller = controller;
        this.configurations = Collections.unmodifiableMap(configurations);
        this.items = controller.getItems();
        this.stringResolver = strResolver;
        this.messageBus = messageBus;
        this.displayStyle = displayStyle;
    }

    /**
     * Items must be reloaded before notifying, so the list's next getCount sees the new size.
     */
    public void refresh() {
        LOG.debug("refresh");
        reloadItems();
        notifyDataSetChanged();
    }


    private void reloadItems() {
        LOG.debug("updateData");
        // The copy means that adding or removing items in the controller's list, such as the clear
        // in resetState, reaches the adapter only on the next refresh. The KickoffItem objects are
        // still shared, so their state changes show up on the next redraw.
        items = new ArrayList<>(controller.getItems());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getItemAt(position);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public KickoffItem getItemAt(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    /**
     * Returns the holder bound to this row view for this position, creating and caching one on
     * first use.
     */
    private KickOffViewHolder getItemView(final int position, final View convertView) {
        // A recycled row keeps its tag, so one row view can hold separate holders for every
        // position it has shown, all wrapping the same view.
        ItemViewCache itemCache = (ItemViewCache) convertView.getTag();

        if (itemCache == null) {
            itemCache = new ItemViewCache();
            convertView.setTag(itemCache);
        }

        Optional<KickOffViewHolder> itemView = itemCache.findItemView(position);

        if (!itemView.isPresent()) {
            itemView = Optional.of(new KickOffViewHolder(context, controller, messageBus, convertView));
            itemCache.putItemView(position, itemView.get());
        }

        return itemView.get();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        // A new row is inflated only when the list has no recycled view to offer.
        if (convertView == null) {
            if (ToggleRouter.isEnabled("MC-55736")) {
                final Context contextWrapper = new ContextThemeWrapper(context, KickOffResources.StyleIds.Theme_AppCompat);
                LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(contextWrapper);
                view = inflater.inflate(KickOffResources.LayoutIds.kickoff_item, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(KickOffResources.LayoutIds.old_kickoff_item, parent, false);
            }
        } else {
            view = convertView;
        }

        view.setClickable(false);
        final KickOffViewHolder itemView = getItemView(position, view);

        final KickoffItem item = items.get(position);
        itemView.update(item,
                errorMessageOf(item),
                infoMessageOf(item),
                stringResolver,
                configurations,
                displayStyle);

        return view;
    }

    /**
     * Scans every item, and the last APPLYING one wins: for states IDLE, APPLYING, APPLYING it
     * returns 2. If none is APPLYING, it returns the value left by the previous call.
     */
    public int findApplyingIndex() {
        for (int i = 0; i < items.size(); i++) {
            if (KickOffUiState.APPLYING == items.get(i).getState()) {
                applyingIndex = i;
            }
        }
        return applyingIndex;
    }

    private static String errorMessageOf(final KickoffItem item) {
        return item.getErrorMessage();
    }

    private static String infoMessageOf(final KickoffItem item) {
        return item.getInfoMessage();
    }

    /**
     * Per-row-view map from list position to the holder created for that position.
     */
    private static class ItemViewCache {
        private final Map<Integer, KickOffViewHolder> itemViews = new ConcurrentHashMap<>();

        public Optional<KickOffViewHolder> findItemView(final Integer position) {
            return Optional.fromNullable(itemViews.get(position));
        }

        public void putItemView(final Integer position, final KickOffViewHolder viewHolder) {
            itemViews.put(position, viewHolder);
        }
    }
}
