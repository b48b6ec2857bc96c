// Stand-in for the IDE platform API: only what the plug-in calls. Extensions keyed by language (or file type) as plugin.xml registers them.
package com.intellij.lang;

import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LanguageExtension<T> {
  private static final Map<String, List<Object>> cache = new HashMap<>();
  /** The root of plugin.xml, read on the first lookup. */
  private static Element plugin;
  private final String name;

  public LanguageExtension(String name) { this.name = name; }

  public T forLanguage(Language language) {
    List<T> all = allForLanguage(language);
    return all.isEmpty() ? null : all.get(0);
  }

  public List<T> allForLanguage(Language language) { return language == null ? List.of() : forKey(name, "language", language.getID()); }

  /**
   * The extensions of the point whose attribute has the value (all of them for a null attribute), created once each (no-argument
   * constructor or INSTANCE); the class is an attribute or, as for intentions, a className element.
   */
  @SuppressWarnings("unchecked")
  public static synchronized <T> List<T> forKey(String pointName, String attribute, String value) {
    String key = pointName + "#" + attribute + "=" + value;
    List<Object> found = cache.get(key);
    if (found == null) {
      found = new ArrayList<>();
      try {
        if (plugin == null) plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(LanguageExtension.class.getResourceAsStream("/META-INF/plugin.xml")).getDocumentElement();
        for (Node ext = plugin.getFirstChild(); ext != null; ext = ext.getNextSibling()) {
          if (!(ext instanceof Element) || !((Element) ext).getTagName().equals("extensions")) continue;
          String ns = ((Element) ext).getAttribute("defaultExtensionNs");
          for (Node n = ext.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            if (!(ns + "." + e.getTagName()).equals(pointName) || attribute != null && !value.equals(e.getAttribute(attribute))) continue;
            for (String a : new String[]{"implementationClass", "implementation", "factoryClass", "className"}) {
              String name = e.hasAttribute(a) ? e.getAttribute(a) : null;
              for (Node c = e.getFirstChild(); name == null && c != null; c = c.getNextSibling())
                if (c instanceof Element && ((Element) c).getTagName().equals(a)) name = c.getTextContent().trim();
              if (name == null) continue;
              Class<?> c = Class.forName(name, true, LanguageExtension.class.getClassLoader());
              Object o;
              try { o = c.getField("INSTANCE").get(null); }
              catch (NoSuchFieldException x) { o = c.getDeclaredConstructor().newInstance(); }
              found.add(o);
              break;
            }
          }
        }
      } catch (Exception e) {
        throw new IllegalStateException("Cannot read the extensions " + key, e);
      }
      cache.put(key, found);
    }
    return (List<T>) found;
  }
}
