package net.quaritor.mobicontrol.contentlibrary;

/**
 * The content library's manager, one per injector (ContentManagementModule). No code in the agent
 * calls it yet, so it offers no members.
 */
public class ContentManager {
}
