package net.quaritor.mobicontrol.container;

import java.util.List;

/**
 * The containers on the device and the managers that act inside each.
 */
public interface ContainerManager {

    List<Container> getContainers();

    <T> T getManager(Container container, Class<T> managerType) throws ContainerException;
}
