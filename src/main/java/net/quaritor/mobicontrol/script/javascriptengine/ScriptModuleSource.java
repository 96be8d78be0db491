package net.quaritor.mobicontrol.script.javascriptengine;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.commonjs.module.provider.ModuleSource;
import org.mozilla.javascript.commonjs.module.provider.ModuleSourceProviderBase;

/**
 * Serves the CommonJS modules shipped inside the agent: require("x") loads the class-path resource
 * {@value #MODULE_ROOT}x.js.
 */
public class ScriptModuleSource extends ModuleSourceProviderBase {

    static final String MODULE_ROOT = "/net/quaritor/mobicontrol/script/modules/";
    private static final String EXTENSION = ".js";

    @Override
    protected ModuleSource loadFromUri(final URI uri, final URI base, final Object validator) throws IOException, URISyntaxException {
        return null;
    }

    @Override
    protected ModuleSource loadFromPrivilegedLocations(final String moduleId, final Object validator) throws IOException, URISyntaxException {
        final URL resource = ScriptModuleSource.class.getResource(MODULE_ROOT + moduleId + EXTENSION);
        if (resource == null) {
            return null;
        }
        final InputStream stream = resource.openStream();
        final URI uri = resource.toURI();
        return new ModuleSource(new InputStreamReader(stream, StandardCharsets.UTF_8), null, uri, uri, validator);
    }

    @Override
    public ModuleSource loadSource(final String moduleId, final Scriptable paths, final Object validator) throws IOException, URISyntaxException {
        return loadFromPrivilegedLocations(moduleId, validator);
    }
}
