/*
 * Guice module that binds the shared certificate services (manager, handler, master-certificate
 * installer) as singletons and registers the "certimport" and "certdelete" script commands.
 * Subclasses keep these bindings by calling super.configure().
 */
package net.quaritor.mobicontrol.certificate;

import javax.inject.Singleton;

import net.quaritor.mobicontrol.modules.BinderHolderModule;

public class BaseCertificateModule extends BinderHolderModule {
    @Override
    protected void configure() {
        // this string is used to construct the master cert alias
        bind(String.class).annotatedWith(MasterCertificateSuffix.class).toInstance("1");
        bind(CertificateManager.class).to(DefaultCertificateManager.class).in(Singleton.class);
        bind(CertificateHandler.class).in(Singleton.class);
        bind(MasterCertificateInstaller.class).in(Singleton.class);

        getScriptCommandBinder().addBinding("certimport").to(CertificateImportCommand.class).in(Singleton.class);
        getScriptCommandBinder().addBinding("certdelete").to(CertificateDeleteCommand.class).in(Singleton.class);
    }
}
