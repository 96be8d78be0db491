package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.ApplicationStateAccessor;
import net.quaritor.mobicontrol.core.R;
import net.quaritor.mobicontrol.messages.MessageDispatcher;
import net.quaritor.mobicontrol.messages.MessageStore;
import net.quaritor.mobicontrol.messages.TimeFormatter;
import net.quaritor.mobicontrol.ui.views.MessageEntryItem;

/**
 * Message center section: the messages the server sent, newest first, unread ones in bold. A tap
 * shows the message and marks it read; the message can be deleted from there.
 */
public class MessageCenterFragment extends Fragment {

    @Inject
    private MessageDispatcher messageDispatcher;
    @Inject
    private MessageStore messageStore;

    private final List<MessageEntryItem> messages = new ArrayList<>();
    private ArrayAdapter<MessageEntryItem> adapter;
    private TextView emptyView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationStateAccessor.getInjector2().injectMembers(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        final ListView list = view.findViewById(R.id.message_list);
        emptyView = view.findViewById(R.id.message_center_empty);
        adapter = new ArrayAdapter<MessageEntryItem>(inflater.getContext(), R.layout.message_center_item, messages) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.message_center_item, parent, false);
                bindRow(row, messages.get(position));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> showMessage(messages.get(position)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    private void reload() {
        messages.clear();
        messages.addAll(messageDispatcher.getMessages());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void bindRow(final View row, final MessageEntryItem item) {
        final ImageView icon = row.findViewById(R.id.message_icon);
        final Optional<Integer> iconId = TimeFormatter.toOptionalValue(item.getIcon());
        if (iconId.isPresent()) {
            icon.setImageResource(iconId.get());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        final TextView title = row.findViewById(R.id.message_title);
        title.setText(item.getTitle());
        title.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) row.findViewById(R.id.message_text)).setText(item.getText());
        ((TextView) row.findViewById(R.id.message_time)).setText(TimeFormatter.formatRelativeTime(item.getDate()));
    }

    private void showMessage(final MessageEntryItem item) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!item.isRead()) {
            item.setRead(true);
            messageStore.insertMessage(item);
            adapter.notifyDataSetChanged();
        }
        AlertDialogContentBuilder.createAlertDialogContentBuilder(activity)
                .setTitle(item.getTitle())
                .setMessage(item.getText() + "\n\n" + TimeFormatter.formatDateTime(item.getDate()))
                .setPositiveButton(R.string.messagebox_ok, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.delete, (dialog, which) -> {
                    messageDispatcher.deleteMessage(item.getId());
                    reload();
                })
                .show();
    }
}
