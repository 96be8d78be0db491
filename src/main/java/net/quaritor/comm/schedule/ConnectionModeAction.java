/*
 * Schedule callback that, when its timer fires, posts one service message, such as connect or
 * disconnect, onto the message bus; cancelling it does nothing.
 */
package net.quaritor.comm.schedule;

import net.quaritor.mobicontrol.messagebus.MessageBus;
import net.quaritor.mobicontrol.schedule.ScheduleListener;
import net.quaritor.mobicontrol.service.ServiceMessageType;

class ConnectionModeAction implements ScheduleListener {
    private final MessageBus messageSender;
    private final ServiceMessageType action;

    ConnectionModeAction(final MessageBus messageSender, ServiceMessageType action) {
        this.messageSender = messageSender;
        this.action = action;
    }

    @Override
    public void execute() {
        // A new message is built from the stored type on every firing.
        this.messageSender.postMessage(this.action.asMessage());
    }

    @Override
    public void onCancel() {

    }
}
