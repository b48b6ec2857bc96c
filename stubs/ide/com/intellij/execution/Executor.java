// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.execution;

/** How a configuration is run; the stand-in host has one, Run. */
public class Executor {
  private final String id;

  public Executor(String id) { this.id = id; }

  public String getId() { return id; }
}
