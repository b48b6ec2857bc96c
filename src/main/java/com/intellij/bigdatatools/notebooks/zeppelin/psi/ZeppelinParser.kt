package com.intellij.bigdatatools.notebooks.zeppelin.psi

import com.intellij.bigdatatools.zeppelin.notebook.parser.ZeppelinPsiRemapper
import com.intellij.lang.ASTNode
import com.intellij.lang.PsiBuilder
import com.intellij.lang.PsiParser
import com.intellij.psi.tree.IElementType

/**
 * note ::= cell*; cell ::= [MARKER] SOURCE? (a cell's source element is there even when empty). The marker token takes the
 * type of the interpreter it names, the source token the type that goes with that marker.
 */
class ZeppelinParser : PsiParser {
  override fun parse(root: IElementType, builder: PsiBuilder): ASTNode {
    val file = builder.mark()
    while (!builder.eof()) {
      val cell = builder.mark()
      if (builder.tokenType == ZeppelinTypes.MARKER) {
        val marker = builder.mark()
        ZeppelinPsiRemapper.remapCellMarker(builder)
        builder.advanceLexer()
        marker.done(ZeppelinTypes.CELL_MARKER)
      }
      val source = builder.mark()
      if (builder.tokenType == ZeppelinTypes.SOURCE) {
        ZeppelinPsiRemapper.remapCellSource(builder)
        builder.advanceLexer()
      }
      source.done(ZeppelinTypes.CELL_SOURCE)
      cell.done(ZeppelinTypes.CELL)
    }
    file.done(root)
    return builder.treeBuilt
  }
}
