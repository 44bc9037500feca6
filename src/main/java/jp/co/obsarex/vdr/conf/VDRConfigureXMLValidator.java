/*
 * Checks an imported configuration XML in two stages that callers run separately: validateSchema
 * checks the file against an XSD, and validateContent checks parameter values in an already parsed
 * Document. Both write their findings to the given PrintWriter through a private error handler.
 * Both return true when an error was found, so a false return means the input passed. In the
 * content stage, each category's view components decide which validator applies to each parameter
 * ID. Those validators then run on the matching parameters of every channel in the category's data
 * section.
 */
package jp.co.obsarex.vdr.conf;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * VDR設定・調整ソフトウェアから入力されるxmlファイルのバリデーションを行うクラスです。このクラスではスキーマによる検証と、
 * 内容の検証に必要な各バリデータクラスの呼び出しを行います。<br>
 */
public class VDRConfigureXMLValidator implements VDRConfigureXMLDefinition {

    private static final Logger _Logger = Logger.getLogger(VDRConfigManager.class);

    /**
     * Compiles the XSD on each call and validates the XML file against it using the W3C XML Schema
     * language. The result is true when errors were found. A problem reading either file surfaces
     * to the caller as IOException rather than being reported as a validation error.
     */
    public boolean validateSchema(Component owner, PrintWriter stdOut, File xml, File xsd) throws IOException {

        if (_Logger.isDebugEnabled() == true) {
            _Logger.debug("--> validateImportXMLSchema method was called: [xml=" + xml.getName() + ",xsd=" + xsd.getName() + "]");
        }

        // Stays false unless the handler or a SAXException reports an error, so a clean document
        // returns false.
        boolean isErrorOccured = false;

        final String xmlSchemaLanguage = "http://www.w3.org/2001/XMLSchema";
        try {
            SchemaFactory factory = SchemaFactory.newInstance(xmlSchemaLanguage);
            Schema schema = factory.newSchema(new StreamSource(xsd));
            Validator validate = schema.newValidator();
            // The handler writes each warning, error and fatal error to stdOut and never rethrows.
            // The result becomes true when the handler took an error or a SAXException leaves
            // validate.
            VDRConfigureSchemaErroHandler handler = new VDRConfigureSchemaErroHandler(stdOut);
            validate.setErrorHandler(handler);
            validate.validate(new StreamSource(xml));
            isErrorOccured = handler.errorOccured;
        } catch (SAXException sae) {
            // Reached when newSchema cannot compile the XSD or when validation stops with a
            // SAXException. The failure counts as an error, but nothing is written to stdOut for
            // it here.
            isErrorOccured = true;
        } finally {

            if (_Logger.isDebugEnabled() == true) {
                _Logger.debug("<-- validateImportXMLSchema method is finish: [xml=" + xml.getName() + ",xsd=" + xsd.getName() + "]");
            }

        }

        return (isErrorOccured);
    }

