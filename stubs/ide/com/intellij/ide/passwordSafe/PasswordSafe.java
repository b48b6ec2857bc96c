// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.passwordSafe;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.openapi.diagnostic.Logger;
import java.io.*;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/** Credentials kept for the run; the launcher reads them from and saves them to the config folder, as the other settings. */
public class PasswordSafe {
  private static final Logger LOG = Logger.getInstance(PasswordSafe.class);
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

  /** The launcher's part: reads the credentials saved in the file ("user." and "password." before the service name). */
  public void load(File f) {
    if (!f.exists()) return;
    Properties p = new Properties();
    try (InputStream in = new FileInputStream(f)) {
      p.load(in);
    } catch (IOException e) {
      LOG.warn("Cannot read " + f, e);
    }
    for (String k : p.stringPropertyNames()) {
      String name = k.substring(k.indexOf('.') + 1);
      store.put(name, new Credentials(p.getProperty("user." + name), p.getProperty("password." + name)));
    }
  }

  /** The launcher's part: saves the credentials to the file. */
  public void save(File f) {
    Properties p = new Properties();
    store.forEach((name, c) -> {
      if (c.getUserName() != null) p.setProperty("user." + name, c.getUserName());
      if (c.getPasswordAsString() != null) p.setProperty("password." + name, c.getPasswordAsString());
    });
    f.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(f)) {
      p.store(out, null);
    } catch (IOException e) {
      LOG.warn("Cannot write " + f, e);
    }
  }
}
