/*
 * Resolves localized strings from the messages.SparkMonitoring resource bundle, loading it lazily
 * and keeping it only through a soft reference, so it is reloaded on demand once cleared.
 */
package com.jetbrains.spark.monitoring.util

import com.intellij.CommonBundle
import com.intellij.reference.SoftReference
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey
import java.lang.ref.Reference
import java.util.ResourceBundle

object MessagesBundle {
	@NonNls
	private const val BUNDLE_NAME = "messages.SparkMonitoring"

	private var ourBundle: Reference<ResourceBundle>? = null

	private fun getBundle(): ResourceBundle {
		// A never-set or collected reference yields null here, which triggers a fresh bundle load
		// below.
		var bundle: ResourceBundle? = SoftReference.dereference(this.ourBundle)
		if (bundle == null) {
			bundle = ResourceBundle.getBundle(BUNDLE_NAME)
			this.ourBundle = java.lang.ref.SoftReference(bundle)
		}
		return bundle!!
	}

	fun message(@PropertyKey(resourceBundle = BUNDLE_NAME) key: String, vararg params: Any): String {
		return CommonBundle.message(this.getBundle(), key, *params)
	}
}
