package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for the "HardwareKey" element in the "rpc" namespace. Its value is held as text
 * content, not as an attribute, and it registers no child groups.
 */
public class HardwareKey extends AbstractSchema {
    //static member variables
    private static final long serialVersionUID = 1L;

    //constructor
    public HardwareKey() {
        nameSpace = "rpc";
    }

    /**
     * Provides a string value of the class name (for debugging purpose).
     * @return a string value of the class name
     */
    public String getObjectTypeName(){
        return  "HardwareKey";
    }

    //member variables
    private String      content;
    //end of member variables


    //methods for member variables
    /**
     * Getter of the property "Content"
     * @return  the property "Content"
     * @uml.property  name="content"
     */
    public String getContent() {
        return content;
    }

    /**
     * Setter of the property "Content"
     * @param value  the new value which will be the property "Content"
     * @uml.property  name="content"
     */
    public void setContent(String value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.content = value;
    }

    /**
     * Returns an integer value representing the HardwareKey object type id.
     * @return The object type id.
     */
    public int getObjectType() {
        return 262217;
    }

    /*
     * Checks that the required text content of this schema object is set.
     */
    public void validate() throws ValidationException {
        // Export and serialization both call this first, so content is non-null whenever either of
        // them writes anything.
        if (this.content == null)
            throw new ValidationException("HardwareKey: content is required!");
    }

    /*
     * To place a instance of the allowed sub-objects to this schema object.
     * <P>This method is not recommented to be public, but
     * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.
     * @param sonObject an instance of the allowed sub-objects by this schema object.
     * @see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
    }

    /*
      * To place the text content of to this schema object.
      * <P>This method is not recommented to be public, but
      * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.
      * @param the text content of his schema object to be put.
 * @see com.ralrora.scm.common.configobject.AbstractSchema
      */
    public void putTextContent(String tContent) throws SAXException {
        // Called with the text content for this element; each call replaces any earlier content.
        this.content = tContent;
    }


    /*
     * Initialize the schema objects by SAX attributes.
     * <P>This method is not recommented to be public, but
     * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.</P>
     * @param attris The SAX attributes
  * @see org.xml.sax.Attributes
  * @see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public void initByAttributes(Attributes attris) throws SAXException {
    }

    /*
     * Set the schema objects readonly, along with all its readable sub-objects.
     * <P>This method is not recommented to be public, but
     * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.</P>
  * @see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public void setReadonly() {
        super.setReadonly();
    }

    /*
     * Integrity check hook required by abstract class {@link AbstractSchema AbstractSchema};
     * this object has nothing to check.
 * @see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public void checkIntegrity() throws SAXException {
    }

    /*
     * Import a DOM XML object to this schema object. If this schema object is raging out an
     * Exception will be thrown out.
     * <P>This method will NOT change this object if any failure happened during import.</P>
     * @param element The DOM tree element to be imported to this object
  * @see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public void importFromElement(Element element) throws ValidationException {
        if (! "HardwareKey".equals(element.getNodeName()))
            throw new ValidationException("HardwareKey: can't import element(" + element.getNodeName() + ")!");

        Node childTextNode = XMLHelper.getTextNode(element);
        if (childTextNode == null)
            throw new ValidationException("HardwareKey: content is require!");

        // Content is assigned only after the name check and the text-node check both pass, which
        // is what keeps a failed import from changing this object.
        this.content = childTextNode.getNodeValue();
    }

    /*
     * Export this schema object to a DOM XML object tree.
     * <P>This method checks the integrity of the Object too, if any constraint violation is found
     * a Exception will be thrown out.</P>
     * @param doc The DOM document to create the DOM element to be exported.
     * @return the DOM element for this Object.
  * @see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();

        Element element = doc.createElement("HardwareKey");
        if (content != null) {
            // The text node holds the raw string. Escaping of characters such as "<" or "&"
            // happens when the DOM is later serialized, unlike doSerialize, which escapes through
            // checkXMLContent itself.
            Node n = doc.createTextNode(content);
            element.appendChild(n);
        }

        Vector<?> v = this.getChildren();
        for (int i =0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Serialize the object into a byte stream, the byte stream then can be
     * read by SAX parser to construct a DOM tree or just be written to a
     * file to be saved locally.
     * <P>This method checks the integrity of the Object too, if any constraint violation is found
     * a Exception will be thrown out.</P>
     * @param os_for_xml_generating The output stream where the byte stream will be written to.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs = new StringBuffer("<HardwareKey ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            // Writes the opening tag without its closing ">", which is supplied below.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            StringBuffer strSimple = new StringBuffer(">");
            // validate() guarantees content is non-null, so this branch always writes the text and
            // end tag and then returns. Example: content "k1" gives <HardwareKey
            // NameSpace="rpc">k1</HardwareKey>.
            if (this.content != null) {
                strSimple.append(checkXMLContent(this.content));
                strSimple.append("</HardwareKey>");
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
                return;
            }

            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i =0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (! closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</HardwareKey>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Write failures surface as ValidationException carrying only the IOException message.
            throw new ValidationException(e.getMessage());
        }
    }
}
