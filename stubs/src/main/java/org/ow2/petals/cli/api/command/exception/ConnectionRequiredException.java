// Stand-in for the host shell's command API.
package org.ow2.petals.cli.api.command.exception;

/**
 * A command needs the shell to be connected to a container.
 */
public class ConnectionRequiredException extends CommandException {

    private static final long serialVersionUID = 1L;

    public ConnectionRequiredException() {
        super("A connection to a container is required");
    }
}
