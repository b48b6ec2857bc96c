// Stand-in for the IDE platform API: only what the plug-in calls.
package com.intellij.ide.dnd;

import javax.swing.JComponent;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.*;

/** Drag and drop within the application over Swing's: the dragged object stays in memory. */
public class DnDManager {
  private static final DnDManager INSTANCE = new DnDManager();
  private static final DataFlavor FLAVOR = new DataFlavor(DnDDragStartBean.class, "DnD bean");
  private volatile Object dragged;

  public static DnDManager getInstance() { return INSTANCE; }

  public void registerSource(DnDSource source, JComponent component) {
    DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_COPY_OR_MOVE, e -> {
      DnDAction action = e.getDragAction() == DnDConstants.ACTION_COPY ? DnDAction.COPY : DnDAction.MOVE;
      Point origin = e.getDragOrigin();
      if (!source.canStartDragging(action, origin)) return;
      DnDDragStartBean bean = source.startDragging(action, origin);
      dragged = bean.getAttached();
      Transferable t = new Transferable() {
        public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{FLAVOR}; }
        public boolean isDataFlavorSupported(DataFlavor f) { return FLAVOR.equals(f); }
        public Object getTransferData(DataFlavor f) { return bean; }
      };
      // This stub never asks the source for a drag image or calls dropActionChanged, and the
      // target's updateDraggedImage is never called.
      e.startDrag(null, t, new DragSourceAdapter() {
        public void dragDropEnd(DragSourceDropEvent dsde) { dragged = null; source.dragDropEnd(); }
      });
    });
  }

  public void registerTarget(DnDTarget target, JComponent component) {
    new DropTarget(component, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
      public void dragOver(DropTargetDragEvent e) {
        DnDEvent event = new DnDEvent(e.getLocation(), dragged);
        // A drag started outside this manager leaves dragged null, so the target is never asked
        // and the drag is rejected.
        if (dragged != null) target.update(event);
        if (event.isDropPossible()) e.acceptDrag(e.getDropAction()); else e.rejectDrag();
      }

      public void dragExit(DropTargetEvent e) { target.cleanUpOnLeave(); }

      public void drop(DropTargetDropEvent e) {
        DnDEvent event = new DnDEvent(e.getLocation(), dragged);
        if (dragged != null) target.update(event);
        if (!event.isDropPossible()) { e.rejectDrop(); return; }
        e.acceptDrop(e.getDropAction());
        target.drop(event);
        e.dropComplete(true);
      }
    }, true);
  }
}
