package org.ow2.petals.cli.extension.seflowable;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.ow2.petals.cli.api.command.exception.CommandException;

/**
 * Lists the terminated process instances of the process definition given by its key ("-k") and its version
 * ("-v").
 */
public class ListProcessInstances extends AbstractCommand {

    public ListProcessInstances() {
        super("list-process-instances");
        this.options.addOption(option("k", "PROCESS-DEFINITION-KEY").required().get());
        this.options.addOption(option("v", "VERSION").required().get());
    }

    @Override
    protected List<String> execute(final CommandLine commandLine) throws CommandException {
        return Arrays.asList(this.invoke(commandLine, "listProcessInstances", commandLine.getOptionValue("k"),
                commandLine.getOptionValue("v")));
    }
}
