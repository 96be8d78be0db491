/*
 * Holds the list of out-of-contact events that make up a policy; equality and hash code depend on
 * that list alone.
 */
package net.quaritor.mobicontrol.outofcontact;

import java.util.ArrayList;
import java.util.List;

public class OutOfContactPolicy2 {
    private List<OutOfContactEvent> eventConfigurations = new ArrayList<>();

    public List<OutOfContactEvent> getEventConfigurations() {
        return eventConfigurations;
    }

    public void setEventConfigurations(final List<OutOfContactEvent> eventConfigurations) {
        // Stores the list reference as given, so later changes by the caller show through. The
        // list must not be null, or equals, hashCode and getScriptName throw.
        this.eventConfigurations = eventConfigurations;
    }

    public String getScriptName(final int index) {
        // The index must be within the list, as List.get throws otherwise.
        final OutOfContactEvent event = eventConfigurations.get(index);
        return event.getScript();
    }

    @Override
    public String toString() {
        return "CallPolicy{" +
                "EventConfigurations=" + eventConfigurations +
                '}';
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof OutOfContactPolicy2)) {
            return false;
        }

        final OutOfContactPolicy2 otherPolicy = (OutOfContactPolicy2) obj;
        if (!eventConfigurations.equals(otherPolicy.eventConfigurations)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return eventConfigurations.hashCode();
    }

}
