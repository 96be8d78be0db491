/*
 * Builds the kickoff screen's popup menu, which gains an event-log entry, and opens the event log
 * activity. createMenu must run before toggleMenu or startEventLog, because it creates the popup
 * and stores the application context they use. Before building the popup, it uses reflection to
 * set ViewConfiguration's private permanent-menu-key flag to false for this activity's
 * configuration. Any failure there is logged and menu creation continues.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

import java.lang.reflect.Field;
import java.util.List;

import net.quaritor.mobicontrol.common.kickoff.services.KickOffResources;
import net.quaritor.mobicontrol.ui.eventlog.EventLogActivity;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KickoffEventLogMenu extends KickoffMenu {

    private static final Logger LOG = LoggerFactory.getLogger(KickoffEventLogMenu.class);
    private PopupMenu popupMenu;
    private Context context;

    /**
     * Keeps the application context rather than the activity, so startEventLog does not hold on to
     * the activity.
     */
    public void createMenu(final Activity activity) {
        context = activity.getApplicationContext();
        LOG.debug("Start");

        // Force the overflow menu even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(activity);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // A missing field or a refused access is logged, and the popup is still built.
            LOG.error("", ex);
        }

        popupMenu = new PopupMenu(activity) {

            @Override
            protected List<Button> onCreatePopupMenu() {
                LOG.debug("Start");
                // The event-log entry is appended after whatever items the base popup creates.
                List<Button> menuItems = super.onCreatePopupMenu();

                Button activationItem = newItem();
                activationItem.setText((activity.getApplicationContext().getString(KickOffResources.StringIds.event_log)));
                menuItems.add(activationItem);

                LOG.debug("End");
                return menuItems;
            }

            @Override
            protected void onMenuItemSelected(View v) {
                LOG.debug("click");
                // The base class handles the selection first; the menu is hidden afterwards.
                super.onMenuItemSelected(v);

                KickoffEventLogMenu.this.hideMenu();

                LOG.debug("end");
            }
        };
        LOG.debug("End");
    }

    @Override
    protected void startEventLog() {
        final Intent appIntent = new Intent(context, EventLogActivity.class);
        // The activity is started from the application context, which needs a new task.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(appIntent);
    }

    @Override
    protected void toggleMenu() {
        // Requires createMenu to have run; popupMenu is null before then.
        popupMenu.togglePopupMenu();
    }
}
