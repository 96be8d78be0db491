/*
 * Supplies a file-backed certificate store kept as "deploymentserverusertrust.bks" in the agent
 * root directory, creating a new store object on each get. The constant is named APP_CATALOG_BKS
 * but names its own file, separate from the app catalog store's.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;
import net.quaritor.mobicontrol.log.Logger2;

public class DeploymentServerUserTrustedStoreProvider implements Provider<CertificateStore> {

        public static final String APP_CATALOG_BKS = "deploymentserverusertrust.bks";
        private final Logger2 logger;
        private final AgentEnvironment environment;

        @Inject
        public DeploymentServerUserTrustedStoreProvider(Logger2 logger, AgentEnvironment environment) {
            this.logger = logger;
            this.environment = environment;
        }

        @Override
        public CertificateStore get() {
            return new FileCertificateStore(logger, new File(environment.getRootDirectory(), APP_CATALOG_BKS));
        }
}
