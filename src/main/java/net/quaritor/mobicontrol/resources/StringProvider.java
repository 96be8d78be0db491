package net.quaritor.mobicontrol.resources;

/**
 * Interface for providing string resources.
 */
public interface StringProvider {
    
    /**
     * Gets a string resource by its ID.
     *
     * @param stringId the string resource ID
     * @return the string value
     */
    String getString(int stringId);
}
