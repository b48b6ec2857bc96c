// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.lang;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A class loader over URLs, asking its parent first. */
public class UrlClassLoader extends URLClassLoader {
  private UrlClassLoader(URL[] urls, ClassLoader parent) { super(urls, parent); }

  public static Builder build() { return new Builder(); }

  public static final class Builder {
    private final List<URL> urls = new ArrayList<>();
    private ClassLoader parent;

    public Builder urls(URL... urls) { this.urls.addAll(Arrays.asList(urls)); return this; }

    public Builder parent(ClassLoader parent) { this.parent = parent; return this; }

    public UrlClassLoader get() { return new UrlClassLoader(urls.toArray(new URL[0]), parent); }
  }
}
