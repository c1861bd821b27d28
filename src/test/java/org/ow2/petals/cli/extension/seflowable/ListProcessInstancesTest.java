/*
 * Connects a shell to the mocked container and runs list-process-instances against the fixtures,
 * checking output both on the shell and in an "-o" file, then the failures for a missing required
 * option and for an unknown component.
 */
package org.ow2.petals.cli.extension.seflowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.ow2.petals.cli.base.junit.Assert.assertCommandMissingOptionsException;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.ow2.petals.cli.api.command.exception.CommandException;
import org.ow2.petals.cli.api.command.exception.CommandMissingOptionsException;
import org.ow2.petals.cli.connection.AuthenticatedConnectionParametersImpl;
import org.ow2.petals.cli.extension.seflowable.mock.PetalsSeFlowableRuntimeConfigurationMock;
import org.ow2.petals.cli.shell.command.Connect;
import org.ow2.petals.jmx.api.mock.junit.PetalsJmxApiJunitRule.ComponentType;

/**
 * Tests for the list-process-instances command.
 */
public class ListProcessInstancesTest extends AbstractTest {

    @Test
    public void list() throws Exception {
        final PetalsSeFlowableRuntimeConfigurationMock petalsSeFlowableRuntimeConfigurationMock = new PetalsSeFlowableRuntimeConfigurationMock();
        // putAll copies the map entries but not the lists, so the mock works on the fixtures' own
        // lists.
        petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().putAll(PROCESS_INSTANCES);
        // The component is registered under the default identifier, so commands reach it without
        // "-n".
        jmxApi.addComponentClient("petals-se-flowable", ComponentType.ENGINE, null, null,
                petalsSeFlowableRuntimeConfigurationMock, null);

        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        // Connecting must come before execute, which throws a ConnectionRequiredException when the
        // shell has no JMX client.
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        // Through the shell's connection, no JMX client being set on the command
        final AbstractCommand command = new ListProcessInstances();
        command.setShell(dummyShellWrapper.getShell());
        // Key "process-definition-1" with version "1" selects PROC_DEF_11, whose two instances are
        // printed one a line with the platform line separator, hence the "%n" in the expected
        // text.
        command.execute(new String[] { "-k", "process-definition-1", "-v", "1" });
        assertEquals(String.format("process-instance-11-1%nprocess-instance-11-2%n"), dummyShellWrapper.getOut());

        // Into a file, an identifier a line
        final File outputFile = this.tempFolder.newFile();
        // The file already exists and its parent is a folder, so it passes the check on "-o"; the
        // lines go to the file and the shell's text stays as it was.
        command.execute(new String[] { "-k", "process-definition-1", "-v", "2", "-o", outputFile.getAbsolutePath() });
        assertEquals(List.of("process-instance-12-1"), Files.readAllLines(outputFile.toPath(), Charset.defaultCharset()));
    }

    /**
     * Required single options are reported by their names, and a component that the container doesn't hold
     * fails the command.
     */
    @Test
    public void errors() throws Exception {
        // No component is registered here, yet the connection is still needed: execute checks for
        // a client before it reports missing options.
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new ListProcessInstances();
        command.setShell(dummyShellWrapper.getShell());
        try {
            // Without the required "-k", the parse fails, and the command names only that option.
            command.execute(new String[] { "-v", "1" });
            fail("Exception 'CommandMissingOptionsException' is not thrown");
        } catch (CommandMissingOptionsException e) {
            assertCommandMissingOptionsException(e, new String[] { "k" });
        }
        try {
            // All options are valid here, so the failure comes from invoke, whose CommandException
            // carries the JMException's message; the test expects that message to name the
            // component.
            command.execute(new String[] { "-k", "process-definition-1", "-v", "1", "-n", "unknown-component" });
            fail("Exception 'CommandException' is not thrown");
        } catch (CommandException e) {
            assertTrue(e.getMessage().contains("unknown-component"));
        }
    }
}
