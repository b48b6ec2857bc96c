/*
 * Registers a Scala reference provider so that every Scala literal element, string or not, is
 * passed to ScalaReferenceProvider when the IDE collects references.
 */
package org.jetbrains.hdfsplugin.navigation

import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiReferenceContributor
import com.intellij.psi.PsiReferenceRegistrar
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral

class HdfsScalaReferenceContributor : PsiReferenceContributor() {
  override fun registerReferenceProviders(registrar: PsiReferenceRegistrar) {
    registrar.registerReferenceProvider(
      PlatformPatterns.psiElement(
        ScLiteral::class.java
      ), ScalaReferenceProvider()
    )
  }
}
