// Stand-in for the host shell's command API: only the members that the extension uses.
package org.ow2.petals.cli.api.command;

import org.ow2.petals.cli.api.command.exception.CommandException;
import org.ow2.petals.cli.api.shell.Shell;

/**
 * A typed command of the shell.
 */
public interface Command {

    String getName();

    String getUsage();

    void setShell(Shell shell);

    void execute(String[] args) throws CommandException;
}
