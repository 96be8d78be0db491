/*
 * Turns a list of out of contact event configurations into AlarmManager alarms, plus a runtime
 * receiver that runs each alarm's script. startAlarms first calls restartAlarm, which drops any
 * earlier receiver and registers a new one listening for one action per configuration. It then
 * schedules one alarm per index, and each alarm's broadcast carries that index's script path from
 * the inherited policy. clearAlarms removes the receiver, and cancelAlarm removes single alarms by
 * index.
 */
package net.quaritor.mobicontrol.outofcontact;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.google.inject.Inject;

import java.util.List;

import net.quaritor.mobicontrol.log.Logger2;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;
import net.quaritor.mobicontrol.util.AlarmScheduler;
import net.quaritor.mobicontrol.util.FileUris;

/**
 * Schedules the out of contact alarms and registers the receiver that runs their scripts.
 */
public class OutOfContactAlarmManager extends OutOfContactAlarmManager2
{

    public static final long ALARM_INTERVAL_MS = 60000L;
    public static final String ALARM_ACTION = "net.quaritor.mobicontrol.outofcontact.ALARM";

    private final AlarmManager alarmManager;
    private final Context context;
    private final ScriptFileExecutor scriptFileExecutor;
    private final Logger2 logger;
    private final String alarmPermission;
    private BroadcastReceiver alarmReceiver;

    @Inject
    public OutOfContactAlarmManager(AlarmManager alarmManager, Context context,
                                    ScriptFileExecutor scriptFileExecutor, Logger2 logger)
    {
        super(logger);
        this.alarmManager = alarmManager;
        this.context = context;
        this.scriptFileExecutor = scriptFileExecutor;
        this.logger = logger;

        // The receiver accepts broadcasts only from senders holding this permission, whose name is
        // built from the app's own package name.
        this.alarmPermission = context.getPackageName() + ".permission.RECEIVE_ALARMS";
    }

    @Override
    protected void cancelAlarm(int index)
    {
        alarmManager.cancel(createPendingIntent(index));
    }

    @Override
    protected void clearAlarms()
    {
        // Only the receiver is unregistered here. Alarms already handed to AlarmManager stay set;
        // cancelAlarm removes them one index at a time.
        if (alarmReceiver != null) {
            logger.debug("[OutOfContactAlarmManager][unregisterBroadcastReceiver] unregister the broadcastReceiver..");
            context.unregisterReceiver(alarmReceiver);
            alarmReceiver = null;
        }
    }

    @Override
    protected void restartAlarm(int numOfAlarms)
    {
        // Unregistering first keeps a repeated call from leaving an older receiver registered next
        // to the new one. With zero alarms, the method ends with no receiver at all.
        clearAlarms();

        if (numOfAlarms > 0) {
            this.alarmReceiver = createReceiver();

            IntentFilter filter = new IntentFilter();
            // Actions are numbered from 0: three configurations give the action string with 0, 1
            // and 2 appended, the same indexes createAlarmIntent uses.
            for (int index = 0; index < numOfAlarms; index++) {
                filter.addAction(ALARM_ACTION + index);
            }

            // No handler is passed, so onReceive runs on the main thread.
            // From API 33 a runtime receiver states whether other apps may reach it; the alarms come from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(alarmReceiver, filter, alarmPermission, null, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(alarmReceiver, filter, alarmPermission, null);
            }
        }
    }

    private BroadcastReceiver createReceiver()
    {
        return new OutOfContactAlarmReceiver(scriptFileExecutor, logger);
    }

    private synchronized Intent createAlarmIntent(int alarmIndex)
    {
        final Intent intent = new Intent(ALARM_ACTION + alarmIndex);

        // Without a policy the intent carries no script extra, and the receiver then only logs
        // that the script is null.
        if (getPolicy() != null) {
            intent.putExtra(
                    OutOfContactAlarmReceiver.EXTRA_OUT_OF_CONTACT_SCRIPT_FILENAME,
                    FileUris.toPath(getPolicy().getScriptName(alarmIndex)));
        }

        return intent;
    }

    private PendingIntent createPendingIntent(int alarmIndex)
    {
        // Every alarm uses request code 0, and Android ignores extras when matching
        // PendingIntents, so the action suffix is what keeps the alarms apart. FLAG_CANCEL_CURRENT
        // replaces an existing PendingIntent so that a changed script path takes effect.
        return PendingIntent.getBroadcast(context, 0, createAlarmIntent(alarmIndex), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void startAlarms(List<OutOfContactEvent> configurations, long baseTime, boolean isReplacedPattern)
    {
        logger.debug("[OutOfContactAlarmManager][scheduleAlarmManager] scheduling the alarm manager, registering the receiver..");

        int numOfAlarms = configurations.size();

        restartAlarm(numOfAlarms);

        for (int index = 0; index < numOfAlarms; index++) {
            final OutOfContactEvent configuration = configurations.get(index);

            logger.debug("[OutOfContactAlarmManager][scheduleAlarmManager] adding handling of the alarm for the event %s", index);

            // Periods count minutes: a period of 5 gives a 300000 ms repeat interval, while 0 or
            // less schedules a single alarm.
            long period = configuration.getPeriod() * ALARM_INTERVAL_MS;
            long oocTimer = calculateOocTimer(configuration, baseTime, isReplacedPattern);
            final PendingIntent pending = createPendingIntent(index);

            //-- check the set alarm type   (one time - repeating)
            if (period > 0) {
                logger.debug("[OutOfContactAlarmManager][scheduleAlarmManager] the alarm manager %s is scheduled for the repeated alarms, period=%s..", index, period);

                // ELAPSED_REALTIME_WAKEUP counts from boot, like getBaseTime, so trigger times
                // computed from that base line up, and the alarm can wake the device.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, oocTimer, period, pending);

            } else {
                logger.debug("[OutOfContactAlarmManager][scheduleAlarmManager] the alarm manager %s is scheduled for one time alert..", index);

                AlarmScheduler.schedule(alarmManager, AlarmManager.ELAPSED_REALTIME_WAKEUP, oocTimer, pending);
            }
        }
    }

    @Override
    public long getBaseTime()
    {
        return SystemClock.elapsedRealtime();
    }

}
