package net.quaritor.mobicontrol.resources;

import android.content.Context;

import com.google.inject.Inject;

/**
 * Implementation of StringProvider that uses Android resources.
 *
 * <p>This implementation retrieves strings from the Android string resources.
 *
 */
public class ResourceStringProvider implements StringProvider {
    
    private final Context context;
    
    @Inject
    public ResourceStringProvider(Context context) {
        this.context = context;
    }
    
    /**
     * The ID goes straight to Context.getString, which throws Resources.NotFoundException when no
     * string resource has that ID.
     */
    @Override
    public String getString(int stringId) {
        return context.getString(stringId);
    }
}
