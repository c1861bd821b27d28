// Stand-in for the host shell's connection parameters.
package org.ow2.petals.cli.connection;

/**
 * Where a container is reached. The in-memory container of the stand-in asks for no credentials, so the
 * user, the password and the last argument are not kept.
 */
public class AuthenticatedConnectionParametersImpl {

    private final String host;

    private final int port;

    public AuthenticatedConnectionParametersImpl(final String host, final int port, final String username,
            final String password, final String unused) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }
}
