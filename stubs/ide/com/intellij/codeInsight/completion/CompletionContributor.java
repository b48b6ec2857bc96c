// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import java.util.ArrayList;
import java.util.List;

/** Runs the providers whose pattern accepts the completion position. */
public abstract class CompletionContributor {
  private final List<Object[]> providers = new ArrayList<>();

  public void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
    providers.add(new Object[]{type, place, provider});
  }

  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    for (Object[] p : providers)
      if (((ElementPattern<?>) p[1]).accepts(parameters.getPosition()))
        ((CompletionProvider<CompletionParameters>) p[2]).addCompletions(parameters, new ProcessingContext(), result);
  }
}
