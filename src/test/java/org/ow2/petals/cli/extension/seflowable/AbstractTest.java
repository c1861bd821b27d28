/*
 * Gives each command test three process definitions, five terminated process instances with their
 * flow instances, a text-capturing shell, and JUnit rules for the JMX mock and a temporary folder.
 * The maps are instance fields filled in the constructor, so each test starts from the full set.
 */
package org.ow2.petals.cli.extension.seflowable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.ow2.petals.cli.base.junit.shell.StringStreamShell;
import org.ow2.petals.cli.extension.seflowable.mock.ProcDefStruct;
import org.ow2.petals.jmx.api.mock.junit.PetalsJmxApiJunitRule;

/**
 * Fixtures of the command tests. The data is made afresh for each test since a purge changes it.
 */
public abstract class AbstractTest {

    /**
     * PROC_DEF_11 and PROC_DEF_12 share a key and differ only in version, so a listing must use
     * "-v" to tell them apart.
     */
    protected static final ProcDefStruct PROC_DEF_11 = new ProcDefStruct("process-definition-1", "1");

    protected static final ProcDefStruct PROC_DEF_12 = new ProcDefStruct("process-definition-1", "2");

    protected static final ProcDefStruct PROC_DEF_21 = new ProcDefStruct("process-definition-2", "1");

    /**
     * The mock looks these up with a newly built ProcDefStruct, which finds the entry only because
     * ProcDefStruct compares key and version by value.
     */
    protected final Map<ProcDefStruct, List<String>> PROCESS_INSTANCES = new HashMap<>();

    /**
     * Maps each process instance to its flow instances; for example, "process-instance-11-1" has
     * two and "process-instance-11-2" has one.
     */
    protected final Map<String, List<String>> FLOW_INSTANCES = new HashMap<>();

    protected final DummyShellWrapper dummyShellWrapper = new DummyShellWrapper();

    @Rule
    public final PetalsJmxApiJunitRule jmxApi = new PetalsJmxApiJunitRule();

    /**
     * Each test gets its own folder, and files made in it are deleted after the test.
     */
    @Rule
    public final TemporaryFolder tempFolder = new TemporaryFolder();

    protected AbstractTest() {
        PROCESS_INSTANCES.put(PROC_DEF_11, list("process-instance-11-1", "process-instance-11-2"));
        PROCESS_INSTANCES.put(PROC_DEF_12, list("process-instance-12-1"));
        PROCESS_INSTANCES.put(PROC_DEF_21, list("process-instance-21-1", "process-instance-21-2"));
        FLOW_INSTANCES.put("process-instance-11-1", list("flow-instance-11-1-1", "flow-instance-11-1-2"));
        FLOW_INSTANCES.put("process-instance-11-2", list("flow-instance-11-2-1"));
        FLOW_INSTANCES.put("process-instance-12-1", list("flow-instance-12-1-1", "flow-instance-12-1-2"));
        FLOW_INSTANCES.put("process-instance-21-1", list("flow-instance-21-1-1", "flow-instance-21-1-2"));
        FLOW_INSTANCES.put("process-instance-21-2", list("flow-instance-21-2-1"));
    }

    /**
     * List.of gives an immutable list, so copying it into an ArrayList lets a purge remove
     * identifiers from the fixtures.
     */
    private static List<String> list(final String... ids) {
        return new ArrayList<>(List.of(ids));
    }

    /**
     * getOut returns everything printed since the shell was made, so output from several commands
     * in one test adds up.
     */
    protected static class DummyShellWrapper {

        private final StringStreamShell shell = new StringStreamShell();

        public StringStreamShell getShell() {
            return this.shell;
        }

        public String getOut() {
            return this.shell.getOut();
        }
    }
}
