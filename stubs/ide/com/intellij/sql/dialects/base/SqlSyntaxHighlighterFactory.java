// Stand-in for the IDE's database plugin API: only what the plug-in calls; SQL text is not coloured.
package com.intellij.sql.dialects.base;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.PlainSyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class SqlSyntaxHighlighterFactory {
  public static SyntaxHighlighter getSyntaxHighlighter(Language dialect, Project project, VirtualFile file) { return new PlainSyntaxHighlighter(); }
}
