// Stand-in for the IDE's Kotlin plugin PSI and resolve API: only what the plug-in calls.
package org.jetbrains.kotlin.resolve;

/** What the Kotlin front end learnt about a piece of code; the stand-in resolves nothing. */
public interface BindingContext {
  BindingContext EMPTY = new BindingContext() { };
}
