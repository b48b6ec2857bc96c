// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import javax.swing.JComponent;

public interface ContentManager extends Disposable {
  void addContent(Content content);
  void addContent(Content content, int order);
  boolean removeContent(Content content, boolean dispose);
  void removeAllContents(boolean dispose);
  Content[] getContents();
  int getContentCount();
  Content getContent(int index);
  Content getContent(JComponent component);
  Content findContent(String displayName);
  Content getSelectedContent();
  void setSelectedContent(Content content);
  void setSelectedContent(Content content, boolean requestFocus);
  void requestFocus(Content content, boolean forced);
  int getIndexOfContent(Content content);
  ContentFactory getFactory();
  JComponent getComponent();
  void addContentManagerListener(ContentManagerListener listener);
  void removeContentManagerListener(ContentManagerListener listener);
}
