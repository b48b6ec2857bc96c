// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.resolve.calls.model;

import org.jetbrains.kotlin.descriptors.CallableDescriptor;

public interface ResolvedCall<D extends CallableDescriptor> {
  D getResultingDescriptor();
}
