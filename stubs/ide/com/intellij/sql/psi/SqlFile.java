// Stand-in for the IDE's database plugin API: only what the plug-in calls.
package com.intellij.sql.psi;

import com.intellij.psi.PsiFile;

public interface SqlFile extends PsiFile {
}
