// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.passwordSafe;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import java.util.concurrent.ConcurrentHashMap;

/** Credentials kept in memory for the run. */
public class PasswordSafe {
  private static final PasswordSafe INSTANCE = new PasswordSafe();
  private final ConcurrentHashMap<String, Credentials> store = new ConcurrentHashMap<>();

  public static PasswordSafe getInstance() { return INSTANCE; }

  /** The same instance, for callers that read it as a property. */
  public static final PasswordSafe instance = INSTANCE;

  public Credentials get(CredentialAttributes attributes) { return store.get(attributes.getServiceName()); }

  public void set(CredentialAttributes attributes, Credentials credentials) {
    if (credentials == null) store.remove(attributes.getServiceName()); else store.put(attributes.getServiceName(), credentials);
  }

  public String getPassword(CredentialAttributes attributes) { Credentials c = get(attributes); return c == null ? null : c.getPasswordAsString(); }

  public void setPassword(CredentialAttributes attributes, String password) { set(attributes, password == null ? null : new Credentials(attributes.getUserName(), password)); }
}
