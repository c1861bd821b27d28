// Stand-in for the host shell's command API.
package org.ow2.petals.cli.api.command.exception;

/**
 * The value of an option of a command is rejected.
 */
public class CommandInvalidArgumentException extends CommandException {

    private static final long serialVersionUID = 1L;

    private final String argumentName;

    private final String argumentValue;

    public CommandInvalidArgumentException(final String argumentName, final String argumentValue) {
        super("Invalid value for option '-" + argumentName + "': " + argumentValue);
        this.argumentName = argumentName;
        this.argumentValue = argumentValue;
    }

    public String getArgumentName() {
        return this.argumentName;
    }

    public String getArgumentValue() {
        return this.argumentValue;
    }
}
