// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.net.ssl;

import javax.net.ssl.SSLContext;
import java.security.NoSuchAlgorithmException;

/** The JVM's default SSL context, i.e. its default trust store. */
public class CertificateManager {
  private static final CertificateManager INSTANCE = new CertificateManager();

  public static CertificateManager getInstance() { return INSTANCE; }

  public SSLContext getSslContext() {
    try { return SSLContext.getDefault(); }
    catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
  }
}
