// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.types;

/** A resolved type; the stand-in's types print as their qualified name. */
public abstract class KotlinType {
}
