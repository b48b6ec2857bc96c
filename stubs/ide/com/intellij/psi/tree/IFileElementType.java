// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

/** The type of a file's root node. */
public class IFileElementType extends IElementType {
  public IFileElementType(Language language) { super("FILE", language); }
}
