// Stand-in for the host shell's command API.
package org.ow2.petals.cli.api.command.exception;

/**
 * Required options of a command are missing.
 */
public class CommandMissingOptionsException extends CommandException {

    private static final long serialVersionUID = 1L;

    private final String[] missingOptions;

    public CommandMissingOptionsException(final String[] missingOptions) {
        super("Missing options: -" + String.join(", -", missingOptions));
        this.missingOptions = missingOptions;
    }

    public String[] getMissingOptions() {
        return this.missingOptions;
    }
}
