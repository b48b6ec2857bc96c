// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.descriptors;

import org.jetbrains.kotlin.types.KotlinType;

public interface ValueParameterDescriptor extends DeclarationDescriptor {
  KotlinType getType();
}
