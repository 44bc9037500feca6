package jp.co.obsarex.vdr.ui.viewer;

import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

import jp.co.obsarex.vdr.model.SerialHistoryModel;

import org.apache.log4j.Logger;

/**
 * History view for serial channels.<br>
 * 
 */
public class SerialHistoryView extends JTextArea {

  /** Serial version ID */
  private static final long serialVersionUID = 1L;
  /** Logger object */
  private static final Logger LOGGER = Logger.getLogger(SerialHistoryView.class);
  /** Default document */
  private Document document = new PlainDocument();
  /** Model of this class */
  private transient SerialHistoryModel historyModel = null;

  /**
   * Constructor make this can not be edit.
   */
  public SerialHistoryView() {
    super();
    this.setDocument(document);
    this.setEditable(false);
  }

  /**
   * Sets model for this class.
   * 
   * @param aHistoryModel
   *          a model for this class.
   */
  public void setModel(SerialHistoryModel aHistoryModel) {
    // Reselecting the current model returns here, so its history is not reset.
    if (historyModel == aHistoryModel) {
      return;
    }
    // The outgoing model is initialized before the switch; on the first call there is none.
    // aHistoryModel must not be null.
    if (null != historyModel) {
      historyModel.initialize();
    }
    document = aHistoryModel.getHistoryModel();
    this.setDocument(document);
    historyModel = aHistoryModel;
  }

  @Override
  public void setDocument(Document aDocument) {
    // Trimming runs only when a document is set, not as lines arrive later. It edits the given
    // document itself, so a 60-line model document loses lines 51 to 60 for everyone sharing it.
    Element rootElement = aDocument.getDefaultRootElement();
    int elementCount = rootElement.getElementCount();
    // keep only the first 50 lines of history
    if (50 < elementCount) {
      Element element = rootElement.getElement(50);
      int startOffset = element.getStartOffset();
      try {
        aDocument.remove(startOffset, aDocument.getLength() - startOffset);
      } catch (BadLocationException e) {
        // On failure the document is shown untrimmed.
        LOGGER.warn(e, e);
      }
    }
    super.setDocument(aDocument);
  }

  /**
   * Clears the history.
   */
  public void clearDocument() {
    // Without a model from setModel there is nothing to clear, so a second call does
    // nothing. Afterwards setModel accepts even the same model again.
    if (null != historyModel) {
      historyModel.initialize();
    }
    historyModel = null;
  }

  /**
   * Overrides {@link java.io.Serializable Serializable} method.
   * 
   * @param aObjectInputStream
   *          a {@link java.io.ObjectInputStream ObjectInputStream} object
   * @throws IOException
   *           If an I/O error occurs
   * @throws ClassNotFoundException
   *           If can not find class
   */
  private void readObject(ObjectInputStream aObjectInputStream) throws IOException,
      ClassNotFoundException {
    // Do nothing.
  }
}
