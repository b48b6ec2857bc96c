// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.net;

/** The IDE's proxy settings; the proxy counts as on once a host is set. */
public class HttpConfigurable {
  private static final HttpConfigurable INSTANCE = new HttpConfigurable();

  public boolean PROXY_TYPE_IS_SOCKS;
  public String PROXY_HOST = "";
  public int PROXY_PORT = 80;
  private String proxyLogin;
  private String proxyPassword;

  public static HttpConfigurable getInstance() { return INSTANCE; }

  /** Opens the IDE's proxy settings; true when they were changed. */
  public static boolean editConfigurable(javax.swing.JComponent parent) {
    com.intellij.openapi.options.ShowSettingsUtil.getInstance().showSettingsDialog(null, "HTTP Proxy");
    return false;
  }

  public boolean isHttpProxyEnabledForUrl(String url) { return PROXY_HOST != null && !PROXY_HOST.isEmpty(); }

  public String getProxyLogin() { return proxyLogin; }

  public String getPlainProxyPassword() { return proxyPassword; }
}
