// Stand-in for the remote-control drawing toolkit's DrawingKit (absent toolkit): handed to a remote-control session;
// the agent's code calls no member of it.
package net.quaritor.drawing;

public class DrawingKit {
}
