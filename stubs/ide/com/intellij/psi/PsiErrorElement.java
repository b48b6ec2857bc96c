// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
}
