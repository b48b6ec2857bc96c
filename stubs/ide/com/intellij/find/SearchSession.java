// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.find;

import com.intellij.openapi.actionSystem.DataKey;

/** A search bar's session: the search options, the bar, and moving between matches. */
public interface SearchSession {
  DataKey<SearchSession> KEY = DataKey.create("search.replace.session");
  String INCORRECT_REGEX_MESSAGE = "Incorrect regular expression";

  FindModel getFindModel();

  SearchReplaceComponent getComponent();

  void searchForward();

  void searchBackward();

  void close();
}
