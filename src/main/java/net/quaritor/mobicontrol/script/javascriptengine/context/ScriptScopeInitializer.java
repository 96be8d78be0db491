/*
 * Prepares Rhino scopes for scripts. The constructor sets up the CommonJS module providers once,
 * and initialize fills each scope it is given. initialize attaches the toggle router, an exception
 * factory and a fresh PrototypeRegistry as associated values. It then builds the "mobicontrol"
 * root object and each top-most partial object, and finally installs require. Modules are looked
 * up in the agent's modules folder behind a soft cache. When the upcoming-API toggle is on, a
 * second ScriptModuleSource-backed provider with a strong cache is added after it.
 */
package net.quaritor.mobicontrol.script.javascriptengine.context;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.util.FileUris;
import net.quaritor.mobicontrol.preconditions.Preconditions;
import net.quaritor.mobicontrol.script.javascriptengine.ScriptModuleSource;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.JavaScriptExceptionFactory;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost.TopMostPartialHostObject;
import net.quaritor.mobicontrol.script.javascriptengine.hostobject.topmost.TopMostPartialHostObjects;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.commonjs.module.ModuleScriptProvider;
import org.mozilla.javascript.commonjs.module.Require;
import org.mozilla.javascript.commonjs.module.RequireBuilder;
import org.mozilla.javascript.commonjs.module.provider.MultiModuleScriptProvider;
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider;
import org.mozilla.javascript.commonjs.module.provider.StrongCachingModuleScriptProvider;
import org.mozilla.javascript.commonjs.module.provider.UrlModuleSourceProvider;

public class ScriptScopeInitializer {
    private static final String ROOT_NAMESPACE = "mobicontrol";

    private final Provider<MobicontrolHostObject> mobicontrolProvider;
    private final Map<String, Provider<TopMostPartialHostObject>> topMostProviders;
    private final RequireBuilder requireBuilder;
    private final ToggleRouter toggleRouter;

    @Inject
    public ScriptScopeInitializer(Provider<MobicontrolHostObject> mobicontrolProvider,
                                  @TopMostPartialHostObjects Map<String, Provider<TopMostPartialHostObject>> topMostPartialProviders,
                                  AgentEnvironment agentEnvironment,
                                  ToggleRouter toggleRouter) {
        this.mobicontrolProvider = mobicontrolProvider;
        this.topMostProviders = topMostPartialProviders;
        // One RequireBuilder is shared by every scope this instance initialises, so all of them
        // use the same module providers.
        this.requireBuilder = new RequireBuilder();
        this.toggleRouter = toggleRouter;

        // configureModules reads toggleRouter, so it has to run after that field is assigned on
        // the line above.
        configureModules(agentEnvironment);
    }

    public void initialize(ScriptableObject scope) {
        // A root object is taken from the provider on each call, before the scope is given its
        // associated values.
        MobicontrolHostObject mobicontrolHostObject = mobicontrolProvider.get();

        // These three values are attached before any initJavaScriptApi call below.
        scope.associateValue(ToggleRouter.class, toggleRouter);
        scope.associateValue(JavaScriptExceptionFactory.class, new JavaScriptExceptionFactory(scope));
        // A new registry per scope means "Class prototype added twice" can only fire for repeated
        // registrations within this one scope.
        scope.associateValue(PrototypeRegistry.class, new PrototypeRegistry());

        mobicontrolHostObject.initJavaScriptApi(scope);
        ScriptableObject.putProperty(scope, ROOT_NAMESPACE, mobicontrolHostObject);

        // Top-most objects are initialised after the root object, in whatever order the injected
        // map yields its values.
        for (Provider<TopMostPartialHostObject> topMostPartialHostObjectProvider : topMostProviders.values()) {
            topMostPartialHostObjectProvider.get().initJavaScriptApi(scope);
        }

        // Context.getCurrentContext() gives the Rhino Context entered on the current thread, so
        // initialize must run inside an entered Context.
        Require require = requireBuilder.createRequire(Context.getCurrentContext(), scope);
        require.install(scope);
    }

    private void configureModules(AgentEnvironment agentEnvironment) {
        String modulePath = agentEnvironment.getModulesPath();
        String moduleFolderQuery = modulePath == null ? "" : FileUris.appendSeparator(FileUris.normalizePath("file:///" + modulePath));
        URI moduleUri = null;

        try {
            moduleUri = new URI(moduleFolderQuery);
        } catch (URISyntaxException e) {
            // A malformed path is reported through Preconditions.fail with the URISyntaxException
            // text.
            Preconditions.fail("Failed to convert to URI " + e);
        }

        List<ModuleScriptProvider> moduleScriptProviders = new ArrayList<>();

        // The single base URI is the modules folder, and no fallback URIs are passed.
        UrlModuleSourceProvider sourceProvider = new UrlModuleSourceProvider(Collections.singletonList(moduleUri), null);
        // A soft cache lets the JVM discard compiled module scripts under memory pressure; they
        // are then compiled again on the next require.
        moduleScriptProviders.add(new SoftCachingModuleScriptProvider(sourceProvider));

        // The toggle is read once, at construction, so later changes do not affect the providers
        // of an existing instance.
        if (toggleRouter.isToggleEnabled("upcomingJsApiVersion")) {
            ScriptModuleSource scriptModuleSource = new ScriptModuleSource();
            moduleScriptProviders.add(new StrongCachingModuleScriptProvider(scriptModuleSource));
        }

        // MultiModuleScriptProvider asks the providers in list order, so a module in the folder is
        // found before one from ScriptModuleSource.
        requireBuilder.setModuleScriptProvider(new MultiModuleScriptProvider(moduleScriptProviders));
    }
}
