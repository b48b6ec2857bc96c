// Stand-in for the IDE's web deployment plug-in API (uploads over SFTP with sshj): only what the plug-in calls.
package com.jetbrains.plugins.webDeployment.config;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.credentialStore.OneTimeString;
import com.intellij.ide.passwordSafe.PasswordSafe;

/** A server's login, kept in the PasswordSafe. */
public final class WebDeploymentCredentialHelper {
  public static void saveCredentials(WebServerConfig server, String userName, OneTimeString password, boolean storePassword) {
    PasswordSafe.getInstance().set(attributes(server), new Credentials(userName, storePassword ? password : null));
  }

  public static Credentials getCredentials(WebServerConfig server) { return PasswordSafe.getInstance().get(attributes(server)); }

  private static CredentialAttributes attributes(WebServerConfig server) { return new CredentialAttributes("WebDeployment " + server.getId()); }
}
