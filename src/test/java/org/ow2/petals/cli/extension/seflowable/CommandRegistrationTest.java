/*
 * Loads every Command that ServiceLoader finds on the classpath and checks that their names are
 * exactly the two commands, so a missing or extra registration fails.
 */
package org.ow2.petals.cli.extension.seflowable;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;
import java.util.ServiceLoader;

import org.junit.Test;
import org.ow2.petals.cli.api.command.Command;

/**
 * The host finds the extension's commands through the service file.
 */
public class CommandRegistrationTest {

    @Test
    public void bothCommandsRegistered() {
        final Set<String> names = new HashSet<>();
        ServiceLoader.load(Command.class).forEach(command -> names.add(command.getName()));
        assertEquals(Set.of("purge-process-instance", "list-process-instances"), names);
    }
}
