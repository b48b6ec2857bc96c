// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.util.ui;

import java.awt.datatransfer.StringSelection;

/** Plain text for the clipboard. */
public class TextTransferable extends StringSelection {
  public TextTransferable(CharSequence text) { super(text.toString()); }
}