    /**
     * Walks the DOM with getElementsByTagName, which matches elements at any depth, not only
     * direct children. A category is checked only if it has a non-empty id, exactly one view and
     * exactly one data descendant, at least one component under the view and at least one channel
     * under the data. A category missing any of these is skipped silently and does not count as an
     * error. Runtime exceptions from the parameter validators are not caught; they reach the
     * caller after the finally block logs.
     */
    public boolean validateContent(Component owner, PrintWriter stdOut, Document importXMLDocument) {

        if (_Logger.isDebugEnabled() == true) {
            _Logger.debug("--> validateImportXMLContent method was called.");
        }

        boolean isErrorOccured = false;

        try {

            VDRConfigureParameterValidator parameterValidatorInstance = null;
            // Maps each parameter ID to the validator built from its component. It is created once
            // and cleared for each category, so validators never carry over from one category to
            // the next.
            HashMap parameterValidators = null;

            Element root = importXMLDocument.getDocumentElement();
            NodeList categoryNodes = root.getElementsByTagName("category");
            int categoryNumber = categoryNodes.getLength();

            for (int categoryCounter = 0; categoryCounter < categoryNumber; categoryCounter = categoryCounter + 1) {

                int nodeType;
                Node categoryNode = categoryNodes.item(categoryCounter);
                nodeType = categoryNode.getNodeType();

                if (Node.ELEMENT_NODE == nodeType) {

                    Element categoryElement = (Element) categoryNode;
                    String categoryID = categoryElement.getAttribute("id");

                    // DOM getAttribute returns an empty string for a missing attribute, so the
                    // length test is what skips categories without an id.
                    if ((null == categoryID) || (1 > categoryID.length())) {
                        continue;
                    }

                    NodeList viewNodes = categoryElement.getElementsByTagName("view");

                    // Any count other than one skips the whole category, for example zero views or
                    // two views.
                    if ((null == viewNodes) || (1 != viewNodes.getLength())) {
                        continue;
                    }

                    Node viewNode = viewNodes.item(0);

                    nodeType = viewNode.getNodeType();

                    if (Node.ELEMENT_NODE != nodeType) {
                        continue;
                    }

                    Element viewElement = (Element) viewNode;
                    NodeList dataNodes = categoryElement.getElementsByTagName("data");

                    if ((null == dataNodes) || (1 != dataNodes.getLength())) {
                        continue;
                    }

                    Node dataNode = dataNodes.item(0);
                    nodeType = dataNode.getNodeType();

                    if (Node.ELEMENT_NODE != nodeType) {
                        continue;
                    }

                    Element dataElement = (Element) dataNode;

                    NodeList componentNodes = viewElement.getElementsByTagName("component");

                    if ((null == componentNodes) || (1 > componentNodes.getLength())) {
                        continue;
                    }

                    NodeList channelNodes = dataElement.getElementsByTagName("channel");

                    if ((null == channelNodes) || (1 > channelNodes.getLength())) {
                        continue;
                    }

                    if (null == parameterValidators) {
                        parameterValidators = new HashMap();
                    } else {
                        parameterValidators.clear();
                    }

                    int componentCounter;
                    int componentNumber = componentNodes.getLength();

                    for (componentCounter = 0; componentCounter < componentNumber; componentCounter = componentCounter + 1) {

                        Node componentNode = componentNodes.item(componentCounter);
                        nodeType = componentNode.getNodeType();

                        if (Node.ELEMENT_NODE != nodeType) {
                            continue;
                        }

                        Element componentElement = (Element) componentNode;
                        // The type attribute selects the kind of validator, and the id ties it to
                        // parameters inside channels. A component lacking either attribute is
                        // ignored.
                        String validationType = componentElement.getAttribute("type");

                        if ((null == validationType) || (1 > validationType.length())) {
                            continue;
                        }

                        String parameterID = componentElement.getAttribute("id");

                        if ((null == parameterID) || (1 > parameterID.length())) {
                            continue;
                        }

                        parameterValidatorInstance = VDRConfigureParameterValidator.getValidatorInstance(componentElement, validationType, parameterID, categoryID);

                        // If two components share an id, the later one replaces the earlier in the
                        // map, so only the last validator for that ID runs.
                        parameterValidators.put(parameterID, parameterValidatorInstance);

                    }

                    // With no usable component the category has no validators, and none of its
                    // channels are examined.
                    if (1 <= parameterValidators.size()) {

                        int channelCounter;
                        int channelNumber = channelNodes.getLength();

                        for (channelCounter = 0; channelCounter < channelNumber; channelCounter = channelCounter + 1) {

                            Node channelNode = channelNodes.item(channelCounter);
                            nodeType = channelNode.getNodeType();

                            if (Node.ELEMENT_NODE != nodeType) {
                                continue;
                            }

                            Element channelElement = (Element) channelNode;
                            // The channel id is kept as a string and passed on unparsed, both to
                            // the error handler for messages and to execute.
                            String channelNumberString = channelElement.getAttribute("id");

                            if ((null == channelNumberString) || (channelNumberString.length() < 1)) {
                                continue;
                            }

                            NodeList parameterNodes = channelElement.getElementsByTagName("parameter");

                            if ((null == parameterNodes) || (1 > parameterNodes.getLength())) {
                                continue;
                            }

                            int parameterCounter;
                            int parameterNumber = parameterNodes.getLength();

                            for (parameterCounter = 0; parameterCounter < parameterNumber; parameterCounter = parameterCounter + 1) {

                                Node parameterNode = parameterNodes.item(parameterCounter);

                                if (Node.ELEMENT_NODE != nodeType) {
                                    continue;
                                }

                                Element parameterElement = (Element) parameterNode;
                                String parameterID = parameterElement.getAttribute("id");

                                if ((null == parameterID) || (1 > parameterID.length())) {
                                    continue;
                                }

                                // A parameter whose id has no matching component is not checked
                                // and produces no error.
                                VDRConfigureParameterValidator validator = (VDRConfigureParameterValidator) parameterValidators.get(parameterID);

                                if (null == validator) {
                                    continue;
                                }

                                // One validator instance serves every channel of the category, so
                                // a new handler is set before each execute. This way each message
                                // names the current category, channel and parameter. The handler
                                // must be set before execute, not after.
                                validator.setErrorHandler(new VDRConfigureContentErroHandler(stdOut, categoryID, channelNumberString, parameterID, validator.getValidationType()));
                                // Only a LEVEL_ERROR result marks the document as failed; any
                                // other result leaves isErrorOccured unchanged.
                                int resultNumber = validator.execute(parameterElement, parameterID, channelNumberString, categoryID);

                                // 2 : 検証エラー
                                if (VDRConfigureParameterValidator.LEVEL_ERROR == resultNumber) {
                                    isErrorOccured = true;
                                }

                            }

                        }

                    }

                }

            }

        } finally {

            if (_Logger.isDebugEnabled() == true) {
                _Logger.debug("<-- validateImportXMLContent method is finish.");
            }
        }

        // True once any parameter returned LEVEL_ERROR; it is never reset to false within the
        // call.
        return (isErrorOccured);

    }

