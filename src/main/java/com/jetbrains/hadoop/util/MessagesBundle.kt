/*
 * Loads the localized message bundle on first use and holds it behind a soft reference, so the
 * runtime may reclaim it under memory pressure and the next lookup reloads it.
 */
package com.jetbrains.hadoop.util

import com.intellij.CommonBundle
import com.intellij.reference.SoftReference
import java.lang.ref.Reference
import java.util.ResourceBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

object MessagesBundle {
  @NonNls
  private const val BUNDLE_NAME = "messages.HadoopMonitoring"

  private var ourBundle: Reference<ResourceBundle>? = null

  private val bundle: ResourceBundle?
    get() {
      var bundle: ResourceBundle? = SoftReference.dereference(ourBundle)
      if (bundle == null) {
        bundle = ResourceBundle.getBundle(BUNDLE_NAME)
        ourBundle = java.lang.ref.SoftReference(bundle)
      }
      return bundle
    }

  fun message(@PropertyKey(resourceBundle = BUNDLE_NAME) key: String, vararg params: Any): String {
    // getBundle throws MissingResourceException rather than returning null, so the non-null
    // assertion only satisfies the nullable declared type.
    return CommonBundle.message(bundle!!, key, *params)
  }
}
