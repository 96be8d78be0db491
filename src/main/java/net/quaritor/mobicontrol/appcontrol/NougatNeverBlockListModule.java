package net.quaritor.mobicontrol.appcontrol;

import net.quaritor.mobicontrol.modules.ComponentVersionAnnotation;
import net.quaritor.mobicontrol.modules.ModuleName;

/**
 * The "never-block-list-os" configuration from Android 7 on: the same platform packages as
 * {@link OsNeverBlockListModule}.
 */
@ComponentVersionAnnotation(minor = 24)
@ModuleName("never-block-list-os")
public class NougatNeverBlockListModule extends OsNeverBlockListModule {
}
