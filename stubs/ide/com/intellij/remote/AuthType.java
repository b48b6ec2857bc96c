// Stand-in for the IDE platform API (remote credentials): only what the plug-in calls.
package com.intellij.remote;

public enum AuthType {
  PASSWORD("Password"), KEY_PAIR("Key pair"), OPEN_SSH("OpenSSH config and authentication agent");

  private final String displayName;

  AuthType(String displayName) { this.displayName = displayName; }

  public String getDisplayName() { return displayName; }
}
