package net.quaritor.mobicontrol.email;

/**
 * One email account entry of a server email payload, keyed by its settings id in the maps that
 * {@link EmailFeature} receives.
 */
public interface EmailConfiguration {
}
