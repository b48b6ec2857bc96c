// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.content;

import javax.swing.JComponent;

public class ContentFactory {
  public static final Service SERVICE = new Service();
  private static final ContentFactory INSTANCE = new ContentFactory();

  public static final class Service {
    public ContentFactory getInstance() { return INSTANCE; }
  }

  /**
   * This stub hands out one static instance, whereas the platform looks the factory up as an
   * application service.
   */
  public static ContentFactory getInstance() { return INSTANCE; }

  public Content createContent(JComponent component, String displayName, boolean isLockable) {
    return new com.intellij.ui.content.impl.ContentImpl(component, displayName, isLockable);
  }
}
