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

  /**
   * A repeated id silently replaces the earlier action here, whereas the platform's manager
   * reports the duplicate and keeps the first registration.
   */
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
    // Events built here always carry no input event and zero modifiers, unlike those the platform
    // builds from the click or key that triggered them.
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

  /** A toolbar: its actions are updated every 500 ms, and its components rebuilt when the visible actions change. */
  private static final class Toolbar extends JPanel implements ActionToolbar {
    private final String place;
    private final ActionGroup group;
    private JComponent target;
    private final javax.swing.Timer timer;
    private final Map<AnAction, Presentation> presentations = new IdentityHashMap<>();
    private final Map<AnAction, JComponent> components = new IdentityHashMap<>();
    private List<AnAction> shown;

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
    public JComponent getTargetComponent() { return target; }
    public void setOrientation(int o) { if (o == VERTICAL_ORIENTATION) setLayout(new BoxLayout(this, BoxLayout.Y_AXIS)); }

    public void updateActionsImmediately() {
      Component t = target != null ? target : this;
      List<AnAction> visible = new ArrayList<>();
      for (AnAction a : group.getChildren(event(group, place, t, group.getTemplatePresentation().clone()))) collect(a, t, visible);
      if (visible.equals(shown)) return;
      shown = visible;
      presentations.keySet().retainAll(visible);
      components.keySet().retainAll(visible);
      removeAll();
      for (AnAction a : visible) add(a instanceof Separator ? new JSeparator(SwingConstants.VERTICAL) : components.computeIfAbsent(a, this::component));
      revalidate();
      repaint();
    }

    private void collect(AnAction a, Component t, List<AnAction> visible) {
      if (a instanceof Separator) { visible.add(a); return; }
      if (a instanceof ActionGroup && !((ActionGroup) a).isPopup()) {
        for (AnAction c : ((ActionGroup) a).getChildren(event(a, place, t, a.getTemplatePresentation().clone()))) collect(c, t, visible);
        return;
      }
      Presentation p = presentations.computeIfAbsent(a, k -> k.getTemplatePresentation().clone());
      a.update(event(a, place, t, p));
      if (p.isVisible()) visible.add(a);
    }

    private JComponent component(AnAction a) {
      Presentation p = presentations.get(a);
      if (a instanceof com.intellij.openapi.actionSystem.ex.CustomComponentAction)
        return ((com.intellij.openapi.actionSystem.ex.CustomComponentAction) a).createCustomComponent(p, place);
      return new com.intellij.openapi.actionSystem.impl.ActionButton(a, p, place, new Dimension(22, 22));
    }
  }
}
