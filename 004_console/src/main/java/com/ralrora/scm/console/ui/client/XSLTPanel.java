/*
 * An HTML panel whose template text comes from an XSLT stylesheet. initParser builds a source
 * document, createSourceDocument, whose root is ClientGroupProperties with the product name as an
 * attribute and an empty TableInfo child added by createTableInfo. It serializes that document to
 * bytes and transforms it with the stylesheet named by templateFileName, passing in the standard
 * font name. The transformed text, with its meta removed, becomes the template of a new
 * SimpleTemplateParser.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SimpleTemplateParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * HTML panel whose template is produced by applying an XSLT file to a generated source document.
 */
public class XSLTPanel
    extends HtmlPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Element name that the stylesheet can match; createTableInfo adds it with no content.
     */
    public final static String TABLE_INFO_ELEMENT = "TableInfo";

    public XSLTPanel(String xsltFile) {
        super(xsltFile);
    }

    protected Document createSourceDocument()
        throws ConsoleException {
        Document sourceDoc = XMLHelper.newDocument();

        Element root = sourceDoc.createElement("ClientGroupProperties");
        root.setAttribute("ProductName", LicenseObject.getInstance().getProductName());

        createTableInfo(sourceDoc, root);

        sourceDoc.appendChild(root);

        return sourceDoc;
    }

    /**
     * A protected hook that appends a TableInfo element to parent. Any failure is logged and
     * rethrown as a ConsoleException.
     */
    protected void createTableInfo(Document doc, Element parent)
        throws ConsoleException {
        try {
            Element tabElem = doc.createElement(TABLE_INFO_ELEMENT);

            parent.appendChild(tabElem);
        }
        catch (Exception ex) {
            LoggerUtilities.logException(ex);
            throw new ConsoleException(ex);
        }
    }

    protected void initParser()
    throws ConsoleException {
        try {
            TransformerFactory factory = TransformerFactory.newInstance();
            // Resolved as a class-path resource relative to ConsoleMain's package, unless the name
            // starts with a slash.
            URL fu = ConsoleMain.class.getResource(this.templateFileName);
            Source source = new StreamSource(fu.openStream());
            Templates template = factory.newTemplates(source);
            Transformer transformer = template.newTransformer();
            // Exposed to the stylesheet as the top-level xsl:param named fontName.
            transformer.setParameter("fontName",UIFontUtilities.STANDARD_FONT_NAME);
            
            
            Document sourceDoc = createSourceDocument();
            
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The DOM is serialized into memory and read back as a StreamSource, so the
            // transformer receives the document as a byte stream.
            XMLHelper.serialize(sourceDoc,out);
            out.close();
            byte[] byteSource = out.toByteArray();
            Source xmlSource = new StreamSource(new ByteArrayInputStream(byteSource));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            Result result = new StreamResult(outStream);

            transformer.transform(xmlSource, result);

            templateParser = new SimpleTemplateParser();
            // The transform output is decoded as UTF-8, and takeOutMeta is applied before the text
            // becomes the parser's template.
            templateParser.setTemplateString(UIUtilities.takeOutMeta(outStream.toString("UTF-8")));
        }
        catch (TransformerConfigurationException e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
        catch (IOException e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
        catch (TransformerException e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }

    }
    
    
}
