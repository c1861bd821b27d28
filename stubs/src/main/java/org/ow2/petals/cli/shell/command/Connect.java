// Stand-in for the host shell's connect command.
package org.ow2.petals.cli.shell.command;

import java.io.IOException;

import org.ow2.petals.cli.api.shell.Shell;
import org.ow2.petals.cli.connection.AuthenticatedConnectionParametersImpl;
import org.ow2.petals.jmx.api.JMXClient;

/**
 * Opens a JMX client on a container and keeps it on the shell.
 */
public class Connect {

    private Shell shell;

    public void setShell(final Shell shell) {
        this.shell = shell;
    }

    /**
     * @param unused
     *            not used by the stand-in
     */
    public void connect(final AuthenticatedConnectionParametersImpl parameters, final boolean unused)
            throws IOException {
        this.shell.setJMXClient(JMXClient.connect(parameters.getHost(), parameters.getPort()));
    }
}
