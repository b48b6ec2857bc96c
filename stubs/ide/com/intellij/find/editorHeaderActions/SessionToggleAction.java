// Stand-in for the IDE platform API: only what the plug-in calls. An option of the session's find model as a check item.
package com.intellij.find.editorHeaderActions;

import com.intellij.find.FindModel;
import com.intellij.find.SearchSession;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

abstract class SessionToggleAction extends ToggleAction {
  private final Predicate<FindModel> getter;
  private final BiConsumer<FindModel, Boolean> setter;

  SessionToggleAction(String text, Predicate<FindModel> getter, BiConsumer<FindModel, Boolean> setter) {
    super(text);
    this.getter = getter;
    this.setter = setter;
  }

  @Override
  public boolean isSelected(AnActionEvent e) {
    SearchSession session = e.getData(SearchSession.KEY);
    return session != null && getter.test(session.getFindModel());
  }

  @Override
  public void setSelected(AnActionEvent e, boolean state) {
    SearchSession session = e.getData(SearchSession.KEY);
    if (session != null) setter.accept(session.getFindModel(), state);
  }
}
