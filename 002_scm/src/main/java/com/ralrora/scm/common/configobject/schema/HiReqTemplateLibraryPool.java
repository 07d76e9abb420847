package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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
    The HiReqTemplateLibraryPool class

    XML listing:
    <pre>
      &lt;!ELEMENT HiReqTemplateLibraryPool (ObjReference|ObsoleteItem)* &gt;
    </pre>
*/
public class HiReqTemplateLibraryPool extends ConfigObject {
    private static final long serialVersionUID = 1L;

	//----------------------------------------------------------
	// construction
	//----------------------------------------------------------

	/**
		Constructs a new blank HiReqTemplateLibraryPool.
	*/
    public HiReqTemplateLibraryPool() {
        this(true);
    }

    /**
        Constructs a new blank HiReqTemplateLibraryPool.

        @param needInit Whether to initialize the attributes
    */
    public HiReqTemplateLibraryPool(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit)
            init();
        // Group key 3 holds every ObjReference child, and all the ObjReference accessors read the
        // same key, so it must not change in one place alone. The bounds 0 and Integer.MAX_VALUE
        // match the unbounded (ObjReference|ObsoleteItem)* content, so an empty pool is allowed.
        // The group is registered after init() runs.
        super.children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "HiReqTemplateLibraryPool";
    }

    //-----------------------------------------------------------------------
    //	element ObjReference
    //-----------------------------------------------------------------------
    /**
        Adds the given ObjReference to this HiReqTemplateLibraryPool.

        @param value the ObjReference to add.
    */
    public void addObjReference(ObjReference value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }
    public void addObjReference(int index, ObjReference value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index,value);
    }

    /**
        Returns the ObjReference element of this HiReqTemplateLibraryPool.

        @return the set of ObjReferences
    */
    public Vector<ObjReference> getObjReference() {
        Vector<ObjReference> v = new Vector<ObjReference>();
        // Every child of group 3 is cast to ObjReference. The Vector is built fresh on each call,
        // so adding to or removing from it leaves the pool unchanged.
        for (Transportable child:children.get(3)) {
            v.add((ObjReference)child);
        }
        return v;
    }
    /**
        Returns the number of ObjReferences for this HiReqTemplateLibraryPool.

        @return The number of ObjReference objects associated with this object
    */
    public int getObjReferenceCount() {
        ChildGroup childGroup = children.get(3);
        return childGroup.size();
    }
    /**
        Returns the ObjReference element specified by the given index.

        @param index the index of the ObjReference element
        @return The ObjReference indexed by the given value.
    */
    public ObjReference getObjReference(int index) {
        ChildGroup childGroup = children.get(3);
        return (ObjReference)childGroup.get(index);
    }

    /**
     * Returns the first reference in child order whose target type equals type. A null type
     * returns null without scanning, and a reference with a null target type never matches.
     */
    public ObjReference getObjReferenceByType(String type) {
        if (type == null)
            return null;
        ChildGroup childGroup = children.get(3);
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference)childGroup.get(i);
            if (type.equals(reference.getTargetType()))
                return reference;
        }
        return null;
    }

    /**
     * Both type and name must match, and the first such reference in child order is returned. A
     * null in either argument returns null.
     */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        if (type == null || name == null)
            return null;
        ChildGroup childGroup = children.get(3);
        for (int i = 0; i < childGroup.size(); i++) {
            ObjReference reference = (ObjReference)childGroup.get(i);
            if (type.equals(reference.getTargetType()) && name.equals(reference.getName()))
                return reference;
        }
        return null;
    }

    /**
        Sets the given ObjReference as this HiReqTemplateLibraryPool's ObjReference element indexed by the given value.

        @param index the index of the ObjReference element
        @param value the ObjReference value
    */
    public void setObjReference(int index, ObjReference value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    /**
        remove the given aggregated element
    */
    public void removeObjReference(ObjReference value) {
        removeChild(value);
    }

	public int getObjectType() {
		return 155;
	}

	/**
	 * There are no constraints, so any pool passes, including an empty one, and export and
	 * serialization never fail at this step.
	 */
	public void validate() throws ValidationException {

	}

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // An ObsoleteItem goes to the separate obsolete list, not to group 3. Objects of any other
        // type are ignored without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        } else if (sonObject instanceof ObjReference) {
            // addObjReference throws Error on a readonly pool. Error is neither a RuntimeException
            // nor an Exception, so it passes through these catches unwrapped. Any other failure
            // becomes a SAXException for the parser.
            try {
                addObjReference((ObjReference)sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }

        }
    }

    public void putTextContent(String tContent)  throws SAXException{
    }

    /**
     * The pool has no attributes of its own. readElement handles the shared ones, and any failure
     * is wrapped as SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {

            readElement(attris);
            return;

        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }


    /**
     * Readonly spreads to each ObjReference and each obsolete item, so none of them can be changed
     * through the pool afterwards.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getObjReferenceCount();
        for (int i = 0; i < objCnt; i++) {
            getObjReference(i).setReadonly();
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

	public void checkIntegrity() throws SAXException {
	}

    /**
        Import data from the given node of a DOM tree.

        @param element the given DOM node
        @throws ValidationException Thrown if the imported data do not conform the requirements.
    */
    public void importFromElement(Element element) throws ValidationException {
        if (!"HiReqTemplateLibraryPool".equals(element.getNodeName()))
            throw new ValidationException("HiReqTemplateLibraryPool: can't import element(" + element.getNodeName() + ")!");
        // References are added to whatever the pool already holds, because nothing is cleared
        // first. On a readonly pool, addObjReference throws Error partway through the import.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");
        for (int i = 0; i < v.size(); i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is mandatory for each ObsoleteItem. DeletedT is optional but must parse as
            // a long: "12" is accepted, while "1.5" or "abc" fails the whole import.
            if (deletedI == null)
                throw new ValidationException("HiReqTemplateLibraryPool/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiReqTemplateLibraryPool/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }

            }
            this.addObsoleteItem(obItem);
        }

        readElement(element);
        setClean(false);
    }

    /**
        Export the current data to a DOM node.

        @return the generated DOM node
        @throws ValidationException Thrown if the exported data do not conform the requirements.
    */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("HiReqTemplateLibraryPool");
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is written as no attribute at all, and import leaves DeletedT unset
            // when the attribute is absent.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    /*
    Generate(serialize) the part of SCM object binary file. Data will be written to the given OutputStream.

    WARNING -- If an IOException is thrown in the middle, the contents of the OutputStream may be corrupted.

    @param os_for_xml_generating the given OutputStream to write data.
    @throws ValidationException Thrown if the exported data do not conform the requirements.
    */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<HiReqTemplateLibraryPool ");


            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // Trimming drops the trailing space left by the last attribute, so the next bytes are
            // either > or />.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();

            // The element stays self-closing only when there are no children, no obsolete items
            // and no metadata. For an empty pool without metadata, the output is the start tag
            // with NameSpace="schema" and the _i, _t, _d and _v attributes, ending in /> with no
            // closing tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }

            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</HiReqTemplateLibraryPool>".getBytes("UTF-8"));

        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }


}
