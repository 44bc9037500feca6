/*
 * Makes a DSheet draggable by having the sheet act as its own gesture listener, drag-source
 * listener and transferable. A recognised gesture starts a drag whose payload is the sheet object
 * itself, offered under one JVM-local flavor named by NAME.
 */
package jp.co.obsarex.vdr.ui.common;

import dortavan.beans.DSheet;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * <p>
 * プログラム	：ドラッグ可能なシートクラス
 * <pre>
 * 概要		：DSheetにドラッグの機能を追加したクラス
 * </pre>
 * </p>
 *
 */
public class DragSheet
		extends DSheet
		implements DragGestureListener, DragSourceListener, Transferable {

	private static final long serialVersionUID = 1L;
	private static final String NAME = "DragSheet";

    public DragSheet() {
    	super();
        DragSource dragSource = new DragSource();
        // Registers this sheet for copy or move gestures; without it dragGestureRecognized is
        // never called.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

	public void dragGestureRecognized(DragGestureEvent event) {
        // The sheet passes itself as both transferable and listener, so the enter and exit cursor
        // changes come back here.
        event.startDrag(DragSource.DefaultMoveDrop, this, this);
    }

	public void dragEnter(DragSourceDragEvent dsde) {
        dsde.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
    }

	public void dragExit(DragSourceEvent dse) {
        dse.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
    }

	public void dragOver(DragSourceDragEvent dsde) {

    }

	public void dropActionChanged(DragSourceDragEvent dsde) {

    }

	public void dragDropEnd(DragSourceDropEvent dsde) {
    }
    
	public Object getTransferData(DataFlavor df) {
        return this;
	}

	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] result = new DataFlavor[1];
		
		result[0] = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, NAME); 
		
		return result;
	}

	public boolean isDataFlavorSupported(DataFlavor df) {
		// Matches on display name only, so any flavor named NAME is accepted whatever its MIME
		// type.
		return df.getHumanPresentableName().equals(NAME);
	}

}
