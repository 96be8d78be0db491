/*
 * Feeds a RecyclerView with journal entries grouped under day headers. setItems flattens the
 * entries into a mixed list of date and event items, diffs it against the current list with
 * EventLogDiffCallback and dispatches only the changes. Each item's type selects which view holder
 * is created and bound. Headers are formatted with the DateFormat given to the constructor, and
 * event rows show their time, message and a type icon.
 */
package net.quaritor.mobicontrol.ui.eventlog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.security.InvalidParameterException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.journal.JournalEntry;
import net.quaritor.mobicontrol.journal.JournalEntryType;
import net.quaritor.mobicontrol.util.HttpDates;

class EventLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int TYPE_EVENT = 0;
    static final int TYPE_DATE = 1;

    private final DateFormat dateFormat;
    private final List<EventLogItem> items = new ArrayList<>();

    EventLogAdapter(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * Walks events in the given order and adds a header whenever the start of day differs from the
     * previous entry's. For entries at 09:00 and 17:00 on one day and 08:00 on the next, the list
     * is header, event, event, header, event. Only consecutive runs are grouped, so unsorted input
     * can repeat a day's header.
     */
    public void setItems(Collection<JournalEntry> events) {
        List<EventLogItem> newItemsList = new ArrayList<>();
        Date currentDate = null;
        for (JournalEntry event : events) {
            Date date = HttpDates.startOfDay(event.getTimestamp());
            if (!date.equals(currentDate)) {
                newItemsList.add(new EventLogItem(date));
                currentDate = date;
            }
            newItemsList.add(new EventLogItem(event));
        }

        // The diff must run before items is cleared, because the callback keeps this same list
        // object rather than a copy. Updates are dispatched only after items holds the new list,
        // so rebinding reads the new data.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new EventLogDiffCallback(items, newItemsList));

        items.clear();
        items.addAll(newItemsList);

        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATE) {
            // Inflated without a parent, so the XML root's layout params are not applied;
            // full-width, wrap-height params are set here instead.
            TextView dateHeaderView = (TextView) View.inflate(parent.getContext(), R.layout.item_event_log_date, null);
            dateHeaderView.setLayoutParams(new RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

            return new EventDateViewHolder(dateHeaderView);
        } else {
            View messageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_log, parent, false);
            return new EventMessageViewHolder(messageView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventLogItem item = items.get(position);
        // The position's view type picks the cast, matching the holder that onCreateViewHolder
        // created for that type.
        if (getItemViewType(position) == TYPE_DATE) {
            EventDateViewHolder asEventDate = (EventDateViewHolder) holder;
            asEventDate.apply(dateFormat.format(item.getHeaderDate()));
        } else {
            EventMessageViewHolder asMsgHolder = (EventMessageViewHolder) holder;
            asMsgHolder.apply(item.getEvent());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    private static final class EventMessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView eventTimeTextView;
        private final TextView eventMessageTextView;
        private final ImageView eventIconImageView;

        private EventMessageViewHolder(View itemView) {
            super(itemView);
            eventTimeTextView = (TextView) itemView.findViewById(R.id.item_event_log_date_textview);
            eventMessageTextView = (TextView) itemView.findViewById(R.id.item_event_log_message_textview);
            eventIconImageView = (ImageView) itemView.findViewById(R.id.item_event_log_icon_imageview);
        }

        void apply(JournalEntry event) {
            eventTimeTextView.setText(event.getFormattedTime());
            eventMessageTextView.setText(event.getMessage());
            int iconResourceId = convertMessageTypeToImageResId(event.getType());
            eventIconImageView.setImageResource(iconResourceId);
        }

        /**
         * Only the error, warning and info types have icons; any other type throws while the row
         * is being bound.
         */
        private static int convertMessageTypeToImageResId(JournalEntryType type) {
            switch (type) {
                case EVENT_LOG_ERROR:
                    return R.drawable.icon_evenlog_error;
                case EVENT_LOG_WARNING:
                    return R.drawable.icon_evenlog_warning;
                case EVENT_LOG_INFO:
                    return R.drawable.icon_evenlog_info;
                default:
                    throw new InvalidParameterException("Unsupported type");
            }
        }
    }

    private static final class EventDateViewHolder extends RecyclerView.ViewHolder {

        private final TextView dateTextView;

        private EventDateViewHolder(TextView itemView) {
            super(itemView);
            dateTextView = itemView;
        }

        void apply(String date) {
            dateTextView.setText(date);
        }
    }

    /**
     * Either a date header or an event. The constructor used fixes the type and sets only its own
     * field, leaving the other null.
     */
    static final class EventLogItem {
        private final int type;
        private Date headerDate;
        private JournalEntry event;

        EventLogItem(JournalEntry event) {
            this.type = TYPE_EVENT;
            this.event = event;
        }

        EventLogItem(Date headerDate) {
            this.type = TYPE_DATE;
            this.headerDate = headerDate;
        }

        int getType() {
            return type;
        }

        JournalEntry getEvent() {
            return event;
        }

        Date getHeaderDate() {
            return headerDate;
        }
    }
}
