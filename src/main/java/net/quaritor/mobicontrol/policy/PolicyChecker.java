package net.quaritor.mobicontrol.policy;

/**
 * A check of a device policy; checkers are bound in the set annotated with {@link PolicyCheckers}.
 */
public interface PolicyChecker {
}
