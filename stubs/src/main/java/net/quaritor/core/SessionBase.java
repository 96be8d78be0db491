// Stand-in for the remote-control hub library's session type (absent library): the hub session a remote-control
// session of the agent is opened on; the agent's code calls no member of it.
package net.quaritor.core;

public interface SessionBase {
}
