// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.util;

import org.jdom.Element;

/** Fields stored as <option name="..." value="..."/> children. */
public final class JDOMExternalizerUtil {
  public static void writeField(Element element, String name, String value) {
    element.addContent(new Element("option").setAttribute("name", name).setAttribute("value", value == null ? "" : value));
  }

  public static String readField(Element element, String name, String defaultValue) {
    for (Object o : element.getChildren("option")) {
      Element e = (Element) o;
      if (name.equals(e.getAttributeValue("name"))) return e.getAttributeValue("value");
    }
    return defaultValue;
  }
}
