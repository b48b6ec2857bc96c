// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import javax.swing.Icon;

/** A lookup string with its icon, shown text, strike-out and insert handler. */
public final class LookupElementBuilder extends LookupElement {
  private final String lookupString;
  private Icon icon;
  private String presentableText;
  private boolean strikeout;
  private InsertHandler<LookupElement> insertHandler;

  private LookupElementBuilder(String lookupString) { this.lookupString = lookupString; presentableText = lookupString; }

  public static LookupElementBuilder create(String lookupString) { return new LookupElementBuilder(lookupString); }

  public String getLookupString() { return lookupString; }

  public LookupElementBuilder withIcon(Icon icon) { this.icon = icon; return this; }
  public LookupElementBuilder withPresentableText(String text) { presentableText = text; return this; }
  public LookupElementBuilder strikeout() { strikeout = true; return this; }
  public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> handler) { insertHandler = handler; return this; }
}
