/*
 * A binding hook that creates shared Guice multibinders on the injector's Binder, then hands them
 * to each BinderHolderModule it is asked to configure. registerBindings must run before
 * configureModule. Otherwise the setters receive null. Each binder is qualified by an annotation
 * type, so injecting the annotated Map or Set yields the contributions of every module. Modules
 * that are not BinderHolderModule instances are left untouched.
 */
package net.quaritor.mobicontrol.modules;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.MapBinder;
import com.google.inject.multibindings.Multibinder;

import net.quaritor.comm.MessageHandlers;
import net.quaritor.mobicontrol.handler.ObjectHandler;
import net.quaritor.mobicontrol.handler.PolicyProviders;
import net.quaritor.mobicontrol.location.ServerMessageHandler;
import net.quaritor.mobicontrol.policy.PolicyChecker;
import net.quaritor.mobicontrol.policy.PolicyCheckers;
import net.quaritor.mobicontrol.script.ScriptCommand;
import net.quaritor.mobicontrol.script.ScriptCommands;
import net.quaritor.mobicontrol.script.command.ApplyAction;
import net.quaritor.mobicontrol.script.command.ApplyTarget;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.BaseInjectableHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.HostObjects;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost.TopMostPartialHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost.TopMostPartialHostObjects;
import net.quaritor.mobicontrol.snapshot.SnapshotItem2;
import net.quaritor.mobicontrol.snapshot.SnapshotItems;

/**
 * This is Default Binding implementation which
 * contains basic default Bindings to Binder to bind them
 * to {@link BinderHolderModule}
 *
 */
public class DefaultBindings implements BindingHook {

    /**
     * All eight fields are null until registerBindings assigns them.
     */
    private MapBinder<String, ScriptCommand> scriptCommandBinder;
    private MapBinder<String, ApplyAction> applyCommandBinder;
    private MapBinder<Integer, ServerMessageHandler> messageHandlerBinder;
    private Multibinder<SnapshotItem2> snapshotItemBinder;
    private Multibinder<PolicyChecker> policyCheckerBinder;
    private HandlerBinder policyProviderBinder;
    private MapBinder<String, BaseInjectableHostObject> javaScriptHostObjectBinder;
    private MapBinder<String, TopMostPartialHostObject> topMostPartialHostObjectBinder;

    @Override
    public void registerBindings(Binder binder) {
        // The binders are independent of each other, so the order of these calls does not matter.
        scriptCommandBinder = createScriptCommandBinder(binder);
        applyCommandBinder = createApplyCommandBinder(binder);
        messageHandlerBinder = createMessageHandlerBinder(binder);
        snapshotItemBinder = createSnapshotItemBinder(binder);
        policyCheckerBinder = createPolicyCheckerBinder(binder);
        policyProviderBinder = createPolicyProviderBinder(binder);

        // Qualified by HostObjects, so the injected map is the one annotated with HostObjects.
        javaScriptHostObjectBinder = MapBinder.newMapBinder(binder,
                String.class, BaseInjectableHostObject.class, HostObjects.class);
        topMostPartialHostObjectBinder = MapBinder.newMapBinder(binder,
                String.class, TopMostPartialHostObject.class, TopMostPartialHostObjects.class);

    }

    @Override
    public void configureModule(Module module) {
        // The check lets one hook be applied to every module and act only on those that hold
        // binders.
        if (module instanceof BinderHolderModule) {
            BinderHolderModule binderHolderModule = (BinderHolderModule) module;
            // Supplies eight binders. The VPN and alert-item binders of BinderHolderModule are not
            // set here.
            binderHolderModule.setScriptCommandBinder(scriptCommandBinder);
            binderHolderModule.setApplyCommandBinder(applyCommandBinder);
            binderHolderModule.setMessageHandlerBinder(messageHandlerBinder);
            binderHolderModule.setSnapshotItemBinder(snapshotItemBinder);
            binderHolderModule.setPolicyCheckerBinder(policyCheckerBinder);
            binderHolderModule.setPolicyProviderBinder(policyProviderBinder);
            binderHolderModule.setJavaScriptHostObjectBinder(this.javaScriptHostObjectBinder);
            binderHolderModule.setTopMostPartialHostObjectBinder(topMostPartialHostObjectBinder);
        }
    }

    private static MapBinder<String, ScriptCommand> createScriptCommandBinder(Binder binder) {
        // Bound as a Map from String to ScriptCommand annotated with ScriptCommands. The same
        // types and annotation in another module add to this one map.
        return MapBinder.newMapBinder(binder, String.class, ScriptCommand.class, ScriptCommands.class);
    }

    private static MapBinder<String, ApplyAction> createApplyCommandBinder(Binder binder) {
        // Qualified by ApplyTarget, so the injected action map is the one annotated with
        // ApplyTarget.
        return MapBinder.newMapBinder(binder, String.class, ApplyAction.class, ApplyTarget.class);
    }

    private static MapBinder<Integer, ServerMessageHandler> createMessageHandlerBinder(Binder binder) {
        // Integer keys. Two modules adding the same key make injector creation fail unless
        // duplicates are permitted.
        return MapBinder.newMapBinder(binder, Integer.class, ServerMessageHandler.class, MessageHandlers.class);
    }

    private static Multibinder<PolicyChecker> createPolicyCheckerBinder(Binder binder) {
        // A set binder, so each module adds elements to one Set of PolicyChecker annotated with
        // PolicyCheckers.
        return Multibinder.newSetBinder(binder, PolicyChecker.class, PolicyCheckers.class);
    }

    private static Multibinder<SnapshotItem2> createSnapshotItemBinder(Binder binder) {
        return Multibinder.newSetBinder(binder, SnapshotItem2.class, SnapshotItems.class);
    }

    private static HandlerBinder createPolicyProviderBinder(Binder binder) {

        // Anonymous TypeLiteral subclasses carry the wildcard types Class<?> and ObjectHandler<?>,
        // which a plain class literal cannot express.
        MapBinder<Class<?>, ObjectHandler<?>> map = MapBinder.newMapBinder(binder,
                new TypeLiteral<Class<?>>() {
                },
                new TypeLiteral<ObjectHandler<?>>() {
                },
                PolicyProviders.class);

        // The raw map binder is wrapped in a HandlerBinder before modules receive it.
        return new HandlerBinder(map);
    }

}
