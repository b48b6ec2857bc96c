// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.js.descriptorUtils

import org.jetbrains.kotlin.types.KotlinType

fun KotlinType.getJetTypeFqName(printTypeArguments: Boolean): String = toString()
