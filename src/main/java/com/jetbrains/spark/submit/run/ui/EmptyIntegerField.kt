/*
 * An IntegerField that accepts blank text, applying the parent's integer validation only once
 * something non-blank is typed.
 */
package com.jetbrains.spark.submit.run.ui

import com.intellij.ui.components.fields.IntegerField

class EmptyIntegerField : IntegerField() {
    override fun validateContent() {
        val text = text
        if (text.isBlank()) return
        super.validateContent()
    }
}
