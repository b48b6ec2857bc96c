/*
 * Registers KotlinReferenceProvider for any PSI element with no internal-features gate, unlike the
 * Java contributor.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar

class HdfsKotlinReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(), KotlinReferenceProvider())
  }
}
