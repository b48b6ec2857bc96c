// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AnAction {
  private final Presentation templatePresentation = new Presentation();
  private ShortcutSet shortcutSet = CustomShortcutSet.EMPTY;

  public AnAction() { }

  public AnAction(Icon icon) { this(null, null, icon); }

  public AnAction(String text) { this(text, null, null); }

  public AnAction(String text, String description, Icon icon) {
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  public abstract void actionPerformed(AnActionEvent e);

  public void update(AnActionEvent e) { }

  public final Presentation getTemplatePresentation() { return templatePresentation; }

  public ShortcutSet getShortcutSet() { return shortcutSet; }

  public final void setShortcutSet(ShortcutSet set) { shortcutSet = set; }

  public final void registerCustomShortcutSet(ShortcutSet set, JComponent component) {
    shortcutSet = set;
    ActionUtil.registerShortcuts(this, set, component);
  }

  /** Registers the action's own shortcuts on the component. */
  public final void registerCustomShortcutSet(JComponent component, com.intellij.openapi.Disposable parentDisposable) {
    ActionUtil.registerShortcuts(this, shortcutSet, component);
  }

  public boolean isDumbAware() { return true; }

  /** Whether performing runs in a transaction; the stand-in has none, so it changes nothing. */
  public boolean startInTransaction() { return false; }

  public boolean displayTextInToolbar() { return false; }

  @Override
  public String toString() { return String.valueOf(templatePresentation.getText()); }
}
