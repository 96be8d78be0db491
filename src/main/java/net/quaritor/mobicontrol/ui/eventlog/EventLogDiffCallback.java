package net.quaritor.mobicontrol.ui.eventlog;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

class EventLogDiffCallback extends DiffUtil.Callback {
    private final List<EventLogAdapter.EventLogItem> oldEventsList;
    private final List<EventLogAdapter.EventLogItem> newEventsList;

    EventLogDiffCallback(List<EventLogAdapter.EventLogItem> oldEventsList, List<EventLogAdapter.EventLogItem> newEventsList) {
        this.oldEventsList = oldEventsList;
        this.newEventsList = newEventsList;
    }

    // Provide the sizes of these data-sets
    @Override
    public int getOldListSize() {
        return oldEventsList.size();
    }

    @Override
    public int getNewListSize() {
        return newEventsList.size();
    }

    // main question #1: "Are the Items the same?"
    //  two Items are the same in terms of RecyclerView if they represent the same object.
    //  E.g. if your items have unique ids, this method should check their id equality.
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        EventLogAdapter.EventLogItem oldItem = oldEventsList.get(oldItemPosition);
        EventLogAdapter.EventLogItem newItem = newEventsList.get(newItemPosition);
        // Any two event rows count as the same item, whichever entries they hold. Their entries
        // are compared only in areContentsTheSame, so a different entry shows up as a change in
        // place.
        boolean isOldItemTheSameType = oldItem.getType() == EventLogAdapter.TYPE_EVENT && oldItem.getType() == newItem.getType();
        // Header rows match only when their days are equal.
        boolean isOldHeaderTheSame = oldItem.getType() == EventLogAdapter.TYPE_DATE && oldItem.getType() == newItem.getType()
                && oldItem.getHeaderDate().equals(newItem.getHeaderDate());

        return isOldItemTheSameType || isOldHeaderTheSame;
    }

    // main question #2: " Are the content of these Items the same?"
    //  method is called only if areItemsTheSame returns true for these items.
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        EventLogAdapter.EventLogItem oldItem = oldEventsList.get(oldItemPosition);
        EventLogAdapter.EventLogItem newItem = newEventsList.get(newItemPosition);
        // Header rows that match by day have nothing more to compare, so their contents always
        // count as equal. For event rows, the entries' equals decides.
        return oldItem.getType() == EventLogAdapter.TYPE_DATE || oldItem.getEvent().equals(newItem.getEvent());
    }
}
