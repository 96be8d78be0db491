/*
 * Holds two connection states, either of which may be null. Each getter wraps its value in a Guava
 * Optional, which is absent when the stored value is null.
 */
package net.quaritor.mobicontrol.outofcontact;

import com.google.common.base.Optional;

import net.quaritor.comm.communication.state.ConnectionState;

class ConnectionPair
{
    private final ConnectionState first;
    private final ConnectionState second;

    ConnectionPair(ConnectionState first, ConnectionState second)
    {
        this.first = first;
        this.second = second;
    }

    Optional<ConnectionState> getFirst()
    {
        return Optional.fromNullable(first);
    }

    Optional<ConnectionState> getSecond()
    {
        return Optional.fromNullable(second);
    }
}
