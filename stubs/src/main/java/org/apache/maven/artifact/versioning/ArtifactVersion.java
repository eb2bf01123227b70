// Stand-in for Maven's ArtifactVersion: a comparable version, printed as written.
package org.apache.maven.artifact.versioning;

public interface ArtifactVersion extends Comparable<ArtifactVersion> {
    int getMajorVersion();

    int getMinorVersion();

    int getIncrementalVersion();

    String getQualifier();
}
