/*
 * Turns a JSON text into a tree of debugger values. Objects and arrays become nodes whose children
 * are named by key or by "[i]". Primitives and nulls become leaves shown as text.
 */
package com.intellij.bigdatatools.zeppelin.ztools.variableview

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XNamedValue
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.XValueNode
import com.intellij.xdebugger.frame.XValuePlace

/**
 * A variable of a note as Ztools reports it: an object's members become children, any other value is shown as text.
 */
class ZeppelinDebugNode(name: String, val typeName: String, val value: String, private val children: List<ZeppelinDebugNode>?) : XNamedValue(name) {
  fun getChildren(): List<ZeppelinDebugNode>? = children

  override fun computePresentation(node: XValueNode, place: XValuePlace) {
    // children != null marks the node expandable, so an empty object or array can still be
    // expanded.
    node.setPresentation(null, typeName, value, children != null)
  }

  override fun computeChildren(node: XCompositeNode) {
    val list = XValueChildrenList()
    children?.forEach { list.add(it) }
    // All children are sent in one batch; true marks it as the last.
    node.addChildren(list, true)
  }

  companion object {
    /**
     * Gson's parser is used here, so malformed JSON fails with Gson's own exception.
     */
    fun fromJson(name: String, json: String): ZeppelinDebugNode = of(name, JsonParser.parseString(json))

    private fun of(name: String, element: JsonElement): ZeppelinDebugNode = when {
      // The value shows the member count; {"a":1,"b":2} gives type "Object" and value "{2}".
      element.isJsonObject -> element.asJsonObject.entrySet().map { of(it.key, it.value) }.let { ZeppelinDebugNode(name, "Object", "{${it.size}}", it) }
      // [true] gives an "Array" valued "[1]" with one child "[0]" of type "Boolean" and value
      // "true".
      element.isJsonArray -> element.asJsonArray.mapIndexed { i, e -> of("[$i]", e) }.let { ZeppelinDebugNode(name, "Array", "[${it.size}]", it) }
      // A JSON null becomes a leaf with an empty type name.
      element.isJsonNull -> ZeppelinDebugNode(name, "", "null", null)
      else -> ZeppelinDebugNode(name, element.asJsonPrimitive.let { if (it.isString) "String" else if (it.isNumber) "Number" else "Boolean" }, element.asString, null)
    }
  }
}
