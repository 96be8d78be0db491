/*
 * Adds Guice bindings for DisplayManager and UserManager on top of those of AndroidModule, each
 * supplied by a provider that fetches the system service from the constructor's context.
 */
package net.quaritor.mobicontrol.core;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.UserManager;

import com.google.inject.Provider;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 21)
@ModuleName(value = "android")
public class Android50Module extends AndroidModule {
    private final Context context;

    public Android50Module(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void configure() {
        // The parent's bindings are made first; Guice rejects a second binding of one key, so
        // these two types must not also be bound there.
        super.configure();
        // Unscoped provider: getSystemService runs again each time an instance is injected.
        bind(DisplayManager.class).toProvider(new Provider<DisplayManager>() {
            @Override
            public DisplayManager get() {
                return (DisplayManager) Android50Module.this.context.getSystemService(Context.DISPLAY_SERVICE);
            }
        });
        bind(UserManager.class).toProvider(new Provider<UserManager>() {
            @Override
            public UserManager get() {
                return (UserManager) Android50Module.this.context.getSystemService(Context.USER_SERVICE);
            }
        });
    }
}
