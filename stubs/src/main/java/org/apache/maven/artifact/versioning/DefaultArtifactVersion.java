// Stand-in for Maven's DefaultArtifactVersion: "major.minor.incremental[-qualifier]" parsed for comparison, printed as given.
package org.apache.maven.artifact.versioning;

import java.util.Objects;

public class DefaultArtifactVersion implements ArtifactVersion {
    private final String text;
    private final int[] numbers = new int[3];
    private final String qualifier;

    public DefaultArtifactVersion(String version) {
        this.text = Objects.requireNonNull(version, "version");
        int dash = version.indexOf('-');
        String numeric = dash < 0 ? version : version.substring(0, dash);
        this.qualifier = dash < 0 ? null : version.substring(dash + 1);
        String[] parts = numeric.split("\\.");
        for (int i = 0; i < Math.min(3, parts.length); i++) {
            try {
                numbers[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                numbers[i] = 0; // non-numeric segment: compared as 0, still printed as written
            }
        }
    }

    @Override
    public int getMajorVersion() {
        return numbers[0];
    }

    @Override
    public int getMinorVersion() {
        return numbers[1];
    }

    @Override
    public int getIncrementalVersion() {
        return numbers[2];
    }

    @Override
    public String getQualifier() {
        return qualifier;
    }

    @Override
    public int compareTo(ArtifactVersion other) {
        int c = Integer.compare(getMajorVersion(), other.getMajorVersion());
        if (c == 0) c = Integer.compare(getMinorVersion(), other.getMinorVersion());
        if (c == 0) c = Integer.compare(getIncrementalVersion(), other.getIncrementalVersion());
        if (c != 0) return c;
        // A release sorts after any qualified (pre-release) build of the same numbers.
        String q = other.getQualifier();
        if (qualifier == null || q == null) return qualifier == null ? (q == null ? 0 : 1) : -1;
        // Qualifiers compare as plain, case-sensitive strings, while Maven's class orders known
        // qualifiers by meaning, so here 1.0-SNAPSHOT sorts before 1.0-beta, the reverse of Maven.
        return qualifier.compareTo(q);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArtifactVersion v && compareTo(v) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(numbers[0], numbers[1], numbers[2], qualifier);
    }

    @Override
    public String toString() {
        return text;
    }
}
