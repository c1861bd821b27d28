// Stand-in for the host shell's test shell.
package org.ow2.petals.cli.base.junit.shell;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.ow2.petals.cli.api.shell.Shell;

/**
 * A shell whose output is kept as text.
 */
public class StringStreamShell extends Shell {

    private final ByteArrayOutputStream out;

    public StringStreamShell() {
        this(new ByteArrayOutputStream());
    }

    private StringStreamShell(final ByteArrayOutputStream out) {
        super(new PrintStream(out, true));
        this.out = out;
    }

    /**
     * @return what was printed on the shell
     */
    public String getOut() {
        return this.out.toString();
    }
}
