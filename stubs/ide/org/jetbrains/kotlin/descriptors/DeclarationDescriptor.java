// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.kotlin.name.Name;

public interface DeclarationDescriptor {
  Name getName();

  /** Null for the root package. */
  DeclarationDescriptor getContainingDeclaration();
}
