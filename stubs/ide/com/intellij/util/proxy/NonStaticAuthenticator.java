// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.proxy;

import java.net.PasswordAuthentication;

/** An authenticator CommonProxy asks on the JVM's behalf, told the host and port being connected. */
public abstract class NonStaticAuthenticator {
  private String requestingHost;
  private int requestingPort;

  public abstract PasswordAuthentication getPasswordAuthentication();

  public String getRequestingHost() { return requestingHost; }

  public int getRequestingPort() { return requestingPort; }

  void setRequesting(String host, int port) { requestingHost = host; requestingPort = port; }
}
