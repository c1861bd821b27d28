/*
 * Exercises the purge-process-instance shell command against a mocked JMX layer, checking option
 * parsing, error reporting and the effect of a purge. Most tests follow one sequence: register a
 * PetalsSeFlowableRuntimeConfigurationMock as an engine component, open a connection through
 * Connect on the shared dummy shell, and give the command that same shell plus a JMX client from
 * the mock. They then run execute with an argument array and inspect the mock's
 * terminated-process-instance map and the text captured from the shell or an output file. The
 * options covered are -i for one process instance, -f for an input file of ids, -o for an output
 * file and -n for a component id.
 */
package org.ow2.petals.cli.extension.seflowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.ow2.petals.cli.base.junit.Assert.assertCommandInvalidArgumentException;
import static org.ow2.petals.cli.base.junit.Assert.assertCommandMissingArgumentException;
import static org.ow2.petals.cli.base.junit.Assert.assertCommandMissingOptionsException;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.ow2.petals.cli.api.command.Command;
import org.ow2.petals.cli.api.command.exception.CommandBadArgumentNumberException;
import org.ow2.petals.cli.api.command.exception.CommandInvalidArgumentException;
import org.ow2.petals.cli.api.command.exception.CommandInvalidException;
import org.ow2.petals.cli.api.command.exception.CommandMissingArgumentException;
import org.ow2.petals.cli.api.command.exception.CommandMissingOptionsException;
import org.ow2.petals.cli.api.command.exception.ConnectionRequiredException;
import org.ow2.petals.cli.base.junit.shell.StringStreamShell;
import org.ow2.petals.cli.connection.AuthenticatedConnectionParametersImpl;
import org.ow2.petals.cli.extension.seflowable.mock.PetalsSeFlowableRuntimeConfigurationMock;
import org.ow2.petals.cli.extension.seflowable.mock.ProcDefStruct;
import org.ow2.petals.cli.shell.command.Connect;
import org.ow2.petals.jmx.api.mock.junit.PetalsJmxApiJunitRule;
import org.ow2.petals.jmx.api.mock.junit.PetalsJmxApiJunitRule.ComponentType;

/**
 * The shell wrapper, JMX mock, temporary folder and fixture constants such as PROCESS_INSTANCES,
 * FLOW_INSTANCES and PROC_DEF_11 are not declared here and come from the superclass. The counts
 * asserted below describe that fixture as these tests expect it: 2 terminated instances for
 * PROC_DEF_11 and PROC_DEF_21, and 1 for PROC_DEF_12.
 */
public class PurgeProcessInstanceTest extends AbstractTest {

    /**
     * Needs no shell or connection: getUsage is only checked to be non-empty text that starts with
     * the word usage and names the command, so any wording that keeps those two traits still
     * passes.
     */
    @Test
    public void usage() {
        final Command command = new PurgeProcessInstance();
        final String usage = command.getUsage();

        assertNotNull("Command usage null", usage);
        assertFalse("Command usage empty", usage.isEmpty());
        assertTrue("'usage' is missing at the begining of the command usage", usage.startsWith("usage"));
        assertTrue("The command name is missing in the command usage", usage.contains(command.getName()));
    }

    @Test
    public void unrecognizedOption() throws Exception {
        final Command command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        try {
            // The unknown option -z must be reported as a bad argument count or combination; no
            // Connect step is made beforehand.
            command.execute(new String[] { "-z" });
            fail("CommandBadArgumentNumberException is not thrown");
        } catch (CommandBadArgumentNumberException e) {
            // Only the prefix of the message is compared, so details appended after it may change
            // freely.
            assertTrue("Error label is missing.",
                    e.getMessage().startsWith("Bad number of arguments or incompatible arguments"));
        }
    }

    @Test
    public void missingProcInst() throws Exception {
        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        // The connection is opened through the same shell that the command uses below; without a
        // connection, execute fails with ConnectionRequiredException, as notConnected shows.
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        // The command gets its JMX client straight from the mock, so the component mocks
        // registered on jmxApi are what it talks to.
        command.setJMXClient(jmxApi.connect());
        try {
            // With no arguments at all, the required option i is absent.
            command.execute(new String[] {});
            fail("Exception 'CommandMissingOptionsException' is not thrown");
        } catch (CommandMissingOptionsException e) {
            // Checks the exception against the single missing option i.
            assertCommandMissingOptionsException(e, new String[] { "i" });
        }
    }

