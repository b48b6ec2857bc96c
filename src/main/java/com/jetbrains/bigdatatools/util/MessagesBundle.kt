/*
 * Resolves localized strings from the messages.Common resource bundle and fills in the given
 * parameters.
 */
package com.jetbrains.bigdatatools.util

import com.intellij.CommonBundle
import com.intellij.reference.SoftReference
import org.jetbrains.annotations.PropertyKey
import java.lang.ref.Reference
import java.util.ResourceBundle

object MessagesBundle {
  private const val BUNDLE_NAME = "messages.Common"
  private var ourBundle: Reference<ResourceBundle>? = null

  /**
   * Held only through a soft reference, so the bundle can be reclaimed under memory pressure and
   * is reloaded and re-cached on the next access.
   */
  private val bundle: ResourceBundle
    get() = SoftReference.dereference(ourBundle) ?: ResourceBundle.getBundle(BUNDLE_NAME).also { ourBundle = java.lang.ref.SoftReference(it) }

  fun message(@PropertyKey(resourceBundle = BUNDLE_NAME) key: String, vararg params: Any): String {
    return CommonBundle.message(bundle, key, *params)
  }
}
