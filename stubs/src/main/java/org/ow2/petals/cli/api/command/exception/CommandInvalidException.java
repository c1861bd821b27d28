// Stand-in for the host shell's command API.
package org.ow2.petals.cli.api.command.exception;

/**
 * The arguments of a command can't be used together.
 */
public class CommandInvalidException extends CommandException {

    private static final long serialVersionUID = 1L;

    public CommandInvalidException(final String message) {
        super(message);
    }
}
