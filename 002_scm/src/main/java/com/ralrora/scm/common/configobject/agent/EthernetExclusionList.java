package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is the implement of EthernetExclusionList;
 * <p>
 * Structure of EthernetExclusionList :<br>
 * <ul>
 * <li>EthernetExclusionList[0]
 * <li>One/EthernetExclusionCondition[ 0 ]
 * </ul>
 */
public class EthernetExclusionList extends AbstractSchema {

    /* A list of EthernetExclusionCondition objects. May be empty. */

    /** The serializable identity */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public EthernetExclusionList() {
        // The child group is keyed by 327727, the value EthernetExclusionCondition.getObjectType
        // returns. Every accessor below reads the group by that key and relies on it being present
        // from here on.
        nameSpace = "agent";
        // initial children
        children.put(327727,
                new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "EthernetExclusionList";
    }

    // **************** Group ethernetExclusionCondition management functions
    // ********************
    /**
     * Add a ethernetExclusionCondition object to the end.
     */
    public void addEthernetExclusionCondition(EthernetExclusionCondition value) {
        // A readonly list refuses additions with an Error, not a checked exception.
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        addChild(value);
    }

    public void addEthernetExclusionCondition(int index,
            EthernetExclusionCondition value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Return a new vector holding the current child objects.
     */
    public Vector<EthernetExclusionCondition> getEthernetExclusionCondition() {
        // The vector is new, so changing it leaves this list unchanged. Its elements are the same
        // condition objects held here, so edits to them do show.
        Vector<EthernetExclusionCondition> v = new Vector<EthernetExclusionCondition>();
        for (Transportable child : children
                .get(327727)) {
            v.add((EthernetExclusionCondition) child);
        }
        return v;
    }

    /**
     * Return the number of child objects currently in the array.
     */
    public int getEthernetExclusionConditionCount() {
        // The group is put in the constructor, so this lookup finds it. An empty list gives 0.
        ChildGroup childGroup = children
                .get(327727);
        return childGroup.size();
    }

    /**
     * Return an child object by the index from the vector.
     */
    public EthernetExclusionCondition getEthernetExclusionCondition(int index) {
        ChildGroup childGroup = children
                .get(327727);
        return (EthernetExclusionCondition) childGroup.get(index);
    }

    public void setEthernetExclusionCondition(int index,
            EthernetExclusionCondition value) {
        if (isReadonly())
            throw new Error(
                    "The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }

    /**
     * Remove a child object in the array
     */
    public void removeEthernetExclusionCondition(EthernetExclusionCondition value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 327726;
    }

    /**
     * Validate if this schema object is valid. It's used to check if the
     * required children and attributes are presence and the max/min group
     * number and the max/min element number within a group also will be
     * checked.
     */
    public void validate() throws ValidationException {
        // group ethernetExclusionCondition is [0] times
    }

    /**
     * Place the child object after the SAX parser scanned the child node
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Children of any other type are ignored without error. The readonly Error is neither
        // RuntimeException nor Exception, so it passes through both catches unwrapped.
        if (sonObject instanceof EthernetExclusionCondition) {
            try {
                addEthernetExclusionCondition((EthernetExclusionCondition) sonObject);
                return;
            } catch (RuntimeException re) {
                throw new SAXException(re);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Store the text content of tag after the SAX parser scanned the content
     * of the tag In a child object, this method is useful only when that is a
     * ElementSchema object.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {

    }

    /**
     * This list is marked first, so no condition can be added while each child is being marked.
     * The count is read once, before the loop.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getEthernetExclusionConditionCount();
        for (int i = 0; i < objCnt; i++)
            getEthernetExclusionCondition(i).setReadonly();
    }

    public void checkIntegrity() throws SAXException {
    }

    /**
     * Contruct a schema object and initial it by a Element Object
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!"EthernetExclusionList".equals(element.getNodeName())) {
            throw new ValidationException(
                    "EthernetExclusionList: can't import element("
                            + element.getNodeName() + ")!");
        }

        // children:
        EthernetExclusionCondition ethernetExclusionConditionObj;
        ArrayList<Element> v;

        // Only child elements named EthernetExclusionCondition are read. Each is fully imported
        // before it is added. One lacking Condition throws, and the earlier conditions stay added.
        v = XMLHelper
                .getChildElementByName(element, "EthernetExclusionCondition");
        for (int i = 0; i < v.size(); i++) {
            ethernetExclusionConditionObj = new EthernetExclusionCondition();
            ethernetExclusionConditionObj.importFromElement(v.get(i));
            addEthernetExclusionCondition(ethernetExclusionConditionObj);
        }

    }

    /**
     * Export the object to a DOM Element with context document
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // This validate checks nothing itself. Each child's exportToElement runs its own validate,
        // so a single condition with no Condition fails the whole export.
        this.validate();
        Element element = doc.createElement("EthernetExclusionList");
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        return element;
    }

    /**
     * Serialize this schema object as a xml string to a stream
     * 
     * @param os_for_xml_generating
     *            the output stream to receive the stream of xml data
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            this.validate();// validate at first

            // An empty list gives <EthernetExclusionList NameSpace="agent"/>. With children it
            // gives <EthernetExclusionList NameSpace="agent">, each child in list order, and then
            // the end tag.
            StringBuffer strAttrs = new StringBuffer("<EthernetExclusionList ");

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // write and flush to stream at first
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {// close attribute part
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</EthernetExclusionList>"
                        .getBytes("UTF-8"));
        } catch (java.io.IOException ioe) {
            // Only the IOException message is carried into the ValidationException.
            throw new ValidationException(ioe.getMessage());
        }
    }
}
