// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.descriptors;

import java.util.List;
import org.jetbrains.kotlin.types.KotlinType;

public interface CallableDescriptor extends DeclarationDescriptor {
  KotlinType getReturnType();

  List<ValueParameterDescriptor> getValueParameters();
}
