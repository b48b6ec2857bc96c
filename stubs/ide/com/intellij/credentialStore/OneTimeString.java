// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.credentialStore;

/** A password; toString gives its text. */
public final class OneTimeString {
  private final String value;

  public OneTimeString(String value) { this.value = value; }

  public char[] getChars() { return value.toCharArray(); }

  @Override
  public String toString() { return value; }
}
