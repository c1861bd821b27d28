org.ow2.petals.cli.extension.seflowable.PurgeProcessInstance
org.ow2.petals.cli.extension.seflowable.ListProcessInstances
