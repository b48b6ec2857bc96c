// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

/** A marker for elements that stand for no source text. */
public interface SyntheticElement extends PsiElement {
}
