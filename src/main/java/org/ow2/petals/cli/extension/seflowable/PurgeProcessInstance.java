/*
 * Builds a list of process instance identifiers, either the single "-i" value or the identifiers
 * read from the "-f" file, then purges them one by one through the base class's invoke with the
 * "purgeProcessInstance" operation. For each identifier it prints a confirmation on the shell and
 * adds that purge's flow instances to the result, which the base class then prints or writes into
 * the "-o" file.
 */
package org.ow2.petals.cli.extension.seflowable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.OptionGroup;
import org.ow2.petals.cli.api.command.exception.CommandException;
import org.ow2.petals.cli.api.command.exception.CommandInvalidArgumentException;

/**
 * Purges terminated process instances, given by "-i" or listed in the file given by "-f", and answers their
 * flow instances.
 */
public class PurgeProcessInstance extends AbstractCommand {

    public PurgeProcessInstance() {
        super("purge-process-instance");
        // The group makes "-i" and "-f" exclusive and one of them required: giving both fails the
        // parse in the base class as a conflict, and giving neither reports the group as missing
        // under "-i", its first option.
        final OptionGroup processInstances = new OptionGroup();
        processInstances.addOption(option("i", "PROCESS-INSTANCE-ID").get());
        processInstances.addOption(option("f", "FILE").get());
        processInstances.setRequired(true);
        this.options.addOptionGroup(processInstances);
    }

    @Override
    protected List<String> execute(final CommandLine commandLine) throws CommandException {
        final List<String> processInstanceIds = new ArrayList<>();
        final String inputFilename = commandLine.getOptionValue("f");
        // Because the group is required, a missing "-f" means "-i" holds a value here.
        if (inputFilename == null) {
            processInstanceIds.add(commandLine.getOptionValue("i"));
        } else {
            try {
                // One identifier a line, skipping blank lines and comments
                for (final String line : Files.readAllLines(Paths.get(inputFilename), Charset.defaultCharset())) {
                    final String processInstanceId = line.trim();
                    // Trimming comes first, so an indented "# note" line is skipped too, and " id
                    // " is purged as "id".
                    if (!processInstanceId.isEmpty() && !processInstanceId.startsWith("#")
                            && !processInstanceId.startsWith("//")) {
                        processInstanceIds.add(processInstanceId);
                    }
                }
            } catch (final IOException e) {
                // The whole file is read before any operation is invoked, so an unreadable file
                // purges nothing.
                throw new CommandInvalidArgumentException("f", inputFilename);
            }
        }

        final List<String> flowInstanceIds = new ArrayList<>();
        // Purges run in list order; if one invoke throws, the instances before it stay purged and
        // their confirmations printed, but the collected flow instances are not returned.
        for (final String processInstanceId : processInstanceIds) {
            flowInstanceIds.addAll(Arrays.asList(this.invoke(commandLine, "purgeProcessInstance", processInstanceId)));
            // The confirmation goes straight to the shell even with "-o", so the output file holds
            // only flow instance identifiers.
            this.getShell().getPrintStream().println("Process instance purged: " + processInstanceId);
        }
        return flowInstanceIds;
    }
}
