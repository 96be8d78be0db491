/*
 * Base Guice module for lockdown. configure binds the profile parsing, kiosk state, lock task and
 * messaging types. It then calls protected hook methods that subclasses override to swap one
 * implementation, such as the processor, the kiosk launcher or the URI launchers. URI launchers go
 * into a map keyed by type string, and a named string and a script command are also registered. A
 * vendor subclass calls super.configure first and then adds its own bindings.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Singleton;
import com.google.inject.name.Names;

import net.quaritor.mobicontrol.admin.AdminModeGestureDelegate;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.ForegroundActivitiesTracker;
import net.quaritor.mobicontrol.appcontrol.blacklist.manual.KioskForegroundActivitiesTrackerHandler;
import net.quaritor.mobicontrol.home.HomeScreenMonitor;
import net.quaritor.mobicontrol.lockdown.kiosk.ActionUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.BrowserUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.BrowsersUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.DefaultKioskActivityLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.DialUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.FileUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.IntentActionUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.IntentUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskActivityLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.KioskStateHolder;
import net.quaritor.mobicontrol.lockdown.kiosk.LaunchAlwaysUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.LaunchAlwaysWithRecentsUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.LaunchUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.LaunchWithRecentsUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.MovieUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.NavigationHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.NavigationListener;
import net.quaritor.mobicontrol.lockdown.kiosk.RefreshUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.ScriptUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.SharedDeviceUriLauncher;
import net.quaritor.mobicontrol.lockdown.kiosk.messages.KioskMessagesHandler;
import net.quaritor.mobicontrol.lockdown.kiosk.LockTaskManager;
import net.quaritor.mobicontrol.lockdown.locktask.LockTaskWatcher;
import net.quaritor.mobicontrol.lockdown.profile.DefaultProfileParser;
import net.quaritor.mobicontrol.lockdown.profile.ProfileCache;
import net.quaritor.mobicontrol.lockdown.profile.ProfileParser;
import net.quaritor.mobicontrol.lockdown.profile.ProfileStorageHandler;
import net.quaritor.mobicontrol.lockdown.profile.processing.ProfileProcessor;
import net.quaritor.mobicontrol.modules.PendingActionAndUriModule;
import net.quaritor.mobicontrol.script.command.AlertUserCommand;

public abstract class LockdownModule extends PendingActionAndUriModule {

    @Override
    protected void configure() {
        // Bindings without a Singleton scope, such as this one, ProfileProcessor and
        // LockTaskManager, create a new instance for each injection.
        bind( ProfileParser.class ).to( DefaultProfileParser.class );
        // Singleton scope here means every user shares one AutoLaunchManager, including its
        // debounce subject and flags.
        bind( AutoLaunchManager.class ).in( Singleton.class );
        bind( LockdownStateTracker.class ).in( Singleton.class );
        bind( AdminModeGestureDelegate.class ).in( Singleton.class );
        bind( HomeScreenMonitor.class ).in( Singleton.class );
        bind( ForegroundActivitiesTracker.class ).in( Singleton.class );
        bind( KioskForegroundActivitiesTrackerHandler.class ).in( Singleton.class );
        bind( ProfileProcessor.class );

        // Hook whose default binds NavigationHandler to one shared NavigationListener.
        bindKioskDialogs();

        bind( LockTaskManager.class );
        bind( LockTaskWatcher.class ).in( Singleton.class );
        // The scope sits on the ProfileSource binding, so ProfileSource requests share one
        // ProfileProvider instance. Direct ProfileProvider requests are not covered by this scope.
        bind( ProfileSource.class ).to( ProfileProvider.class ).in( Singleton.class );
        bind( LockdownSettings.class ).in( Singleton.class );
        bind(LockdownMessageHandler.class).in(Singleton.class);
        bind(KioskMessagesHandler.class).in(Singleton.class);
        bind( ProfileCache.class ).in(Singleton.class);
        bind(KioskStateHolder.class).in(Singleton.class);

        // Each call is an override point, so a subclass changes one binding without repeating the
        // rest of configure.
        bindPolicyStorage();
        bindKioskLauncher();
        bindLockdownProcessor();
        bindStorageHandler();
        // Any injection point asking for a String named "Template Storage" receives "Lockdown".
        bind( String.class ).annotatedWith( Names.named( "Template Storage" ) ).toInstance( "Lockdown" );
        bindUriLaunchers();
        bindLaunchUri();
        // AlertUserCommand becomes the singleton handler for the "notify" script command.
        getScriptCommandBinder().addBinding("notify").to(AlertUserCommand.class).in(Singleton.class);
    }

    /**
     * The keys include "launchwithrecents" and "launchalwayswithrecents", the same strings
     * LaunchWithRecentsFilter matches against a URI's type. By default, Guice's map binder fails
     * injector creation if the same key is bound twice.
     */
    protected void bindUriLaunchers() {

        getUriLauncherMapBinder().addBinding( "movie" ).to(MovieUriLauncher.class );
        getUriLauncherMapBinder().addBinding( "dial" ).to(DialUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "launchalways" ).to(LaunchAlwaysUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "launchalwayswithrecents" ).to(LaunchAlwaysWithRecentsUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "launchwithrecents" ).to(LaunchWithRecentsUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "file" ).to(FileUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "intent" ).to(IntentUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "action" ).to(ActionUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "browser" ).to(BrowserUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "browsers" ).to(BrowsersUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "script" ).to(ScriptUriLauncher.class );
        getUriLauncherMapBinder().addBinding( "intentaction" ).to(IntentActionUriLauncher.class );
        getUriLauncherMapBinder().addBinding( "refresh" ).to(RefreshUriLauncher.class);
        getUriLauncherMapBinder().addBinding( "shared-device" ).to(SharedDeviceUriLauncher.class);
    }

    protected void bindLaunchUri() {
        // Kept apart from bindUriLaunchers so a subclass can bind the "launch" key differently. An
        // override that binds nothing leaves no "launch" entry.
        getUriLauncherMapBinder().addBinding( "launch" ).to( LaunchUriLauncher.class );
    }

    protected void bindLockdownProcessor() {
        // Singleton scope gives every injection point the same processor instance.
        bind( LockdownProcessor.class ).to( DefaultLockdownProcessor.class ).in( Singleton.class );
    }

    protected void bindKioskLauncher() {
        // This binding is unscoped, so each injection gets a new launcher.
        bind( KioskActivityLauncher.class ).to( DefaultKioskActivityLauncher.class );
    }

    protected void bindPolicyStorage() {
        // LockdownPreferences resolves to one shared LockdownPolicyStorage instance.
        bind( LockdownPreferences.class ).to( LockdownPolicyStorage.class ).in( Singleton.class );
    }

    protected void bindStorageHandler() {
        // LockdownStorageHandler resolves to one shared ProfileStorageHandler instance.
        bind( LockdownStorageHandler.class ).to( ProfileStorageHandler.class ).in( Singleton.class );
    }

    protected void bindKioskDialogs() {
        bind(NavigationHandler.class).to(NavigationListener.class).in(Singleton.class);
    }
}
