package net.quaritor.mobicontrol.afw.cope;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.h.b.c_2;
import com.h.b.d_2;

import java.io.File;

import net.quaritor.mobicontrol.environment.AgentEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientServerCertificateQueueProvider implements Provider<c_2<CopeClientAndServerCertificatesParcelable>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClientServerCertificateQueueProvider.class);

    private static final String FILE_NAME = "client_server_certificate.tape";

    private final File queueFile;

    @Override
    public c_2<CopeClientAndServerCertificatesParcelable> get() {
        return createQueue();
    }

    @Inject
    public ClientServerCertificateQueueProvider(final AgentEnvironment agentEnvironment) {
        queueFile = new File(agentEnvironment.getDataDirectory(), FILE_NAME);
    }

    public c_2<CopeClientAndServerCertificatesParcelable> createQueue() {
        try {
            final d_2 queue = new d_2.a_2(queueFile).a();
            LOGGER.debug("using Queue file: {}", queue);
            return c_2.a(queue, new GsonQueueConverter<>(CopeClientAndServerCertificatesParcelable.class));
        } catch (Exception e) {
            LOGGER.error("Failed to create QueueFile", e);
            return c_2.d();
        }
    }
}
