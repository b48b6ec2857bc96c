// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.credentialStore;

import java.util.Objects;

public final class Credentials {
  private final String userName;
  private final String password;

  public Credentials(String userName, String password) { this.userName = userName; this.password = password; }

  public Credentials(String userName) { this(userName, (String) null); }

  public Credentials(String userName, char[] password) { this(userName, password == null ? null : new String(password)); }

  public Credentials(String userName, OneTimeString password) { this(userName, password == null ? null : password.toString()); }

  public String getUserName() { return userName; }

  public String getPasswordAsString() { return password; }

  /**
   * Each call wraps the stored text in a new OneTimeString, whereas the platform's Credentials
   * hands back the one OneTimeString it holds.
   */
  public OneTimeString getPassword() { return password == null ? null : new OneTimeString(password); }

  @Override
  public boolean equals(Object o) {
    return o instanceof Credentials && Objects.equals(userName, ((Credentials) o).userName) && Objects.equals(password, ((Credentials) o).password);
  }

  @Override
  public int hashCode() { return Objects.hash(userName, password); }
}
