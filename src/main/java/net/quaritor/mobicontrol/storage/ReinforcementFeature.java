/*
 * Two-valued flag telling whether the reinforcement step is pending.
 */
package net.quaritor.mobicontrol.storage;

public enum ReinforcementFeature {
    FEATURE_REINFORCEMENT_NOT_REQUIRED,
    FEATURE_REINFORCEMENT_REQUIRED

}
