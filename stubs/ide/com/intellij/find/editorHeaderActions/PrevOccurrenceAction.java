// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find.editorHeaderActions;

import com.intellij.find.SearchSession;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class PrevOccurrenceAction extends AnAction {
  /**
   * The description names Shift+Enter, yet this stub registers no shortcut set for the action.
   */
  public PrevOccurrenceAction() { super("\u2191"); getTemplatePresentation().setDescription("Previous Occurrence (Shift+Enter)"); }

  @Override
  public void update(AnActionEvent e) { e.getPresentation().setEnabled(e.getData(SearchSession.KEY) != null); }

  @Override
  public void actionPerformed(AnActionEvent e) {
    SearchSession session = e.getData(SearchSession.KEY);
    if (session != null) session.searchBackward();
  }
}
