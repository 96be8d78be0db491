package net.quaritor.mobicontrol.mdm;

/**
 * Permissions a module may require (element type of ComponentRecipesAnnotation.handlers).
 * No module of the snapshot names one.
 */
public enum Permission {
}
