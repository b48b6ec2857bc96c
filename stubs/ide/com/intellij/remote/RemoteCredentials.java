// Stand-in for the IDE platform API (remote credentials): only what the plug-in calls.
package com.intellij.remote;

public interface RemoteCredentials {
  String getHost();

  int getPort();

  String getLiteralPort();

  String getUserName();

  String getPassword();

  String getPassphrase();

  AuthType getAuthType();

  String getPrivateKeyFile();

  boolean isStorePassword();

  boolean isStorePassphrase();
}
