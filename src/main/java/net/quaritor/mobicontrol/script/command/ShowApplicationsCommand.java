package net.quaritor.mobicontrol.script.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.google.inject.Inject;

import java.util.List;
import java.util.TreeSet;

import net.quaritor.comm.MessageType;
import net.quaritor.mobicontrol.ds.message.DsMessageFactory;
import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptResult;

/**
 * "showapplications": writes the packages of the launchable applications on the device, sorted, to
 * the device's event log on the server.
 */
public class ShowApplicationsCommand implements ScriptCommand {

    private final PackageManager packageManager;
    private final MessageBus messageBus;
    private final DsMessageFactory messageFactory;

    @Inject
    public ShowApplicationsCommand(final Context context, final MessageBus messageBus, final DsMessageFactory messageFactory) {
        this.packageManager = context.getPackageManager();
        this.messageBus = messageBus;
        this.messageFactory = messageFactory;
    }

    @Override
    public ScriptResult execute(final String[] args) {
        final List<ResolveInfo> launchables = packageManager.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        final TreeSet<String> packages = new TreeSet<>();
        for (final ResolveInfo info : launchables) {
            packages.add(info.activityInfo.packageName);
        }
        messageBus.sendMessage(messageFactory.create(String.join(", ", packages), MessageType.CUSTOM_MESSAGE));
        return ScriptResult.OK_RESULT;
    }
}
