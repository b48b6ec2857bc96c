// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.psi.stubs.elements;

import com.intellij.psi.tree.IElementType;

public interface KtStubElementTypes {
  IElementType STRING_TEMPLATE = new IElementType("STRING_TEMPLATE");
}
