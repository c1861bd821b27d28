// Stand-in for the host shell: where a command's output goes, and the connection made on it.
package org.ow2.petals.cli.api.shell;

import java.io.PrintStream;

import org.ow2.petals.jmx.api.JMXClient;

public class Shell {

    private final PrintStream printStream;

    /**
     * The client on the container to which the shell is connected, null when not connected.
     */
    private JMXClient jmxClient;

    public Shell(final PrintStream printStream) {
        this.printStream = printStream;
    }

    public PrintStream getPrintStream() {
        return this.printStream;
    }

    public JMXClient getJMXClient() {
        return this.jmxClient;
    }

    public void setJMXClient(final JMXClient jmxClient) {
        this.jmxClient = jmxClient;
    }
}
