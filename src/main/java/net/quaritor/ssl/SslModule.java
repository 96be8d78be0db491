package net.quaritor.ssl;

import javax.inject.Singleton;

import com.google.inject.AbstractModule;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.modules.ModuleName;
import net.quaritor.mobicontrol.modules.ModuleFlags;
import net.quaritor.ssl.certificate.AppCatalogUserTrustedStoreProvider;
import net.quaritor.ssl.certificate.CertificateStore;

/**
 * TLS trust: the trust manager provider of each strategy, the trust checkers (keyed by their simple class
 * name, as the chain builder looks them up) and the user trust dialog.
 */
@ModuleFlags(enabled = true)
@ModuleName("ssl")
public class SslModule extends AbstractModule {

    @Override
    protected void configure() {
        final MapBinder<TrustManagerStrategy, TrustManagerProvider> providers =
                MapBinder.newMapBinder(binder(), TrustManagerStrategy.class, TrustManagerProvider.class);
        providers.addBinding(TrustManagerStrategy.DS).to(DeploymentServerTrustManagerProvider.class);
        providers.addBinding(TrustManagerStrategy.UNIFIED).to(UnifiedTrustManagerProvider.class);
        providers.addBinding(TrustManagerStrategy.APP_CATALOG).to(AppCatalogX509TrustManagerProvider.class);
        providers.addBinding(TrustManagerStrategy.PERMISSIVE).to(PermissiveWithNotifyMessageTrustManagerProvider.class);

        final MapBinder<String, OldDelegatingTrustChecker> checkers =
                MapBinder.newMapBinder(binder(), String.class, OldDelegatingTrustChecker.class);
        checkers.addBinding(MobiControlTrustChecker.class.getSimpleName()).to(MobiControlTrustChecker.class).in(Singleton.class);
        checkers.addBinding(EnterpriseTrustChecker.class.getSimpleName()).to(EnterpriseTrustChecker.class).in(Singleton.class);
        checkers.addBinding(ThirdPartyTrustChecker.class.getSimpleName()).to(ThirdPartyTrustChecker.class).in(Singleton.class);
        checkers.addBinding(DeploymentServerUserTrustedChecker.class.getSimpleName())
                .to(DeploymentServerUserTrustedChecker.class).in(Singleton.class);
        checkers.addBinding(AppCatalogUserTrustedChecker.class.getSimpleName())
                .to(AppCatalogUserTrustedChecker.class).in(Singleton.class);

        bind(CertificateStore.class).annotatedWith(AppCatalogUserTrustedPKI.class).toProvider(AppCatalogUserTrustedStoreProvider.class);
        bind(TrustDialogManager.class).to(AndroidTrustDialogManager.class).in(Singleton.class);
        bind(SslContextFactory.class).in(Singleton.class);
    }
}
