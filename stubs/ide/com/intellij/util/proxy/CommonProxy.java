// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Installs one JVM-wide Authenticator that asks the custom authenticators, in no set order, for the first answer. */
public class CommonProxy {
  private static final CommonProxy INSTANCE = new CommonProxy();
  private final Map<String, NonStaticAuthenticator> custom = new ConcurrentHashMap<>();

  private CommonProxy() {
    Authenticator.setDefault(new Authenticator() {
      @Override
      protected PasswordAuthentication getPasswordAuthentication() {
        for (NonStaticAuthenticator auth : custom.values()) {
          synchronized (auth) {
            auth.setRequesting(getRequestingHost(), getRequestingPort());
            PasswordAuthentication result = auth.getPasswordAuthentication();
            if (result != null) return result;
          }
        }
        return null;
      }
    });
  }

  public static CommonProxy getInstance() { return INSTANCE; }

  public void setCustomAuth(String id, NonStaticAuthenticator auth) { custom.put(id, auth); }

  public void removeCustom(String id) { custom.remove(id); }
}
