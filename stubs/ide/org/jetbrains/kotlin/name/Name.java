// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.name;

public final class Name {
  private final String name;

  private Name(String name) { this.name = name; }

  public String asString() { return name; }

  @Override
  public String toString() { return name; }
}
