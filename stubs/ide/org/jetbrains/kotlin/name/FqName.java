// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.name;

public final class FqName {
  private final String fqName;

  public FqName(String fqName) { this.fqName = fqName; }

  public String asString() { return fqName; }

  @Override
  public String toString() { return fqName; }
}
