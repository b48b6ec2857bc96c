// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.projectView;

import com.intellij.ui.SimpleTextAttributes;
import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

/** How a tree node shows: text (plain, or fragments with attributes), icon and tooltip. */
public class PresentationData {
  private String presentableText;
  private final List<String> fragments = new ArrayList<>();
  private SimpleTextAttributes attributes;
  private Icon icon;
  private String tooltip;
  private boolean changed;

  public String getPresentableText() { return presentableText; }

  public void setPresentableText(String text) { presentableText = text; }

  public void addText(String text, SimpleTextAttributes attributes) { fragments.add(text); this.attributes = attributes; }

  /** The plain text, or the fragments joined when there is none. */
  public String getText() { return presentableText != null ? presentableText : String.join("", fragments); }

  public SimpleTextAttributes getAttributes() { return attributes; }

  public Icon getIcon(boolean open) { return icon; }

  public Icon getIcon() { return icon; }

  public void setIcon(Icon icon) { this.icon = icon; }

  public String getTooltip() { return tooltip; }

  public void setTooltip(String tooltip) { this.tooltip = tooltip; }

  public boolean isChanged() { return changed; }

  public void setChanged(boolean changed) { this.changed = changed; }

  public void clear() { presentableText = null; fragments.clear(); attributes = null; icon = null; tooltip = null; }
}