    @Test
    public void missingProcInstValue() throws Exception {
        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            // -i is the last token with no value after it, which must surface as a missing
            // argument for i rather than as a missing option.
            command.execute(new String[] { "-i" });
            fail("Exception 'CommandMissingArgumentException' is not thrown");
        } catch (CommandMissingArgumentException e) {
            assertCommandMissingArgumentException(e, "i");
        }
    }

    @Test
    public void missingInputFileValue() throws Exception {
        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            // -f is given without its file path; the expected error concerns the missing value of
            // f, not the absence of -i.
            command.execute(new String[] { "-f" });
            fail("Exception 'CommandMissingArgumentException' is not thrown");
        } catch (CommandMissingArgumentException e) {
            assertCommandMissingArgumentException(e, "f");
        }
    }

    @Test
    public void procInstArgumentsInConflict() throws Exception {
        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            // -i and -f are two ways to name the instances to purge, and supplying both must be
            // rejected as an invalid command. file.log is never created, and a missing input file
            // otherwise yields CommandInvalidArgumentException (see inputFileNotFound), so the
            // conflict must be detected before the file is checked.
            command.execute(new String[] { "-i", "process-instance-11-1", "-f", "file.log" });
            fail("Exception 'CommandInvalidException' is not thrown");
        } catch (CommandInvalidException e) {
            // TODO check label
        }
    }

    @Test
    public void missingComponentIdValue() throws Exception {
        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            // A valid -i is present so that the only fault is -n with no component id after it.
            command.execute(new String[] { "-i", "process-instance-11-1", "-n" });
            fail("Exception 'CommandMissingArgumentException' is not thrown");
        } catch (CommandMissingArgumentException e) {
            assertCommandMissingArgumentException(e, "n");
        }
    }

    @Test
    public void purge() throws Exception {
        // Mock
        final PetalsSeFlowableRuntimeConfigurationMock petalsSeFlowableRuntimeConfigurationMock = new PetalsSeFlowableRuntimeConfigurationMock();
        // Loads the fixture into the mock: terminated process instance ids keyed by process
        // definition, and flow instance ids keyed by process instance id.
        petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().putAll(PROCESS_INSTANCES);
        petalsSeFlowableRuntimeConfigurationMock.getFlowInstanceIds().putAll(FLOW_INSTANCES);
        // Registered under the name petals-se-flowable as an engine; no -n is passed below, yet
        // this mock's count drops, so the command is expected to target that name by default.
        jmxApi.addComponentClient("petals-se-flowable", ComponentType.ENGINE, null, null,
                petalsSeFlowableRuntimeConfigurationMock, null);
        // Precondition: PROC_DEF_11 starts with two terminated instances, so the drop to one after
        // execute can be attributed to the command.
        assertEquals(2, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_11).size());

        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        // Execute the command
        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        command.execute(new String[] { "-i", "process-instance-11-1" });
        // 2 − 1 = 1: exactly one id left the PROC_DEF_11 list; a count of 0 would mean more than
        // the named instance was purged.
        assertEquals(1, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_11).size());

        // Assert on output
        final String output = dummyShellWrapper.getOut().toString();
        assertNotNull("No output", output);
        assertFalse("Empty output", output.isEmpty());
        // The output must list the two flow instances expected for process-instance-11-1, and none
        // of the other fixture flow instances checked below.
        assertTrue(output.contains("flow-instance-11-1-1"));
        assertTrue(output.contains("flow-instance-11-1-2"));
        assertFalse(output.contains("flow-instance-11-2-1"));
        assertFalse(output.contains("flow-instance-12-1-1"));
        assertFalse(output.contains("flow-instance-12-1-2"));
        assertFalse(output.contains("flow-instance-21-1-1"));
        assertFalse(output.contains("flow-instance-21-1-2"));
        assertFalse(output.contains("flow-instance-21-2-1"));
    }

    @Test
    public void purgeFromInputFile() throws Exception {
        // Mock
        final PetalsSeFlowableRuntimeConfigurationMock petalsSeFlowableRuntimeConfigurationMock = new PetalsSeFlowableRuntimeConfigurationMock();
        petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().putAll(PROCESS_INSTANCES);
        petalsSeFlowableRuntimeConfigurationMock.getFlowInstanceIds().putAll(FLOW_INSTANCES);
        jmxApi.addComponentClient("petals-se-flowable", ComponentType.ENGINE, null, null,
                petalsSeFlowableRuntimeConfigurationMock, null);
        assertEquals(2, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_11).size());

        // Create input file
        final File inputFile = this.tempFolder.newFile();
        // The try-with-resources closes the PrintStream, flushing its buffer, before execute reads
        // the file; without it the command could see a partly written or empty file.
        try (final PrintStream ps = new PrintStream(inputFile)) {
            // The file mixes a #-comment, a //-comment and a blank line with two ids; only the two
            // id lines are expected to be purged, so the other lines must be skipped rather than
            // taken as process instance ids.
            ps.println("# A comment");
            ps.println("// Another comment");
            ps.println("process-instance-11-1");
            ps.println();
            ps.println("process-instance-21-1");
        }

        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        // Execute the command
        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        // Passes the absolute path so the lookup does not depend on the working directory.
        command.execute(new String[] { "-f", inputFile.getAbsolutePath() });
        // Each listed id removes one instance from its definition: PROC_DEF_11 goes from 2 to 1
        // and PROC_DEF_21 from 2 to 1. The starting count of 2 for PROC_DEF_21 is asserted in
        // purgeWithComponentId, not here.
        assertEquals(1, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_11).size());
        assertEquals(1, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_21).size());

        // Assert on output
        final String output = dummyShellWrapper.getOut().toString();
        assertNotNull("No output", output);
        assertFalse("Empty output", output.isEmpty());
        assertTrue(output.contains("flow-instance-11-1-1"));
        assertTrue(output.contains("flow-instance-11-1-2"));
        assertFalse(output.contains("flow-instance-11-2-1"));
        assertFalse(output.contains("flow-instance-12-1-1"));
        assertFalse(output.contains("flow-instance-12-1-2"));
        // Flow instances of both purged process instances are now expected, unlike the purge test,
        // where only the 11-1 ones appear.
        assertTrue(output.contains("flow-instance-21-1-1"));
        assertTrue(output.contains("flow-instance-21-1-2"));
        assertFalse(output.contains("flow-instance-21-2-1"));
    }

    /**
     * The rejected value in the exception must be the path exactly as typed.
     */
    @Test
    public void inputFileNotFound() throws Exception {
        // A relative name that is never created on disk; passing it unresolved is what lets the
        // assertion below compare against the typed text.
        final String inputFilename = "unexisting-input-file";
        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            command.execute(new String[] { "-f", inputFilename });
            fail("Exception 'CommandInvalidArgumentException' is not thrown");
        } catch (CommandInvalidArgumentException e) {
            // Expects option f, with inputFilename itself as the rejected value.
            assertCommandInvalidArgumentException(e, "f", inputFilename);
        }
    }

    @Test
    public void inputFileAsDirectory() throws Exception {
        // Create input directory
        final File inputFileAsDir = this.tempFolder.newFolder();

        // Connection
        final Connect connect = new Connect();
        // The connection is still needed; otherwise ConnectionRequiredException would be thrown in
        // place of the directory check.
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            // An existing directory is passed where a file is expected and must be rejected even
            // though the path exists.
            command.execute(new String[] { "-f", inputFileAsDir.getAbsolutePath() });
            fail("Exception 'CommandInvalidArgumentException' is not thrown");
        } catch (CommandInvalidArgumentException e) {
            // Here the rejected value is the absolute path, because that is what was passed.
            assertCommandInvalidArgumentException(e, "f", inputFileAsDir.getAbsolutePath());
        }
    }

    @Test
    public void purgeIntoFile() throws Exception {
        // Mock
        final PetalsSeFlowableRuntimeConfigurationMock petalsSeFlowableRuntimeConfigurationMock = new PetalsSeFlowableRuntimeConfigurationMock();
        petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().putAll(PROCESS_INSTANCES);
        petalsSeFlowableRuntimeConfigurationMock.getFlowInstanceIds().putAll(FLOW_INSTANCES);
        jmxApi.addComponentClient("petals-se-flowable", ComponentType.ENGINE, null, null,
                petalsSeFlowableRuntimeConfigurationMock, null);
        assertEquals(2, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_11).size());
        // Created up front, so the command writes into an existing empty file, whose content is
        // read back after execute.
        final File outputFile = this.tempFolder.newFile();

        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        // Execute the command
        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        // -o sends the listing of flow instances to the file while -i still selects
        // process-instance-11-1.
        command.execute(new String[] { "-i", "process-instance-11-1", "-o", outputFile.getAbsolutePath() });
        assertEquals(1, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_11).size());

        // Assert on output
        final String output = dummyShellWrapper.getOut().toString();
        // The shell output is still expected to be non-empty, even though the flow instance ids
        // are checked only in the file.
        assertNotNull("No output", output);
        assertFalse("Empty output", output.isEmpty());
        // Reads the whole file back with the platform default charset.
        final String outputFileContent = FileUtils.readFileToString(outputFile, Charset.defaultCharset());
        // The file must hold the same selection the purge test expects on the shell: only
        // flow-instance-11-1-1 and flow-instance-11-1-2.
        assertTrue(outputFileContent.contains("flow-instance-11-1-1"));
        assertTrue(outputFileContent.contains("flow-instance-11-1-2"));
        assertFalse(outputFileContent.contains("flow-instance-11-2-1"));
        assertFalse(outputFileContent.contains("flow-instance-12-1-1"));
        assertFalse(outputFileContent.contains("flow-instance-12-1-2"));
        assertFalse(outputFileContent.contains("flow-instance-21-1-1"));
        assertFalse(outputFileContent.contains("flow-instance-21-1-2"));
        assertFalse(outputFileContent.contains("flow-instance-21-2-1"));
    }

    @Test
    public void missingOutputFile() throws Exception {
        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            // -o is the last token, so its path is missing; -i is valid, so that is the only
            // fault.
            command.execute(new String[] { "-i", "process-instance-11-1", "-o" });
            fail("Exception 'CommandMissingArgumentException' is not thrown");
        } catch (CommandMissingArgumentException e) {
            assertCommandMissingArgumentException(e, "o");
        }
    }

    @Test
    public void outputFileNotFound() throws Exception {
        // Mock
        final PetalsSeFlowableRuntimeConfigurationMock petalsSeFlowableRuntimeConfigurationMock = new PetalsSeFlowableRuntimeConfigurationMock();
        petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().putAll(PROCESS_INSTANCES);
        petalsSeFlowableRuntimeConfigurationMock.getFlowInstanceIds().putAll(FLOW_INSTANCES);
        jmxApi.addComponentClient("petals-se-flowable", ComponentType.ENGINE, null, null,
                petalsSeFlowableRuntimeConfigurationMock, null);

        // A fresh folder whose child inexisting-dir is never created, so the parent of file.out
        // does not exist and the file cannot be opened for writing.
        final File outputFileBaseDir = this.tempFolder.newFolder();
        final File outputFile = new File(new File(outputFileBaseDir, "inexisting-dir"), "file.out");

        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        // Execute the command
        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            // The mock is registered, but only the rejection of the -o path is asserted; whether
            // any purge ran is not checked.
            command.execute(new String[] { "-i", "process-instance-11-1", "-o", outputFile.getAbsolutePath() });
            fail("Exception 'CommandInvalidArgumentException' is not thrown");
        } catch (CommandInvalidArgumentException e) {
            // The rejection is reported for option o, with the absolute path that was passed.
            assertCommandInvalidArgumentException(e, "o", outputFile.getAbsolutePath());
        }
    }

    @Test
    public void outputFileAsDirectory() throws Exception {
        // Mock
        final PetalsSeFlowableRuntimeConfigurationMock petalsSeFlowableRuntimeConfigurationMock = new PetalsSeFlowableRuntimeConfigurationMock();
        petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().putAll(PROCESS_INSTANCES);
        petalsSeFlowableRuntimeConfigurationMock.getFlowInstanceIds().putAll(FLOW_INSTANCES);
        jmxApi.addComponentClient("petals-se-flowable", ComponentType.ENGINE, null, null,
                petalsSeFlowableRuntimeConfigurationMock, null);

        // Create output directory
        final File outputFileAsDir = this.tempFolder.newFolder();

        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        // Execute the command
        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        try {
            // An existing directory is given as the output target and must be rejected in the same
            // way as an unwritable path.
            command.execute(new String[] { "-i", "process-instance-11-1", "-o", outputFileAsDir.getAbsolutePath() });
            fail("Exception 'CommandInvalidArgumentException' is not thrown");
        } catch (CommandInvalidArgumentException e) {
            assertCommandInvalidArgumentException(e, "o", outputFileAsDir.getAbsolutePath());
        }
    }

    @Test
    public void purgeWithComponentId() throws Exception {
        // Mock One
        final PetalsSeFlowableRuntimeConfigurationMock petalsSeFlowableRuntimeConfigurationMock = new PetalsSeFlowableRuntimeConfigurationMock();
        // The first mock, under the default name, holds the standard fixture and must stay
        // untouched by this run.
        petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().putAll(PROCESS_INSTANCES);
        petalsSeFlowableRuntimeConfigurationMock.getFlowInstanceIds().putAll(FLOW_INSTANCES);
        jmxApi.addComponentClient("petals-se-flowable", ComponentType.ENGINE, null, null,
                petalsSeFlowableRuntimeConfigurationMock, null);

        // Mock Two
        final PetalsSeFlowableRuntimeConfigurationMock petalsSeFlowableRuntimeConfigurationMockOther = new PetalsSeFlowableRuntimeConfigurationMock();
        // The second mock holds one definition, built from my-proc-def and "1", with one
        // terminated instance my-proc-inst that owns one flow instance my-flow-inst. These names
        // share nothing with the fixture, so output from the wrong component is easy to spot.
        final String myComponentId = "my-comp-id";
        final String myProcDefKey = "my-proc-def";
        final ProcDefStruct myProcDef = new ProcDefStruct(myProcDefKey, "1");
        final String myProcInst = "my-proc-inst";
        final List<String> myProcInsts = new ArrayList<>();
        myProcInsts.add(myProcInst);
        // Terminated instances are keyed by the ProcDefStruct, while flow instances are keyed by
        // the process instance id string.
        petalsSeFlowableRuntimeConfigurationMockOther.getTerminatedProcessInstanceIds().put(myProcDef, myProcInsts);

        final String myFlowInst = "my-flow-inst";
        final List<String> myFlowInsts = new ArrayList<>();
        myFlowInsts.add(myFlowInst);
        petalsSeFlowableRuntimeConfigurationMockOther.getFlowInstanceIds().put(myProcInst, myFlowInsts);

        // Registered as a second engine under my-comp-id, the value later passed with -n.
        jmxApi.addComponentClient(myComponentId, PetalsJmxApiJunitRule.ComponentType.ENGINE, null, null,
                petalsSeFlowableRuntimeConfigurationMockOther, null);

        // Verify mock
        assertEquals(2, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_11).size());
        // Baseline counts: 2, 1 and 2 for the fixture definitions, and 1 for my-proc-def.
        assertEquals(1, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_12).size());
        assertEquals(2, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_21).size());
        assertEquals(1, petalsSeFlowableRuntimeConfigurationMockOther.getTerminatedProcessInstanceIds().get(myProcDef).size());

        // Connection
        final Connect connect = new Connect();
        connect.setShell(dummyShellWrapper.getShell());
        connect.connect(
                new AuthenticatedConnectionParametersImpl("localhost", 7700, "petals", "petals", null),
                false);

        // Execute the command
        final AbstractCommand command = new PurgeProcessInstance();
        command.setShell(dummyShellWrapper.getShell());
        command.setJMXClient(jmxApi.connect());
        // -n selects my-comp-id, so my-proc-inst is expected to be purged only from the second
        // mock.
        command.execute(new String[] { "-i", myProcInst, "-n", myComponentId });

        // Verify mock No Change
        assertEquals(2, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_11).size());
        // The fixture counts must be unchanged, showing the default component was not touched.
        assertEquals(1, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_12).size());
        assertEquals(2, petalsSeFlowableRuntimeConfigurationMock.getTerminatedProcessInstanceIds().get(PROC_DEF_21).size());
        // Verify mock Changed
        assertEquals(0, petalsSeFlowableRuntimeConfigurationMockOther.getTerminatedProcessInstanceIds().get(myProcDef).size());

        // Assert on output
        final String output = dummyShellWrapper.getOut().toString();
        assertNotNull("No output", output);
        assertFalse("Empty output", output.isEmpty());

        // Only my-flow-inst may appear; none of the fixture flow instances may reach the output.
        assertTrue(output.contains(myFlowInst));
        assertFalse(output.contains("flow-instance-11-1-1"));
        assertFalse(output.contains("flow-instance-11-1-2"));
        assertFalse(output.contains("flow-instance-11-2-1"));
        assertFalse(output.contains("flow-instance-12-1-1"));
        assertFalse(output.contains("flow-instance-12-1-2"));
        assertFalse(output.contains("flow-instance-21-1-1"));
        assertFalse(output.contains("flow-instance-21-1-2"));
        assertFalse(output.contains("flow-instance-21-2-1"));
    }

    /**
     * The expected exception is declared on the annotation, so the test passes as soon as execute
     * throws it.
     */
    @Test(expected = ConnectionRequiredException.class)
    public void notConnected() throws Exception {
        // A bare StringStreamShell, with no Connect call and no JMX client set on the command.
        final StringStreamShell shell = new StringStreamShell();
        final Command command = new PurgeProcessInstance();
        command.setShell(shell);
        // The same empty argument array that gives CommandMissingOptionsException after connecting
        // must fail here for lack of a connection instead.
        command.execute(new String[] {});
    }
}
