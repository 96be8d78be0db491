package net.quaritor.mobicontrol.handler;

import net.quaritor.mobicontrol.policyprovider.ObjectHandlerException;
import net.quaritor.mobicontrol.policyprovider.PolicyRule;

/**
 * Gives the policy object of one type under a rule; registered by type through HandlerBinder.
 *
 * @param <V> type of the object given
 */
public interface ObjectHandler<V> {

    V get(PolicyRule rule) throws ObjectHandlerException;
}
