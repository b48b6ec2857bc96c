// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.resolve.descriptorUtil

import org.jetbrains.kotlin.descriptors.DeclarationDescriptor
import org.jetbrains.kotlin.name.FqName

/** The names of the declaration and its containers joined by dots; null for the root. */
fun DeclarationDescriptor.fqNameOrNull(): FqName? =
  generateSequence(this) { it.containingDeclaration }.map { it.name.asString() }.filter { it.isNotEmpty() }
    .toList().reversed().takeIf { it.isNotEmpty() }?.let { FqName(it.joinToString(".")) }