    /**
     * Reports SAX warnings, errors and fatal errors the same way, with line and column, and never
     * throws. An error is noted in errorOccured.
     */
    private static class VDRConfigureSchemaErroHandler implements ErrorHandler {

        /**
         * The same stream passed to validateSchema; the handler writes to it but does not own it.
         */
        private final PrintWriter _Writer;
        /**
         * Set in error and read directly by validateSchema after validate returns. A new handler
         * is made for each call, so it starts false every time.
         */
        private boolean errorOccured = false;

        public VDRConfigureSchemaErroHandler(PrintWriter stdOut) {
            super();
            _Writer = stdOut;
        }

        /**
         * Returning normally instead of throwing lets the validator carry on and report further
         * problems in the same pass.
         */
        public void warning(SAXParseException exception) throws SAXException {
            VDRConfigureXMLUtils.writeSchemaErrorMessage(_Writer, exception.getLineNumber(), exception.getColumnNumber(), exception.getMessage());
        }

        public void error(SAXParseException exception) throws SAXException {
            VDRConfigureXMLUtils.writeSchemaErrorMessage(_Writer, exception.getLineNumber(), exception.getColumnNumber(), exception.getMessage());
            errorOccured = true;
        }

        public void fatalError(SAXParseException exception) throws SAXException {
            VDRConfigureXMLUtils.writeSchemaErrorMessage(_Writer, exception.getLineNumber(), exception.getColumnNumber(), exception.getMessage());
        }

    }

    /**
     * Writes parameter-level messages tagged with the category, channel number, parameter ID and
     * validation type captured at construction. All three severity methods make the same call, and
     * none passes the severity on.
     */
    private static class VDRConfigureContentErroHandler extends VDRConfigureAbstractErroHandler {

        private final PrintWriter _Writer;
        private final String _CategoryName;
        private final String _ChannelNo;
        private final String _ParameterID;
        private final String _ValidationType;

        public VDRConfigureContentErroHandler(PrintWriter stdOut, String categoryName, String channelNo, String parameterID, String validationType) {
            super();
            this._Writer = stdOut;
            this._CategoryName = categoryName;
            this._ChannelNo = channelNo;
            this._ParameterID = parameterID;
            this._ValidationType = validationType;
        }

        public void warning(String message) {
            VDRConfigureXMLUtils.writeContentErrorMessage(_Writer, _CategoryName, _ChannelNo, _ParameterID, _ValidationType, message);
        }

        public void error(String message) {
            VDRConfigureXMLUtils.writeContentErrorMessage(_Writer, _CategoryName, _ChannelNo, _ParameterID, _ValidationType, message);
        }

        public void fatalError(String message) {
            VDRConfigureXMLUtils.writeContentErrorMessage(_Writer, _CategoryName, _ChannelNo, _ParameterID, _ValidationType, message);
        }

    }

}
