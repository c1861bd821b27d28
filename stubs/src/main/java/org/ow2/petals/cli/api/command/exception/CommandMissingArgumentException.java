// Stand-in for the host shell's command API.
package org.ow2.petals.cli.api.command.exception;

/**
 * An option of a command is given without its value.
 */
public class CommandMissingArgumentException extends CommandException {

    private static final long serialVersionUID = 1L;

    private final String optionName;

    public CommandMissingArgumentException(final String optionName) {
        super("Missing value for option '-" + optionName + "'");
        this.optionName = optionName;
    }

    public String getOptionName() {
        return this.optionName;
    }
}
