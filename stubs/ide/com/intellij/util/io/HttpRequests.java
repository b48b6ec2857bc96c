// Stand-in for the IDE platform API: only what the plug-in calls. Only loopback hosts are reached: any other host fails as if offline.
package com.intellij.util.io;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequests {
  public static RequestBuilder request(String url) { return new RequestBuilder(url); }

  public static final class RequestBuilder {
    private final String url;

    RequestBuilder(String url) { this.url = url; }

    /** Connects and returns the response code. */
    public int tryConnect() throws IOException {
      URL u = new URL(url);
      String host = u.getHost();
      if (!host.equals("localhost") && !host.startsWith("127.") && !host.equals("[::1]")) throw new IOException("Offline: " + u.getHost() + " is not reachable");
      HttpURLConnection c = (HttpURLConnection) u.openConnection();
      try {
        return c.getResponseCode();
      }
      finally {
        c.disconnect();
      }
    }
  }
}
