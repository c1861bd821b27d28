// Stand-in for the host program, as an example: it starts an in-memory container holding the components of a
// container file, connects to it, and runs the typed commands that the extension registers.
package org.ow2.petals.cli.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.ow2.petals.cli.api.command.Command;
import org.ow2.petals.cli.api.command.exception.CommandException;
import org.ow2.petals.cli.api.shell.Shell;
import org.ow2.petals.cli.connection.AuthenticatedConnectionParametersImpl;
import org.ow2.petals.cli.extension.seflowable.mock.PetalsSeFlowableRuntimeConfigurationMock;
import org.ow2.petals.cli.extension.seflowable.mock.ProcDefStruct;
import org.ow2.petals.cli.shell.command.Connect;
import org.ow2.petals.jmx.api.mock.junit.PetalsJmxApiJunitRule;
import org.ow2.petals.jmx.api.mock.junit.PetalsJmxApiJunitRule.ComponentType;

/**
 * Its argument is the container file, each non-blank line of which is
 * {@code COMPONENT-ID PROCESS-DEFINITION-KEY VERSION PROCESS-INSTANCE-ID [FLOW-INSTANCE-ID...]}. The typed
 * commands are read from the standard input, one a line.
 */
public final class Example {

    private Example() {
    }

    public static void main(final String[] args) throws Throwable {
        final Map<String, PetalsSeFlowableRuntimeConfigurationMock> components = new LinkedHashMap<>();
        for (final String line : Files.readAllLines(Paths.get(args[0]))) {
            if (!line.isBlank()) {
                final String[] fields = line.trim().split("\\s+");
                final PetalsSeFlowableRuntimeConfigurationMock component = components.computeIfAbsent(fields[0],
                        componentId -> new PetalsSeFlowableRuntimeConfigurationMock());
                component.getTerminatedProcessInstanceIds()
                        .computeIfAbsent(new ProcDefStruct(fields[1], fields[2]), procDef -> new ArrayList<>())
                        .add(fields[3]);
                component.getFlowInstanceIds().put(fields[3],
                        new ArrayList<>(Arrays.asList(fields).subList(4, fields.length)));
            }
        }

        final PetalsJmxApiJunitRule container = new PetalsJmxApiJunitRule();
        components.forEach((componentId, component) -> container.addComponentClient(componentId,
                ComponentType.ENGINE, null, null, component, null));
        container.apply(new Statement() {
            @Override
            public void evaluate() throws IOException {
                runCommands();
            }
        }, Description.EMPTY).evaluate();
    }

    private static void runCommands() throws IOException {
        final Shell shell = new Shell(System.out);
        final Connect connect = new Connect();
        connect.setShell(shell);
        connect.connect(new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final Map<String, Command> commands = new HashMap<>();
        for (final Command command : ServiceLoader.load(Command.class)) {
            command.setShell(shell);
            commands.put(command.getName(), command);
        }

        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            final String[] words = line.trim().split("\\s+");
            final Command command = commands.get(words[0]);
            if (command == null) {
                System.out.println("Unknown command: " + words[0]);
                continue;
            }
            try {
                command.execute(Arrays.copyOfRange(words, 1, words.length));
            } catch (final CommandException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
