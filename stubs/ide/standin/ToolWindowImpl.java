// Stand-in for the IDE host (the launcher's part): only what the plug-in needs. A tool window: a content manager shown beside the editor.
package standin;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.ui.content.ContentManager;
import com.intellij.ui.content.impl.ContentManagerImpl;
import javax.swing.*;
import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.List;

public class ToolWindowImpl implements com.intellij.openapi.wm.ex.ToolWindowEx {
  private final String id;
  private final ToolWindowAnchor anchor;
  private final ContentManagerImpl contents = new ContentManagerImpl();
  private final JPanel component = new JPanel(new BorderLayout());
  private final JLabel titleLabel = new JLabel();
  private final JPanel titleActions = new JPanel(new BorderLayout());
  private String stripeTitle;
  private String title;
  private Icon icon;
  private boolean available = true;
  Runnable onFirstShow;
  Runnable onChange = () -> { };
  private boolean visible;

  ToolWindowImpl(String id, ToolWindowAnchor anchor) {
    this.id = id;
    this.anchor = anchor;
    stripeTitle = id;
    JPanel header = new JPanel(new BorderLayout());
    header.add(titleLabel, BorderLayout.WEST);
    header.add(titleActions, BorderLayout.EAST);
    titleLabel.setText(id);
    component.add(header, BorderLayout.NORTH);
    component.add(contents.getComponent(), BorderLayout.CENTER);
  }

  public String getId() { return id; }
  public ContentManager getContentManager() { return contents; }
  public JComponent getComponent() { return component; }
  public String getStripeTitle() { return stripeTitle; }
  public void setStripeTitle(String t) { stripeTitle = t; titleLabel.setText(t); onChange.run(); }
  public String getTitle() { return title; }
  public void setTitle(String t) { title = t; titleLabel.setText(stripeTitle + (t == null || t.isEmpty() ? "" : ": " + t)); }
  public void setIcon(Icon i) { icon = i; }
  public Icon getIcon() { return icon; }
  public void setTitleActions(AnAction... actions) { setTitleActions(Arrays.asList(actions)); }

  public void setTitleActions(List<? extends AnAction> actions) {
    titleActions.removeAll();
    titleActions.add(ActionManager.getInstance().createActionToolbar(ActionPlaces.TOOLWINDOW_TITLE, new DefaultActionGroup(actions), true).getComponent());
    titleActions.revalidate();
  }

  public void show(Runnable r) { activate(r); }
  public void show() { activate(null); }

  public void activate(Runnable r) {
    if (onFirstShow != null) { Runnable f = onFirstShow; onFirstShow = null; f.run(); }
    visible = true;
    onChange.run();
    if (r != null) r.run();
  }

  public void hide(Runnable r) { visible = false; onChange.run(); if (r != null) r.run(); }
  public boolean isVisible() { return visible; }
  public boolean isAvailable() { return available; }
  public void setAvailable(boolean a, Runnable r) { available = a; onChange.run(); if (r != null) r.run(); }
  public void setAvailable(boolean a) { setAvailable(a, null); }
  public ToolWindowAnchor getAnchor() { return anchor; }
}
