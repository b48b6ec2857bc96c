// Stand-in for the IDE's Java plugin PSI API: only what the plug-in calls.
package com.intellij.psi;

public interface PsiExpression extends PsiElement {
}
