// Stand-in for the IDE's Shell Script plugin API: only what the plug-in calls; shell text is not coloured.
package com.intellij.sh.highlighter;

import com.intellij.openapi.fileTypes.PlainSyntaxHighlighter;

public class ShSyntaxHighlighter extends PlainSyntaxHighlighter {
}
