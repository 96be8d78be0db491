/*
 * Guice module that binds the quality manager as a singleton and supplies the set of known
 * password qualities under the PasswordQualities annotation, so injection points must ask for that
 * annotated Set of PasswordQuality.
 */
package net.quaritor.mobicontrol.auth;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.mobicontrol.modules.ModuleName;

@ModuleFlags(enabled = true)
@ModuleName(value = "password-quality")
public class PasswordQualityModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PasswordQualityManager.class).in(Singleton.class);

        // The set is built once, during configure, and the same instance is given to every
        // injection point.
        bind(passwordQualities())
                .annotatedWith(PasswordQualities.class)
                .toInstance(createPasswordQualities());
    }

    private Set<PasswordQuality> createPasswordQualities() {
        final Set<PasswordQuality> qualities = new HashSet<>();
        // A HashSet keeps one entry for an element added twice, so adding COMPLEX and then all
        // values still leaves each distinct quality once.
        qualities.add(DefaultPasswordQuality.COMPLEX);
        Collections.addAll(qualities, DefaultPasswordQuality.values());

        return qualities;
    }

    private static TypeLiteral<Set<PasswordQuality>> passwordQualities() {
        // The anonymous subclass keeps the full generic type Set of PasswordQuality, which a plain
        // class literal would lose to erasure.
        return new TypeLiteral<Set<PasswordQuality>>() {
        };
    }
}
