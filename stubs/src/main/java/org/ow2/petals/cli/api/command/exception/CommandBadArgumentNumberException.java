// Stand-in for the host shell's command API.
package org.ow2.petals.cli.api.command.exception;

import org.ow2.petals.cli.api.command.Command;

/**
 * Unknown options were given to a command.
 */
public class CommandBadArgumentNumberException extends CommandException {

    private static final long serialVersionUID = 1L;

    public CommandBadArgumentNumberException(final Command command) {
        super("Bad number of arguments or incompatible arguments. " + command.getUsage());
    }
}
