// Stand-in for the host shell's command API: the base of the command exceptions.
package org.ow2.petals.cli.api.command.exception;

public class CommandException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandException(final String message) {
        super(message);
    }

    public CommandException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
