// Stand-in for the IDE platform API: only what the plug-in calls; the one plug-in is the one whose META-INF/plugin.xml is on the class path.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;
import java.io.InputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class PluginManagerCore {
  private static IdeaPluginDescriptor descriptor;

  public static synchronized IdeaPluginDescriptor getPlugin(PluginId id) {
    if (descriptor == null) descriptor = load();
    // Unlike the platform, which knows every installed plug-in, only the id read from plugin.xml
    // on the class path matches; a missing or unreadable file gives null and is reloaded on every
    // call.
    return descriptor != null && id != null && descriptor.getPluginId().equals(id) ? descriptor : null;
  }

  /** Every class belongs to the one plug-in. */
  public static synchronized PluginId getPluginByClassName(String className) {
    if (descriptor == null) descriptor = load();
    return descriptor == null ? null : descriptor.getPluginId();
  }

  private static IdeaPluginDescriptor load() {
    ClassLoader loader = PluginManagerCore.class.getClassLoader();
    try (InputStream in = loader.getResourceAsStream("META-INF/plugin.xml")) {
      if (in == null) return null;
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
      PluginId id = PluginId.getId(text(doc, "id"));
      String version = text(doc, "version");
      return new IdeaPluginDescriptor() {
        public PluginId getPluginId() { return id; }
        public String getVersion() { return version; }
        public ClassLoader getPluginClassLoader() { return loader; }
      };
    }
    catch (Exception e) {
      return null;
    }
  }

  private static String text(Document doc, String tag) {
    NodeList l = doc.getDocumentElement().getElementsByTagName(tag);
    return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
  }
}
