// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.DataManager;
import javax.swing.*;
import java.awt.*;
import java.util.*;
import java.util.List;

/** Actions by id (registered by the host from plugin.xml); toolbars and popup menus built from groups as Swing components. */
public class ActionManager {
  private static final ActionManager INSTANCE = new ActionManager();
  private final Map<String, AnAction> actions = new LinkedHashMap<>();
  private final Map<AnAction, String> ids = new IdentityHashMap<>();

  public static ActionManager getInstance() { return INSTANCE; }

  public synchronized AnAction getAction(String id) { return actions.get(id); }

  public synchronized String getId(AnAction action) { return ids.get(action); }

  public synchronized void registerAction(String id, AnAction action) { actions.put(id, action); ids.put(action, id); }

  public synchronized List<String> getActionIds() { return new ArrayList<>(actions.keySet()); }

  public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) { return new Toolbar(place, group, horizontal); }

  public ActionPopupMenu createActionPopupMenu(String place, ActionGroup group) {
    return new ActionPopupMenu() {
      JComponent target;
      public JPopupMenu getComponent() {
        // with no target component, the menu acts in the context of the component it is shown on
        JPopupMenu menu = new JPopupMenu() {
          @Override
          public void show(Component invoker, int x, int y) {
            if (target == null) { removeAll(); fill(this, group, place, invoker); }
            super.show(invoker, x, y);
          }
        };
        if (target != null) fill(menu, group, place, target);
        return menu;
      }
      public void setTargetComponent(JComponent c) { target = c; }
    };
  }

  static AnActionEvent event(AnAction a, String place, Component target, Presentation p) {
    return new AnActionEvent(null, DataManager.getInstance().getDataContext(target), place, p, INSTANCE, 0);
  }

  /** Fills a menu with the group's visible actions, updated for the target's context. */
  public static void fill(JComponent menu, ActionGroup group, String place, Component target) {
    for (AnAction a : group.getChildren(event(group, place, target, group.getTemplatePresentation().clone()))) {
      if (a instanceof Separator) { menu.add(new JPopupMenu.Separator()); continue; }
      Presentation p = a.getTemplatePresentation().clone();
      AnActionEvent e = event(a, place, target, p);
      a.update(e);
      if (!p.isVisible()) continue;
      if (a instanceof ActionGroup && ((ActionGroup) a).isPopup()) {
        JMenu sub = new JMenu(p.getText());
        fill(sub, (ActionGroup) a, place, target);
        menu.add(sub);
      } else if (a instanceof ActionGroup) {
        fill(menu, (ActionGroup) a, place, target);
      } else {
        JMenuItem item = a instanceof ToggleAction ? new JCheckBoxMenuItem(p.getText(), Boolean.TRUE.equals(p.getClientProperty(ToggleAction.SELECTED_PROPERTY))) : new JMenuItem(p.getText(), p.getIcon());
        item.setEnabled(p.isEnabled());
        Shortcut[] s = a.getShortcutSet().getShortcuts();
        if (s.length > 0 && s[0] instanceof KeyboardShortcut) item.setAccelerator(((KeyboardShortcut) s[0]).getFirstKeyStroke());
        item.addActionListener(ev -> a.actionPerformed(event(a, place, target, p)));
        menu.add(item);
      }
    }
  }

  private static final class Toolbar extends JPanel implements ActionToolbar {
    private final String place;
    private final ActionGroup group;
    private JComponent target;
    private final javax.swing.Timer timer;

    Toolbar(String place, ActionGroup group, boolean horizontal) {
      super(new FlowLayout(FlowLayout.LEFT, 2, 1));
      this.place = place;
      this.group = group;
      setOrientation(horizontal ? HORIZONTAL_ORIENTATION : VERTICAL_ORIENTATION);
      timer = new javax.swing.Timer(500, e -> { if (isShowing()) updateActionsImmediately(); });
      timer.start();
      updateActionsImmediately();
    }

    public JComponent getComponent() { return this; }
    public void setTargetComponent(JComponent c) { target = c; }
    public void setOrientation(int o) { if (o == VERTICAL_ORIENTATION) setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); }

    public void updateActionsImmediately() {
      removeAll();
      Component t = target != null ? target : this;
      for (AnAction a : group.getChildren(event(group, place, t, group.getTemplatePresentation().clone()))) add(a, t);
      revalidate();
      repaint();
    }

    private void add(AnAction a, Component t) {
      if (a instanceof Separator) { add(new JSeparator(SwingConstants.VERTICAL)); return; }
      if (a instanceof ActionGroup && !((ActionGroup) a).isPopup()) {
        for (AnAction c : ((ActionGroup) a).getChildren(event(a, place, t, a.getTemplatePresentation().clone()))) add(c, t);
        return;
      }
      Presentation p = a.getTemplatePresentation().clone();
      a.update(event(a, place, t, p));
      if (!p.isVisible()) return;
      if (a instanceof com.intellij.openapi.actionSystem.ex.CustomComponentAction) {
        add(((com.intellij.openapi.actionSystem.ex.CustomComponentAction) a).createCustomComponent(p, place));
        return;
      }
      com.intellij.openapi.actionSystem.impl.ActionButton b = new com.intellij.openapi.actionSystem.impl.ActionButton(a, p, place, new Dimension(22, 22));
      if (a.displayTextInToolbar()) b.setText(p.getText());
      add(b);
    }
  }
}
