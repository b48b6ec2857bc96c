// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.lang;

public interface Commenter {
  String getLineCommentPrefix();
}
