package org.ow2.petals.cli.extension.seflowable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMException;

import org.apache.commons.cli.AlreadySelectedException;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionGroup;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.UnrecognizedOptionException;
import org.apache.commons.cli.help.HelpFormatter;
import org.ow2.petals.cli.api.command.Command;
import org.ow2.petals.cli.api.command.exception.CommandBadArgumentNumberException;
import org.ow2.petals.cli.api.command.exception.CommandException;
import org.ow2.petals.cli.api.command.exception.CommandInvalidArgumentException;
import org.ow2.petals.cli.api.command.exception.CommandInvalidException;
import org.ow2.petals.cli.api.command.exception.CommandMissingArgumentException;
import org.ow2.petals.cli.api.command.exception.CommandMissingOptionsException;
import org.ow2.petals.cli.api.command.exception.ConnectionRequiredException;
import org.ow2.petals.cli.api.shell.Shell;
import org.ow2.petals.jmx.api.JMXClient;

/**
 * Base of the commands acting on the runtime configuration of a Flowable service engine component: "-n"
 * picks the component, and the lines that a command answers are printed on the shell or, with "-o", written
 * into a file.
 */
public abstract class AbstractCommand implements Command {

    private static final String DEFAULT_COMPONENT_ID = "petals-se-flowable";

    protected final Options options = new Options();

    private final String name;

    private Shell shell;

    private JMXClient jmxClient;

    protected AbstractCommand(final String name) {
        this.name = name;
        this.options.addOption(option("n", "COMPONENT-ID").get());
        this.options.addOption(option("o", "FILE").get());
    }

    protected static Option.Builder option(final String name, final String argName) {
        return Option.builder(name).hasArg().argName(argName);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getUsage() {
        return "usage: " + this.name + " " + HelpFormatter.builder().get().toSyntaxOptions(this.options);
    }

    @Override
    public void setShell(final Shell shell) {
        this.shell = shell;
    }

    protected Shell getShell() {
        return this.shell;
    }

    /**
     * @param jmxClient
     *            the client used in place of the one of the shell's connection
     */
    public void setJMXClient(final JMXClient jmxClient) {
        this.jmxClient = jmxClient;
    }

    /**
     * Checks, in this order: unknown options, the connection, options without value,
     * options in conflict, missing options, the output file.
     */
    @Override
    public void execute(final String[] args) throws CommandException {
        CommandLine commandLine = null;
        ParseException parseError = null;
        try {
            commandLine = new DefaultParser().parse(this.options, args);
        } catch (final UnrecognizedOptionException e) {
            throw new CommandBadArgumentNumberException(this);
        } catch (final ParseException e) {
            parseError = e;
        }
        if (this.shell.getJMXClient() == null) {
            throw new ConnectionRequiredException();
        }
        if (parseError instanceof MissingArgumentException e) {
            throw new CommandMissingArgumentException(e.getOption().getOpt());
        } else if (parseError instanceof AlreadySelectedException e) {
            throw new CommandInvalidException(e.getMessage());
        } else if (parseError instanceof MissingOptionException e) {
            final List<String> missingOptions = new ArrayList<>();
            for (final Object missingOption : e.getMissingOptions()) {
                // A missing group of options is named by its first option
                missingOptions.add(missingOption instanceof OptionGroup group
                        ? group.getOptions().iterator().next().getOpt()
                        : (String) missingOption);
            }
            throw new CommandMissingOptionsException(missingOptions.toArray(new String[0]));
        } else if (parseError != null) {
            throw new CommandInvalidException(parseError.getMessage());
        }

        final String outputPath = commandLine.getOptionValue("o");
        final File outputFile = outputPath == null ? null : new File(outputPath);
        if (outputFile != null
                && (outputFile.isDirectory() || !outputFile.getAbsoluteFile().getParentFile().isDirectory())) {
            throw new CommandInvalidArgumentException("o", outputPath);
        }

        final List<String> lines = this.execute(commandLine);
        if (outputFile == null) {
            lines.forEach(this.shell.getPrintStream()::println);
        } else {
            try {
                Files.write(outputFile.toPath(), lines, Charset.defaultCharset());
            } catch (final IOException e) {
                throw new CommandInvalidArgumentException("o", outputPath);
            }
        }
    }

    /**
     * Runs the command on its checked options.
     *
     * @return the lines to print on the shell or to write into the output file
     */
    protected abstract List<String> execute(CommandLine commandLine) throws CommandException;

    /**
     * Invokes an operation on the runtime configuration of the component chosen by "-n".
     */
    protected String[] invoke(final CommandLine commandLine, final String operationName, final Object... arguments)
            throws CommandException {
        final JMXClient client = this.jmxClient != null ? this.jmxClient : this.shell.getJMXClient();
        try {
            return (String[]) client.invokeRuntimeConfigurationOperation(
                    commandLine.getOptionValue("n", DEFAULT_COMPONENT_ID), operationName, arguments);
        } catch (final JMException e) {
            throw new CommandException(e.getMessage(), e);
        }
    }
}
