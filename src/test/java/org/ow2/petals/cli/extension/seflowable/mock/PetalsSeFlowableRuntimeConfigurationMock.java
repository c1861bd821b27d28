package org.ow2.petals.cli.extension.seflowable.mock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The runtime configuration of a Flowable service engine component, holding its process instances in memory.
 */
public class PetalsSeFlowableRuntimeConfigurationMock {

    private final Map<ProcDefStruct, List<String>> terminatedProcessInstanceIds = new HashMap<>();

    /**
     * Flow instance identifiers by process instance identifier
     */
    private final Map<String, List<String>> flowInstanceIds = new HashMap<>();

    public Map<ProcDefStruct, List<String>> getTerminatedProcessInstanceIds() {
        return this.terminatedProcessInstanceIds;
    }

    public Map<String, List<String>> getFlowInstanceIds() {
        return this.flowInstanceIds;
    }

    /**
     * @return the flow instances of the purged process instance
     */
    public String[] purgeProcessInstance(final String processInstanceId) {
        this.terminatedProcessInstanceIds.values().forEach(ids -> ids.remove(processInstanceId));
        final List<String> purgedFlowInstanceIds = this.flowInstanceIds.remove(processInstanceId);
        return purgedFlowInstanceIds == null ? new String[0] : purgedFlowInstanceIds.toArray(new String[0]);
    }

    public String[] listProcessInstances(final String processDefinitionKey, final String processDefinitionVersion) {
        return this.terminatedProcessInstanceIds
                .getOrDefault(new ProcDefStruct(processDefinitionKey, processDefinitionVersion), List.of())
                .toArray(new String[0]);
    }
}
