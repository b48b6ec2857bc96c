package com.intellij.bigdatatools.zeppelin.editor.actions

/**
 * The notebook editor actions bound to Zeppelin.
 */
interface ZeppelinEditorAction
