package net.quaritor.mobicontrol.container;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.Collections;
import java.util.List;

/**
 * Container manager of a device without secure containers: only the default container, whose
 * managers are the agent's bound ones.
 */
public class DeviceContainerManager implements ContainerManager {
    private final Injector injector;

    @Inject
    public DeviceContainerManager(final Injector injector) {
        this.injector = injector;
    }

    @Override
    public List<Container> getContainers() {
        return Collections.singletonList(Container.getDefault());
    }

    @Override
    public <T> T getManager(final Container container, final Class<T> managerType) throws ContainerException {
        if (!container.isDefault()) {
            throw new ContainerException("No container " + container.getId());
        }
        try {
            return injector.getInstance(managerType);
        } catch (RuntimeException e) {
            throw new ContainerException("No manager " + managerType.getSimpleName(), e);
        }
    }
}
