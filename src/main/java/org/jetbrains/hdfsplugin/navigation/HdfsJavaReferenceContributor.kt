/*
 * Registers JavaReferenceProvider for PSI elements, but only if internal features are enabled when
 * registration runs. The flag is read once per registration call.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import com.jetbrains.bigdatatools.util.BdIdeRegistryUtil

class HdfsJavaReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    if (!BdIdeRegistryUtil.isInternalFeaturesAvailable())
      return

    // The pattern places no restriction on elements, so filtering is left to the provider.
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(), JavaReferenceProvider())
  }
}
