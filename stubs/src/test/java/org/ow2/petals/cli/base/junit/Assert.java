// Stand-in for the host shell's test assertions on command exceptions.
package org.ow2.petals.cli.base.junit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.ow2.petals.cli.api.command.exception.CommandInvalidArgumentException;
import org.ow2.petals.cli.api.command.exception.CommandMissingArgumentException;
import org.ow2.petals.cli.api.command.exception.CommandMissingOptionsException;

public final class Assert {

    private Assert() {
    }

    public static void assertCommandInvalidArgumentException(final CommandInvalidArgumentException e,
            final String expectedArgumentName, final String expectedArgumentValue) {
        assertEquals("Invalid option", expectedArgumentName, e.getArgumentName());
        assertEquals("Invalid value", expectedArgumentValue, e.getArgumentValue());
    }

    public static void assertCommandMissingArgumentException(final CommandMissingArgumentException e,
            final String expectedOptionName) {
        assertEquals("Option without value", expectedOptionName, e.getOptionName());
    }

    public static void assertCommandMissingOptionsException(final CommandMissingOptionsException e,
            final String[] expectedMissingOptions) {
        assertArrayEquals("Missing options", expectedMissingOptions, e.getMissingOptions());
    }
}
