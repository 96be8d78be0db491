package net.quaritor.mobicontrol.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.ApplicationStateAccessor;

import net.quaritor.mobicontrol.ui.menu.badges.BadgeFormatter;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeProvider;
import net.quaritor.mobicontrol.ui.menu.badges.BadgedElement;

/**
 * Side menu of the old main screen. Items keep their position for good: a hidden item is drawn
 * empty, so positions stay the section indexes.
 */
public class ListMenu extends ListView {

    private final List<ListMenuItem> items = new ArrayList<>();
    private final MenuAdapter adapter = new MenuAdapter();
    private Map<BadgedElement, BadgeProvider> badgeProviders;

    public ListMenu(final Context context) {
        super(context);
        setAdapter(adapter);
    }

    public ListMenu(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void addMenuItem(final int titleResourceId, final int iconResourceId) {
        addMenuItem(titleResourceId, iconResourceId, null, null);
    }

    public void addMenuItem(final int titleResourceId, final int iconResourceId,
                            final BadgeFormatter badgeFormatter, final BadgedElement badgedElement) {
        items.add(new ListMenuItem(titleResourceId, iconResourceId, badgeFormatter, badgedElement));
        adapter.notifyDataSetChanged();
    }

    public ListMenuItem getItem(final int position) {
        return items.get(position);
    }

    public void hideItem(final int position) {
        items.get(position).visible = false;
        adapter.notifyDataSetChanged();
    }

    public void showItem(final int position) {
        items.get(position).visible = true;
        adapter.notifyDataSetChanged();
    }

    public void enableItem(final int position) {
        items.get(position).enabled = true;
        adapter.notifyDataSetChanged();
    }

    public void disableItem(final int position) {
        items.get(position).enabled = false;
        adapter.notifyDataSetChanged();
    }

    public void notifyDatasetChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * One entry of the menu.
     */
    public static final class ListMenuItem {
        private int titleResourceId;
        private final int iconResourceId;
        private final BadgeFormatter badgeFormatter;
        private final BadgedElement badgedElement;
        private boolean visible = true;
        private boolean enabled = true;

        ListMenuItem(final int titleResourceId, final int iconResourceId,
                     final BadgeFormatter badgeFormatter, final BadgedElement badgedElement) {
            this.titleResourceId = titleResourceId;
            this.iconResourceId = iconResourceId;
            this.badgeFormatter = badgeFormatter;
            this.badgedElement = badgedElement;
        }

        public int getTitleResourceId() {
            return titleResourceId;
        }

        public void setTitleResourceId(final int titleResourceId) {
            this.titleResourceId = titleResourceId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    private Map<BadgedElement, BadgeProvider> getBadgeProviders() {
        if (badgeProviders == null) {
            badgeProviders = ApplicationStateAccessor.getInjector2()
                    .getInstance(Key.get(new TypeLiteral<Map<BadgedElement, BadgeProvider>>() { }));
        }
        return badgeProviders;
    }

    private final class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public boolean isEnabled(final int position) {
            return items.get(position).visible;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final Context context = parent.getContext();
            final ListMenuItem item = items.get(position);
            final LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            if (!item.visible) {
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                row.setVisibility(View.GONE);
                return row;
            }
            final ImageView icon = new ImageView(context);
            icon.setImageResource(item.iconResourceId);
            row.addView(icon);
            final TextView title = new TextView(context);
            title.setText(item.titleResourceId);
            title.setEnabled(item.enabled);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (item.badgedElement != null && item.badgeFormatter != null) {
                final BadgeProvider provider = getBadgeProviders().get(item.badgedElement);
                final int count = provider == null ? 0 : provider.getBadgeValue();
                if (count > 0) {
                    final TextView badge = new TextView(context);
                    badge.setText(item.badgeFormatter.formatBadgeValue(count));
                    row.addView(badge);
                }
            }
            return row;
        }
    }
}
