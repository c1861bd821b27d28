/*
 * Identifies a process definition by key and version, with equality and hashing on both, so a
 * struct built from command arguments finds the map entry of an equal fixture.
 */
package org.ow2.petals.cli.extension.seflowable.mock;

import java.util.Objects;

/**
 * A process definition: its key and its version.
 */
public class ProcDefStruct {

    private final String key;

    private final String version;

    public ProcDefStruct(final String key, final String version) {
        this.key = key;
        this.version = version;
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof ProcDefStruct other && this.key.equals(other.key) && this.version.equals(other.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.key, this.version);
    }
}
