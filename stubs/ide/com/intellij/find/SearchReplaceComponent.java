// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find;

import com.intellij.find.editorHeaderActions.StatusTextAction;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.actionSystem.impl.ActionButton;
import com.intellij.openapi.project.Project;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A search bar: the search field, the actions that move between matches, the option toggles, a status text and a close button.
 * Enter goes to the next match, Shift+Enter to the previous one, Escape closes. Its actions find the session through its data
 * provider.
 */
public class SearchReplaceComponent extends JPanel implements DataProvider {
  private static final Color NOT_FOUND = new Color(0xFFCCCC);
  private final JTextField searchField = new JTextField(24);
  private final JLabel status = new JLabel();
  private final List<Listener> listeners = new ArrayList<>();
  private final List<JCheckBox> toggles = new ArrayList<>();
  private final DataProvider dataProvider;

  /**
   * This stub only ever calls searchFieldDocumentChanged; the IDE's component also calls the other
   * two.
   */
  public interface Listener {
    void searchFieldDocumentChanged();

    void replaceFieldDocumentChanged();

    void multilineStateChanged();
  }

  private SearchReplaceComponent(Builder b) {
    super(new FlowLayout(FlowLayout.LEFT, 4, 2));
    dataProvider = b.dataProvider;
    add(searchField);
    for (AnAction a : b.primaryActions) add(button(a));
    // Extra actions become plain buttons and check boxes here, and the check boxes refresh only
    // after a click or an update call; the IDE shows them in an action toolbar that updates
    // itself.
    for (AnAction a : b.extraActions) {
      if (a instanceof StatusTextAction) add(status);
      else if (a instanceof ToggleAction) add(toggle(a));
      else add(button(a));
    }
    JButton close = new JButton("\u00D7");
    close.setToolTipText("Close");
    close.addActionListener(e -> b.closeAction.run());
    add(close);
    searchField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { fireSearchChanged(); }
      public void removeUpdate(DocumentEvent e) { fireSearchChanged(); }
      public void changedUpdate(DocumentEvent e) { fireSearchChanged(); }
    });
    bind(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), b.primaryActions.size() > 1 ? b.primaryActions.get(1) : null);
    bind(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_DOWN_MASK), b.primaryActions.isEmpty() ? null : b.primaryActions.get(0));
    searchField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
    searchField.getActionMap().put("close", new AbstractAction() {
      public void actionPerformed(java.awt.event.ActionEvent e) { b.closeAction.run(); }
    });
  }

  private void bind(KeyStroke key, AnAction action) {
    if (action == null) return;
    searchField.getInputMap().put(key, key.toString());
    searchField.getActionMap().put(key.toString(), new AbstractAction() {
      public void actionPerformed(java.awt.event.ActionEvent e) { ActionUtil.perform(action, searchField, ActionPlaces.UNKNOWN, null); }
    });
  }

  private JComponent button(AnAction a) {
    return new ActionButton(a, a.getTemplatePresentation().clone(), ActionPlaces.UNKNOWN, null);
  }

  private JComponent toggle(AnAction a) {
    JCheckBox box = new JCheckBox(a.getTemplatePresentation().getText());
    box.setFocusable(false);
    box.putClientProperty(AnAction.class, a);
    box.addActionListener(e -> {
      ActionUtil.perform(a, box, ActionPlaces.UNKNOWN, null);
      updateToggles();
    });
    toggles.add(box);
    return box;
  }

  private void updateToggles() {
    for (JCheckBox box : toggles) {
      ToggleAction a = (ToggleAction) box.getClientProperty(AnAction.class);
      box.setSelected(a.isSelected(com.intellij.openapi.actionSystem.AnActionEvent.createFromDataContext(
        ActionPlaces.UNKNOWN, null, com.intellij.ide.DataManager.getInstance().getDataContext(box))));
    }
  }

  private void fireSearchChanged() { for (Listener l : new ArrayList<>(listeners)) l.searchFieldDocumentChanged(); }

  /**
   * The project and target component are ignored here, while the IDE's builder keeps both.
   */
  public static Builder buildFor(Project project, JComponent targetComponent) { return new Builder(); }

  public void addListener(Listener listener) { listeners.add(listener); }

  public JTextComponent getSearchTextComponent() { return searchField; }

  /** Shows the given search text (when it differs) and the current options. */
  public void update(String findText, String replaceText, boolean replaceMode, boolean multiline) {
    if (!searchField.getText().equals(findText)) searchField.setText(findText);
    updateToggles();
  }

  public void setStatusText(String text) { status.setText(text); }

  public void setNotFoundBackground() { searchField.setBackground(NOT_FOUND); }

  public void setRegularBackground() { searchField.setBackground(UIManager.getColor("TextField.background")); }

  @Override
  public Object getData(String dataId) { return dataProvider == null ? null : dataProvider.getData(dataId); }

  public static class Builder {
    private final List<AnAction> primaryActions = new ArrayList<>();
    private final List<AnAction> extraActions = new ArrayList<>();
    private Runnable closeAction = () -> { };
    private DataProvider dataProvider;

    public Builder addPrimarySearchActions(AnAction... actions) {
      primaryActions.addAll(Arrays.asList(actions));
      return this;
    }

    public Builder addExtraSearchActions(AnAction... actions) {
      extraActions.addAll(Arrays.asList(actions));
      return this;
    }

    public Builder withCloseAction(Runnable action) {
      closeAction = action;
      return this;
    }

    public Builder withDataProvider(DataProvider provider) {
      dataProvider = provider;
      return this;
    }

    public SearchReplaceComponent build() { return new SearchReplaceComponent(this); }
  }
}
