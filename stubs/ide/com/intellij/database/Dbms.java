// Stand-in for the database tool API: only what the plug-in calls.
package com.intellij.database;

public final class Dbms {
  public static final Dbms SPARK = new Dbms("SPARK");
  private final String name;

  private Dbms(String name) { this.name = name; }

  @Override public String toString() { return name; }
}
