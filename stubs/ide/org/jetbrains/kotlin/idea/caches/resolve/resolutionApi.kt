// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.idea.caches.resolve

import org.jetbrains.kotlin.descriptors.CallableDescriptor
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.resolve.BindingContext
import org.jetbrains.kotlin.resolve.calls.model.ResolvedCall

/** Calls resolve only in the IDE's Kotlin front end, which the stand-in has not: nothing resolves here. */
fun KtElement.resolveToCall(): ResolvedCall<out CallableDescriptor>? = null

fun KtElement.analyze(): BindingContext = BindingContext.EMPTY
