// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ui.content.impl;

import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.*;
import javax.swing.*;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/** Contents as tabs of a JTabbedPane (one content shows without tabs). */
public class ContentManagerImpl implements ContentManager {
  private final List<Content> contents = new ArrayList<>();
  private final List<ContentManagerListener> listeners = new ArrayList<>();
  private final JPanel panel = new JPanel(new BorderLayout());
  private final JTabbedPane tabs = new JTabbedPane();
  private Content selected;

  public ContentManagerImpl() {
    tabs.addChangeListener(e -> {
      int i = tabs.getSelectedIndex();
      if (i >= 0 && i < contents.size() && contents.get(i) != selected) select(contents.get(i));
    });
  }

  public void addContent(Content c) { addContent(c, contents.size()); }

  public void addContent(Content c, int order) {
    int i = order < 0 || order > contents.size() ? contents.size() : order;
    contents.add(i, c);
    if (c instanceof ContentImpl) ((ContentImpl) c).setManager(this);
    layout();
    for (ContentManagerListener l : new ArrayList<>(listeners)) l.contentAdded(new ContentManagerEvent(this, c, i, ContentManagerEvent.ContentOperation.add));
    if (selected == null) setSelectedContent(c);
  }

  public boolean removeContent(Content c, boolean dispose) {
    int i = contents.indexOf(c);
    if (i < 0) return false;
    contents.remove(i);
    if (selected == c) selected = null;
    layout();
    for (ContentManagerListener l : new ArrayList<>(listeners)) l.contentRemoved(new ContentManagerEvent(this, c, i, ContentManagerEvent.ContentOperation.remove));
    if (dispose) Disposer.dispose(c);
    if (selected == null && !contents.isEmpty()) setSelectedContent(contents.get(Math.max(0, i - 1)));
    return true;
  }

  public void removeAllContents(boolean dispose) { for (Content c : getContents()) removeContent(c, dispose); }
  public Content[] getContents() { return contents.toArray(new Content[0]); }
  public int getContentCount() { return contents.size(); }
  public Content getContent(int index) { return index >= 0 && index < contents.size() ? contents.get(index) : null; }
  public Content getContent(JComponent component) { for (Content c : contents) if (c.getComponent() == component) return c; return null; }
  public Content findContent(String name) { for (Content c : contents) if (name.equals(c.getDisplayName())) return c; return null; }
  public Content getSelectedContent() { return selected; }
  public void setSelectedContent(Content c) { select(c); }
  /**
   * The requestFocus flag is ignored in this stub, whereas the platform moves focus to the content
   * when it is true.
   */
  public void setSelectedContent(Content c, boolean requestFocus) { select(c); }
  public void requestFocus(Content c, boolean forced) { if (c != null && c.getPreferredFocusableComponent() != null) c.getPreferredFocusableComponent().requestFocusInWindow(); }
  public int getIndexOfContent(Content c) { return contents.indexOf(c); }
  public ContentFactory getFactory() { return ContentFactory.getInstance(); }
  public JComponent getComponent() { return panel; }
  public void addContentManagerListener(ContentManagerListener l) { listeners.add(l); }
  public void removeContentManagerListener(ContentManagerListener l) { listeners.remove(l); }
  public void dispose() { removeAllContents(true); }

  private void select(Content c) {
    if (c == null || !contents.contains(c)) return;
    selected = c;
    int i = contents.indexOf(c);
    if (contents.size() > 1 && tabs.getSelectedIndex() != i) tabs.setSelectedIndex(i);
    // Every selection event here carries the add operation for the new content only; the platform
    // also reports the content that lost selection, with the remove operation.
    for (ContentManagerListener l : new ArrayList<>(listeners)) l.selectionChanged(new ContentManagerEvent(this, c, i, ContentManagerEvent.ContentOperation.add));
  }

  void titlesChanged() { for (int i = 0; i < contents.size() && i < tabs.getTabCount(); i++) tabs.setTitleAt(i, String.valueOf(contents.get(i).getDisplayName())); }

  private void layout() {
    panel.removeAll();
    tabs.removeAll();
    if (contents.size() == 1) panel.add(contents.get(0).getComponent(), BorderLayout.CENTER);
    else if (!contents.isEmpty()) {
      for (Content c : contents) tabs.addTab(String.valueOf(c.getDisplayName()), c.getComponent());
      if (selected != null) tabs.setSelectedIndex(contents.indexOf(selected));
      panel.add(tabs, BorderLayout.CENTER);
    }
    panel.revalidate();
    panel.repaint();
  }
}
