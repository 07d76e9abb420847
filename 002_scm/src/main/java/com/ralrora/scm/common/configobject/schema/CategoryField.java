/*
 * Holds a config object with a required FieldName, three ordered child lists of Field, GroupField
 * and MultiAttrField objects, and a list of obsolete items, and converts it between SAX input, DOM
 * elements and UTF-8 XML bytes. Each child kind has its own ChildGroup in the inherited children
 * map, and the getters read keys 40, 41 and 42 for them. SAX parsing fills it through
 * initByAttributes and then placeSonObject for each nested object; importFromElement does the same
 * from a DOM tree and calls each child's own importFromElement. exportToElement and doSerialize
 * both call validate first, so an object without FieldName cannot be written. setReadonly passes
 * read-only down to every child and obsolete item.
 */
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

public class CategoryField extends ConfigObject {
    private static final long serialVersionUID = 1L;

    /**
     * Required: validate, initByAttributes and importFromElement each reject a missing value.
     */
    private String fieldName;

    /**
     * Constructor
     */
    public CategoryField() {
        // Delegates so that init() runs by default.
        this(true);
    }

    /**
     * Constructor
     * @param needInit true if you want <code>init()</code> to be called
     * during construction.
     */
    public CategoryField(boolean needInit) {
        // The namespace is set whether or not init() runs; doSerialize writes it as the NameSpace
        // attribute when it is non-blank.
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // The three groups are registered after init() and whether or not it runs; the Field,
        // GroupField and MultiAttrField accessors read these exact keys, so a key changed here
        // must be changed in them too.
        children.put(40, new ChildGroup(0,Integer.MAX_VALUE));
        children.put(41, new ChildGroup(0,Integer.MAX_VALUE));
        children.put(42, new ChildGroup(0,Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "CategoryField";
    }

    /**
     * Get the value of property 'fieldName'.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Set the value of property 'fieldName'.
     */
    public void setFieldName(String value) {
        // The read-only check comes before setDirty, so a refused change leaves the dirty state
        // alone.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        fieldName = value;
    }


    /**
     * Add Field Element....
     */
    public void addField(Field value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // The object is handed to the inherited addChild with no group key; the Field getters read
        // group 40.
        addChild(value);
    }


    /**
     * Add Field Element to specified position...
     */
    public void addField(int index, Field value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // The index is passed to addChild unchanged.
        addChild(index, value);
    }

    /**
     * Get the all Field Element
     */
    public Vector<Field> getField() {
        ChildGroup childGroup;
        // Builds a new Vector on each call, so adding to or removing from the result does not
        // change this object's children, although the Field objects themselves are the same
        // references.
        Vector<Field> v=new Vector<Field>();
        childGroup = children.get(40);
        for (Transportable child : childGroup) {
            v.add((Field)child);
        }
        return v;
    }


    /**
     * Get Field Element Count
     */
    public int getFieldCount() {
        ChildGroup childGroup = children.get(40);
        // Counts only group 40, not other child kinds or obsolete items.
        return childGroup.size();
    }


    /**
     * Get Field Element
     */
    public Field getField(int index) {
        ChildGroup childGroup = children.get(40);
        // The cast assumes every entry in group 40 is a Field.
        return (Field) childGroup.get(index);
    }


    /**
     * Set Field Element
     */
    public void setField(int index, Field value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // setChild gets no group key, so the inherited method decides what the index refers to.
        setChild(index, value);
    }


    /**
     * remove Field Element
     */
    public void removeField(Field value) {
        removeChild(value);
    }


    /**
     * Add GroupField Element....
     */
    public void addGroupField(GroupField value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }


    /**
     * Add GroupField Element to specified position...
     */
    public void addGroupField(int index, GroupField value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Get the all GroupField Element
     */
    public Vector<GroupField> getGroupField() {
        ChildGroup childGroup;
        // Same copy-on-call behaviour as getField, over group 41.
        Vector<GroupField> v=new Vector<GroupField>();
        childGroup = children.get(41);
        for (Transportable child : childGroup) {
            v.add((GroupField)child);
        }
        return v;
    }


    /**
     * Get GroupField Element Count
     */
    public int getGroupFieldCount() {
        ChildGroup childGroup = children.get(41);
        return childGroup.size();
    }


    /**
     * Get GroupField Element
     */
    public GroupField getGroupField(int index) {
        ChildGroup childGroup = children.get(41);
        return (GroupField) childGroup.get(index);
    }


    /**
     * Set GroupField Element
     */
    public void setGroupField(int index, GroupField value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }


    /**
     * remove GroupField Element
     */
    public void removeGroupField(GroupField value) {
        removeChild(value);
    }


    /**
     * Add MultiAttrField Element....
     */
    public void addMultiAttrField(MultiAttrField value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
    }


    /**
     * Add MultiAttrField Element to specified position...
     */
    public void addMultiAttrField(int index, MultiAttrField value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
    }

    /**
     * Get the all MultiAttrField Element
     */
    public Vector<MultiAttrField> getMultiAttrField() {
        ChildGroup childGroup;
        Vector<MultiAttrField> v=new Vector<MultiAttrField>();
        // Same copy-on-call behaviour as getField, over group 42.
        childGroup = children.get(42);
        for (Transportable child : childGroup) {
            v.add((MultiAttrField)child);
        }
        return v;
    }


    /**
     * Get MultiAttrField Element Count
     */
    public int getMultiAttrFieldCount() {
        ChildGroup childGroup = children.get(42);
        return childGroup.size();
    }


    /**
     * Get MultiAttrField Element
     */
    public MultiAttrField getMultiAttrField(int index) {
        ChildGroup childGroup = children.get(42);
        return (MultiAttrField) childGroup.get(index);
    }


    /**
     * Set MultiAttrField Element
     */
    public void setMultiAttrField(int index, MultiAttrField value) {
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }


    /**
     * remove MultiAttrField Element
     */
    public void removeMultiAttrField(MultiAttrField value) {
        removeChild(value);
    }

    /**
     * Determines the type of schema object
     */
    public int getObjectType() {
        return 39;
    }

    public void validate() throws ValidationException {
        // Only FieldName is checked; all three child lists may be empty.
        if(fieldName==null)throw new ValidationException("CategoryField/FieldName: attribute is required!");
    }


    /**
     * Places an schema object as a child of this object.
     */
    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // The first matching instanceof branch wins; an object of none of the four listed types is
        // dropped without error.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            // update dirty status
            setClean(false);
        } else if (sonObject instanceof Field) {
            try {
                // For a read-only object addField throws an Error, which is neither a
                // RuntimeException nor an Exception, so it escapes these catch blocks unwrapped.
                addField((Field)sonObject);
                // update dirty status
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof GroupField) {
            try {
                addGroupField((GroupField)sonObject);
                // update dirty status
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof MultiAttrField) {
            try {
                addMultiAttrField((MultiAttrField)sonObject);
                // update dirty status
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * Pick up property values from attributes.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value;

            value=attris.getValue("FieldName");
            // This ValidationException is caught by the catch below and rethrown wrapped in a
            // SAXException.
            if(value==null)throw new ValidationException("CategoryField/FieldName: attribute is required!");
            // Direct assignment skips the read-only check and setDirty of setFieldName.
            fieldName=value;

            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void setReadonly() {
        // Runs super first, then each Field, GroupField and MultiAttrField, then each obsolete
        // item; the child getters make no read-only check, so they can still be read after
        // super.setReadonly().
        super.setReadonly();

        int objCnt = this.getFieldCount();
        for (int i = 0; i < objCnt; i ++) {
            Field obj = this.getField(i);
            obj.setReadonly();
        }

        objCnt = this.getGroupFieldCount();
        for (int i = 0; i < objCnt; i ++) {
            GroupField obj = this.getGroupField(i);
            obj.setReadonly();
        }

        objCnt = this.getMultiAttrFieldCount();
        for (int i = 0; i < objCnt; i ++) {
            MultiAttrField obj = this.getMultiAttrField(i);
            obj.setReadonly();
        }

        for (int i = 0; i < getObsoleteItemCount(); i ++ ) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * check the properties integrity.
     */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * Import object from a XML element.
     */
    public void importFromElement(Element element) throws ValidationException {
        String value;
        ArrayList<Element> v;

        // The name is checked before any field is touched, so an element with the wrong name
        // leaves the object unchanged.
        if (!"CategoryField".equals(element.getNodeName())) {
            throw new ValidationException("CategoryField: can't import element("+element.getNodeName()+")!");
        }

        value = XMLHelper.getAttribute(element, "FieldName");
        if (value == null) {
            throw new ValidationException("CategoryField/FieldName: attribute is required!");
        }
        // Direct assignment, bypassing the read-only check of setFieldName.
        fieldName = value;

        // Field Elements...
        v=XMLHelper.getChildElementByName(element, "Field");
        // Children are added grouped by kind: all Field elements first, then all GroupField, then
        // all MultiAttrField, no matter how they were interleaved in the element.
        for (int i=0;i<v.size();i++) {
            Field fieldObj=new Field();
            // Each child checks and fills itself; if it throws, the import stops and the children
            // added earlier stay in this object.
            fieldObj.importFromElement(v.get(i));
            // addField throws an Error if this object is read-only.
            addField(fieldObj);
        }

        // GroupField Elements...
        v=XMLHelper.getChildElementByName(element, "GroupField");
        for (int i=0;i<v.size();i++) {
            GroupField groupFieldObj=new GroupField();
            groupFieldObj.importFromElement(v.get(i));
            addGroupField(groupFieldObj);
        }

        // MultiAttrField Elements...
        v=XMLHelper.getChildElementByName(element, "MultiAttrField");
        for (int i=0;i<v.size();i++) {
            MultiAttrField multiAttrFieldObj=new MultiAttrField();
            multiAttrFieldObj.importFromElement(v.get(i));
            addMultiAttrField(multiAttrFieldObj);
        }

        // <ObsoleteItem /> element
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++ ) {
            Element e = obsoleteItems.get(i);

            // DeletedI is mandatory; if one item lacks it, the import stops after the children and
            // earlier obsolete items have already been added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("CategoryField/ObsoleteItem/DeletedI: element is require!");
            }

            ObsoleteItem obItem = new ObsoleteItem(deletedI);

            String deletedT = XMLHelper.getAttribute(e, "DeletedT");

            if (deletedT != null) {
                try {
                    // A non-numeric value such as "12a" makes parseLong throw
                    // NumberFormatException, which is reported as a ValidationException; without
                    // the attribute the item keeps its constructor's DeletedT.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("CategoryField/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }

            addObsoleteItem(obItem);
        }

        readElement(element);
        // Reached only when every earlier step has succeeded.
        setClean(false);
    }

    /**
     * Export the object to a XML element.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        Element element;
        Element e;
        Vector<?> v;
        Transportable t;
        int i;
        ObsoleteItem o;

        // A missing fieldName stops the export with a ValidationException before any element is
        // created.
        validate();

        element = doc.createElement("CategoryField");

        if (fieldName!=null) element.setAttribute("FieldName", fieldName);
        v=getChildren();
        for(i=0;i<v.size();i++){
            t=(Transportable)v.get(i);
            // Each child exports itself through its own exportToElement, in getChildren order.
            element.appendChild(t.exportToElement(doc));
        }

        // ObsoleteItems
        for(i=0;i<getObsoleteItemCount();i++){
            o=getObsoleteItem(i);
            e=doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is written only when it is not -1.
            if (o.getDeletedT()!=-1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }

       // Runs last, after all children and obsolete items are appended.
       updateElement(element);

        return element;
    }

    /**
     * Serialize the object to a xml stream accroding to below BNF table:</br>
     *
     *  CategoryFieldElt ::= element CategoryField {
     *  FieldName,//string
     *  FieldElt*,
     *  GroupFieldElt*,
     *  MultiAttrFieldElt*,
     *  ...
     *  }
     *
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        // Serializes without the Metadata element.
        doSerialize(os_for_xml_generating,false);
    }

    /**
     * Serialize the object to a xml stream accroding to below BNF table:</br>
     *
     *  CategoryFieldElt ::= element CategoryField {
     *  FieldName,//string
     *  FieldElt*,
     *  GroupFieldElt*,
     *  MultiAttrFieldElt*,
     *  ...
     *  }
     *
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        Vector<?> v;
        Transportable t;
        int i;
        ObsoleteItem o;
        try{
            // Validation runs before any byte is written, so a missing FieldName leaves the stream
            // untouched.
            validate();
            // Each attribute ends with a space, and the trim before writing drops the last one.
            StringBuffer strAttrs = new StringBuffer("<CategoryField ");

            if (fieldName!=null)
                strAttrs.append("FieldName=\"").append(AbstractSchema.checkXMLContent(fieldName)).append("\" ");

            // append name space
            if ((this.nameSpace!=null)&&(this.nameSpace.trim().length()>0))
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");

            // append synchronization parameters
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");// id of config object
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");// timestamp of config object
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");// deletion flag
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");// verion number of config object

            // Only the open start tag is written here, so that either '>' or '/>' can follow
            // depending on what comes next.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // Records whether '>' has been written, which later decides between a self-closing
            // "/>" and a full end tag.
            boolean closed = false;
            v=getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();

            // children
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for(i=0;i<v.size();i++){
                    t=(Transportable)v.get(i);
                    // Children use the one-argument doSerialize, so they never carry Metadata even
                    // when this call does.
                    t.doSerialize(os_for_xml_generating);
                }

                // ObsoleteItems
                for(i=0;i<getObsoleteItemCount();i++){
                    o=getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // append metadata element
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // With no children and no obsolete items the start tag is still open, so it is
                    // closed here before Metadata is nested inside.
                    if (!closed) {
                        os_for_xml_generating.write('>');

                        closed = true;
                    }

                    // Metadata is written as the last nested element, after the field children and
                    // obsolete items, and Owner appears only when it is non-null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // Example: FieldName "a" with no children, no obsolete items and no metadata gives
            // <CategoryField FieldName="a" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>;
            // adding one Field gives the same start tag closed with '>', the Field's XML, then
            // </CategoryField>.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</CategoryField>".getBytes("UTF-8"));
            }

        }catch(IOException e){
            // Only IOException is converted, and only its message is kept; bytes already written
            // to the stream stay there.
            throw new ValidationException(e.getMessage());
        }
    }
}
