package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for the "HardwareKeyArray" element in the "rpc" namespace. It is a list of
 * HardwareKey children with no attributes and no text of its own.
 */
public class HardwareKeyArray extends AbstractSchema {
    //static member variables
    private static final long serialVersionUID = 1L;

    //constructor
    public HardwareKeyArray() {
        nameSpace = "rpc";
        // 262217 is also the value HardwareKey.getObjectType() returns. Every HardwareKey accessor
        // below reads this same key, so they must change together.
        children.put(262217, new ChildGroup( 0, Integer.MAX_VALUE));
    }

    /**
     * Provides a string value of the class name (for debugging purpose).
     * @return a string value of the class name
     */
    public String getObjectTypeName(){
        return  "HardwareKeyArray";
    }


    /**
     * Appends a HardwareKey object to the end of the children objects list.
     * @param value the HardwareKey to be added
     */
    public void addHardwareKey(HardwareKey value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.addChild(value);
    }

    /**
     * Inserts a HardwareKey object in front of the indexed children object in the children object list.
     * If the value of "index" equals the children size, the new HardwareKey object
     * will be appended. If the value is bigger than the children size, a exception will be
     * thrown.
     * @param index the index of the insert position
     * @param value the HardwareKey to be inserted
     */
    public void addHardwareKey(int index, HardwareKey value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        this.addChild(index, value);
    }

    /**
     * Returns a vector copy of the array of HardwareKey children object of this object.
     * <P>
     * A HardwareKey object named "HardwareKey"
     * stored in the children list of this object stands for the HardwareKey
     * property of this object and can only be got by this getter method.
     * </P>
     * <P>
     * Since the HardwareKey object in the vector is given in a reference form,
     *  any changing operation on the returned objects will affect the internal children
     * objects list of this object.
     * </P>
     * @return the vector copy of the HardwareKey children object of this object.
     */
    public Vector<HardwareKey> getHardwareKey() {
        Vector<HardwareKey> v = new Vector<HardwareKey>();
        for (Transportable child:children.get(262217))
            v.add((HardwareKey)child);
        return v;
    }

    /**
     * Returns the size of the HardwareKey children object list of this object.
     * @return size of the children object list.
     */
    public int getHardwareKeyCount() {
        ChildGroup childGroup = children.get(262217);
        return childGroup.size();
    }

    /**
     * Returns a reference of the indexed HardwareKey children object of this object.
     * <P>
     * Since the HardwareKey object is given in a reference form, any changing operation on
     * the returned object will affect the internal children objects list of
     * this object.
     * </P>
     * @param index  the index of the HardwareKey object.
     * @return the reference of the indexed HardwareKey children object of this object.
     */
    public HardwareKey getHardwareKey(int index) {
        ChildGroup childGroup = children.get(262217);
        return (HardwareKey)childGroup.get(index);
    }

    /**
     * Sets the value of the indexed HardwareKey children object of this object.
     * @param index the index of the indexed object in the children vector.
     * @param value the HardwareKey object value to be set.
     */
    public void setHardwareKey(int index, HardwareKey value) {
        if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        super.setChild(index, value);
    }

    /**
     * Removes a HardwareKey object from this object.
     * @param value a HardwareKey object to be removed.
     */
    public void removeHardwareKey(HardwareKey value) {
        super.removeChild(value);
    }


    /**
     * Returns an integer value representing the HardwareKeyArray object type id.
     * @return The object type id.
     */
    public int getObjectType() {
        return 262216;
    }

    /*
     * Validation hook for the schema object; this object has no required attributes.
     */
    public void validate() throws ValidationException {
    }

    /*
     * To place a instance of the allowed sub-objects to this schema object.
     * <P>This method is not recommented to be public, but
     * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.
     * @param sonObject an instance of the allowed sub-objects by this schema object.
     * @see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Only HardwareKey son objects are placed; any other type is ignored without error. Add
        // failures are rethrown as SAXException. The Error thrown by a readonly array is not an
        // Exception, so it passes through unwrapped.
        if (sonObject instanceof HardwareKey) {
            try {
                this.addHardwareKey((HardwareKey)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /*
      * To place the text content of to this schema object.
      * <P>This method is not recommented to be public, but
      * it is a must for realization of abstract class {@link AbstractSchema AbstractSchema}.
      * @param the text content of his schema object to be put.
 * @see com.ralrora.scm.common.configobject.AbstractSchema
      */
    public void putTextContent(String tContent) throws SAXException {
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

        // Each HardwareKey child becomes readonly together with this array, so its content can no
        // longer be set afterwards.
        int blacklistOptionLen = this.getHardwareKeyCount();
        for (int i = 0; i < blacklistOptionLen; i++) {
            this.getHardwareKey(i).setReadonly();
        }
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
     * @param element The DOM tree element to be imported to this object
  * @see com.ralrora.scm.common.configobject.AbstractSchema
     */
    public void importFromElement(Element element) throws ValidationException {
        // The name must be exactly "HardwareKeyArray"; a prefixed qualified name does not match.
        if (! "HardwareKeyArray".equals(element.getNodeName()))
            throw new ValidationException("HardwareKeyArray: can't import element(" + element.getNodeName() + ")!");

        // Each HardwareKey is fully imported, including its required text, before it is appended.
        // Children already present are kept, and imported ones follow them.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HardwareKey");
        for (int i = 0; i < v.size(); i++) {
            HardwareKey hardwareKeyObj = new HardwareKey();
            hardwareKeyObj.importFromElement(v.get(i));
            this.addHardwareKey(hardwareKeyObj);
        }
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
        // This level accepts any state. Each HardwareKey runs its own validate() inside
        // exportToElement, so a key without content makes the whole export fail.
        validate();

        Element element = doc.createElement("HardwareKeyArray");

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

            StringBuffer strAttrs = new StringBuffer("<HardwareKeyArray ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            // Example: with no children the output is <HardwareKeyArray NameSpace="rpc"/>. With
            // one key "k1" it is <HardwareKeyArray NameSpace="rpc"><HardwareKey
            // NameSpace="rpc">k1</HardwareKey></HardwareKeyArray>.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i =0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Each child's doSerialize validates itself first and writes its own complete
                    // element, including its own NameSpace attribute.
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (! closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</HardwareKeyArray>".getBytes("UTF-8"));
        } catch (IOException e) {
            // Write failures surface as ValidationException carrying only the IOException message.
            throw new ValidationException(e.getMessage());
        }
    }
}
