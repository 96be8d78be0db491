/*
 * Variant of the content management module, registered under the same module name with a component
 * version of minor 24. It inherits every binding and changes only the URI generator provider.
 */
package net.quaritor.mobicontrol.contentlibrary;

import net.quaritor.mobicontrol.core.Generic70UriContentGeneratorProvider;
import net.quaritor.mobicontrol.core.UriGeneratorProvider;
import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * <code>Content Management</code> module for Android version 7.0 or above.
 */
@ModuleFlags(enabled = true)
@ComponentVersionAnnotation(minor = 24)
@ModuleName(value = "content-management")
public class ContentManagementModule24 extends ContentManagementModule {
    @Override
    protected void bindUriGeneratorProvider() {
        bind(UriGeneratorProvider.class).to(Generic70UriContentGeneratorProvider.class);
    }
}
