/*
 * Models a "LocalHostName" configuration element. It holds an optional Operator attribute as an
 * Integer code, where 0 and 1 map to the names EQUAL and NOT_EQUAL, and one or more
 * LocationCriteriaCondition children stored in the inherited child group keyed 276. An instance is
 * filled either during a SAX parse, where initByAttributes reads attributes and placeSonObject
 * attaches children, or from a DOM element through importFromElement. It is written out either as
 * a DOM element by exportToElement or as UTF-8 XML text by doSerialize, and both run validate
 * first. After setReadonly, the mutators that check the read-only flag throw Error, and the flag
 * is passed down to every condition and obsolete item.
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

/**
 *	This class represents the schema of "LocalHostName".
 */public class LocalHostName extends ConfigObject {
/**
 * 	constants declarations for local variables	
 */
public final static Integer EQUAL = Integer.valueOf(0);
/**
 * These two codes are the only ones getOptOperatorValue can turn into names; any other code stored
 * through setOptOperator fails only when it is converted, for example during export.
 */
public final static Integer NOT_EQUAL = Integer.valueOf(1);
private static final long serialVersionUID = 1L;

//--------------------
// local variables
//-------------
private Integer operator;	// Optional, Enumeration
//-------------


public LocalHostName() {
    this(true);
}

/**
 * With needInit false, init() is skipped, but group 276 is registered either way. The count, get
 * and iteration accessors below read children.get(276) without a null check and rely on this.
 */
public LocalHostName(boolean needInit) {
    nameSpace = "schema";
    if (needInit) { init(); }

    // child group for LocationCriteriaCondition
    children.put(276, new ChildGroup(1, Integer.MAX_VALUE));
}

/**
 * 	get the name of this object type
 */
public String getObjectTypeName() {
    return "LocalHostName";
}

/**
 * Returns EQUAL whatever is stored; this default is never copied into operator, so a null operator
 * still exports with no Operator attribute.
 */
public Integer getDefOperator () {
   return EQUAL;
}

public Integer getOptOperator() {
    return operator;
}

/**
 * A null operator gives null rather than an error; a stored code of 5 throws
 * "LocalHostName/Operator: invalid attribute value:5!".
 */
public String getOptOperatorValue() throws ValidationException {
    if (operator == null) { return null; }	    

    String s = null;

    //                    v >= 0 && v <= 1                    
    switch (operator.intValue()) {
    case 0: s = "EQUAL"; break;
    case 1: s = "NOT_EQUAL"; break;
    default: throw new ValidationException( "LocalHostName" + "/" + "Operator" + ": invalid attribute value:" + operator.intValue() + "!");
    }
    return s;
}    

/**
 * No range check happens here, so any Integer is accepted and the object is marked dirty.
 */
public void setOptOperator(Integer value) {
    if (this.isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.setDirty();
    operator = value;
}

/**
 * Matching is exact and case-sensitive, so "equal" throws. Null clears the operator instead of
 * failing.
 */
public void setOptOperatorValue(String value) throws ValidationException {
    if (this.isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    if (value == null) { 
        operator = null;
        return; 
    }

    if ("EQUAL".equals(value)) { 
        operator = EQUAL;
    } else if ("NOT_EQUAL".equals(value)) { 
        operator = NOT_EQUAL;
    }  else {
        throw new ValidationException( "LocalHostName" + "/" + "Operator" + ": invalid attribute value:" + value + "!");
    }
    
}

public void addLocationCriteriaCondition(LocationCriteriaCondition value) {
    if (this.isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(value);
}

public void addLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
    if (this.isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.addChild(index, value);
    
}

/**
 * Builds a new Vector on each call, so adding to or removing from it does not change this object's
 * children, though the elements are the same objects. Each child in group 276 is cast, so a child
 * of another type would raise ClassCastException.
 */
public Vector<LocationCriteriaCondition> getLocationCriteriaCondition() {
    Vector<LocationCriteriaCondition> v = new Vector<LocationCriteriaCondition>();

    for( Transportable child: children.get(276) ) {
            v.add((LocationCriteriaCondition)child);
    }
    return v;
}

public int getLocationCriteriaConditionCount() {
    ChildGroup childGroup = children.get(276);
    return childGroup.size();
}

public LocationCriteriaCondition getLocationCriteriaCondition(int index) {
    ChildGroup childGroup = children.get(276);
    return (LocationCriteriaCondition)childGroup.get(index);
}

public void setLocationCriteriaCondition(int index, LocationCriteriaCondition value) {
    if (this.isReadonly()) {
        throw new Error("The schema object is got by readonly, can't be changed!");
    }
    this.setChild(index, value);

}

public void removeLocationCriteriaCondition(LocationCriteriaCondition value) {
   this.removeChild(value);
}


/**
 * @see ConfigObject#getObjectType
 * @return int
 */
public int getObjectType() {
    return 270;         
}


public void validate()  throws ValidationException {

    // The only rule checked is that at least one condition exists; a bad operator code is caught
    // later, when getOptOperatorValue converts it during export.
    if ( getLocationCriteriaConditionCount() < 1 ) {
        throw new ValidationException( "LocalHostName" + "/" + "LocationCriteriaCondition" + ": attribute is required!" );
    }

}

/**
 * This is the SAX-parse path for nested elements. Obsolete items go to the inherited list, and
 * conditions go through the read-only-checked adder. Runtime failures are wrapped in SAXException,
 * but the Error thrown for a read-only object is not an Exception and passes through unwrapped.
 * Child types other than these two are ignored.
 */
public void placeSonObject(AbstractSchema sonObject) throws SAXException {

    if ( sonObject instanceof ObsoleteItem ) {
        this.addObsoleteItem( (ObsoleteItem) sonObject );
        this.setClean(false);
        return;
    } 
    

    if ( sonObject instanceof LocationCriteriaCondition ) {
        try {
            this.addLocationCriteriaCondition((LocationCriteriaCondition)sonObject);
            this.setClean(false);
        } catch ( RuntimeException e ) {
            throw new SAXException(e);
        } catch ( Exception e ) {
            throw new SAXException(e);
        }
        return;
    }

}


/**
 * Character data inside this element is discarded.
 */
public void putTextContent(String tContent) throws SAXException {
}


/**
 * Operator is parsed before the common attributes. An invalid value such as "LIKE" throws
 * ValidationException, which is wrapped in SAXException, so readElement is not reached.
 */
public void initByAttributes(Attributes attris) throws SAXException {
    try {
        String value = null;

        value = attris.getValue("Operator");
        if (value != null) { setOptOperatorValue(value); }


        readElement(attris);


    } catch ( RuntimeException e ) {
        throw new SAXException(e);
    } catch ( Exception e ) {
        throw new SAXException(e);
    }
}

/**
 * The parent's flag is set first, then the flag is cascaded. The obsolete-item loop re-reads the
 * count on every pass, while the condition loop uses a count taken once.
 */
public void setReadonly() {
    super.setReadonly();

    int objCnt = getLocationCriteriaConditionCount();
    for ( int i = 0; i < objCnt; i ++ ) {
        getLocationCriteriaCondition(i).setReadonly();
    }

    for ( int i = 0; i < getObsoleteItemCount(); i++ ) {
        ObsoleteItem o = getObsoleteItem(i);
        o.setReadonly();
    }

}


/**
 * The only check is that group 276 exists. Any Throwable from the lookup, such as a
 * NullPointerException for a missing group, becomes a SAXException naming
 * LocationCriteriaCondition.
 */
public void checkIntegrity() throws SAXException {
    boolean passCheck = true;
    try {
        passCheck = true;
        children.get(276).size();
    } catch ( Throwable t ) {
        passCheck = false;
    }
    
    if(!passCheck ) {
        throw new SAXException("LocalHostName" + ": can't import element == LocationCriteriaCondition!");
    }
}

/**
 * @see com.ralrora.scm.common.configobject.Transportable#importFromElement(Element)
 */
public void importFromElement(Element element) throws ValidationException {

    // The node name must match exactly; a differently named element is rejected before any state
    // changes.
    if (!"LocalHostName".equals(element.getNodeName())) {
        throw new ValidationException( "LocalHostName" + ": can't import element(" + element.getNodeName() + ")!");
    }
    String value = null;
    /*
     * 
     *	BEGIN attribute: Operator
     * 
     */
  value = XMLHelper.getAttribute(element, "Operator");
  if (value != null) { setOptOperatorValue(value); }
    /*
     * 
     *	BEGIN sub elements: LocationCriteriaCondition
     * 
     */
    ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocationCriteriaCondition");
    // Mirrors validate, so an element with no conditions cannot be imported.
    if ( v.size() < 1 ) {
        throw new ValidationException( "LocalHostName" + "/" + "LocationCriteriaCondition" + ": element is require!");
    }
    // Each child is fully imported before it is added. If a later child fails, the earlier ones
    // stay attached to this object.
    for ( int i = 0; i < v.size(); i++ ) {
        LocationCriteriaCondition locationCriteriaConditionObj = new LocationCriteriaCondition();
        locationCriteriaConditionObj.importFromElement(v.get(i));
        addLocationCriteriaCondition( locationCriteriaConditionObj );
    }
        /*
         * 
         *	BEGIN sub elements: ObsoleteItem
         * 
         */
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        // DeletedI is required. DeletedT is optional and parsed as a long, so "abc" raises
        // NumberFormatException, which is rethrown as ValidationException with its message.
        for(int i = 0; i < obsoleteItems.size(); i ++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) { throw new ValidationException( "LocalHostName" + "/" + "ObsoleteItem" + "/" + "DeletedI" + ": element is require!");  }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) { 
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException( "LocalHostName" + "/" + "ObsoleteItem" + "/" + "DeletedT" + ": invalid attribute value! " + ex.getMessage());
                }
            }

            this.addObsoleteItem(obItem);
        }
    
    
    /* Read common element attributes */
    readElement(element);
    // Marked not clean after import, as placeSonObject does for each SAX child.
    setClean(false);

}
        

/**
 * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(Document)
 */
public Element exportToElement(Document doc) throws ValidationException {
    
    // Validation runs before any DOM node is created, so an object with zero conditions throws
    // without touching doc.
    this.validate();
    
    Element element = doc.createElement("LocalHostName");

    /* 
     *	BEGIN export attributes
     */
    if (operator != null) element.setAttribute("Operator", getOptOperatorValue()); 

    /* 
     *  BEGIN export sub elements
     */
    Vector<?> v = getChildren();
    // Each child from getChildren is cast to Transportable and exports its own subtree in list
    // order.
    for(int i = 0; i < v.size(); i++){
       	Transportable t = (Transportable) v.get(i);
    	element.appendChild(t.exportToElement(doc));
    }

    /* Export obsolete items, then update common element attributes */
    for(int i = 0; i < this.getObsoleteItemCount(); i ++){
        ObsoleteItem o = this.getObsoleteItem(i);
        Element e = doc.createElement("ObsoleteItem");
    	e.setAttribute("DeletedI", o.getDeletedI());
        // A DeletedT of -1 is treated as unset, and the attribute is omitted.
        if (o.getDeletedT() != -1) e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
        element.appendChild(e);
    }
    // Common element attributes are applied last, after all children are appended.
    updateElement(element);
    return element;
}
    

/**
 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(OutputStream)
 */
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    // The single-argument form never writes the Metadata element.
    doSerialize(os_for_xml_generating, false);
}
    
/**
 * @see com.ralrora.scm.common.configobject.Transportable#doSerialize(OutputStream)
 */
public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {

    try {
        this.validate();

        StringBuffer strAttrs = new StringBuffer();
        
        //
        // obj start tag;
        //
        strAttrs.append("<LocalHostName ");

        //
        // obj attributes
        //
        if (operator != null) strAttrs.append("Operator").append("=\"").append(getOptOperatorValue()).append("\" "); 
        // NameSpace is written only when non-blank; the constructor sets "schema", so it normally
        // appears.
        if ( nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
        }
        //
        // common element attributes
        //
        strAttrs.append("_i=\"").append(this.getI()).append("\" ");
        strAttrs.append("_t=\"").append(this.getT()).append("\" ");
        strAttrs.append("_d=\"").append(this.getD()).append("\" ");
        strAttrs.append("_v=\"").append(this.getV()).append("\" ");

        // trim() drops the trailing space left by the last append. The tag therefore ends in
        // `_v="..."` and is followed directly by '>' or "/>".
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        // Tracks whether the start tag's '>' has been written, which decides between a
        // self-closing "/>" and a full "</LocalHostName>" end tag.
        boolean closed = false;
        //
        // obj elements
        //
        Vector<?> v = getChildren();
        int cNum = v.size();
        int oNum = this.getObsoleteItemCount();
        // With, say, 2 children and 0 obsolete items, '>' is written once here, then both children
        // serialize in order, followed by any obsolete items.
        if ((cNum > 0) || (oNum > 0)) {
            os_for_xml_generating.write('>');
            closed = true;
            for(int i = 0; i < v.size(); i++){
                Transportable t = (Transportable) v.get(i);
                t.doSerialize(os_for_xml_generating);
            }
            for(int i = 0; i < this.getObsoleteItemCount(); i ++){
                ObsoleteItem o = this.getObsoleteItem(i);
                o.doSerialize(os_for_xml_generating);
            }
        }

        //
        // common element elements
        //
        if ( appendMetadata ) {
            MetadataAttributes metadata = this.getMetadataAttributes();
            if (metadata != null) {
                // Metadata alone can open the element: with no children or obsolete items, this is
                // the first place '>' is written.
                if (!closed) { os_for_xml_generating.write('>'); closed = true; }
                StringBuffer metaStr = new StringBuffer();
                metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
                if (metadata.getOwner() != null) {
                    metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                }
                metaStr.append("/>"); 
                os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            }
        }
        
        
        //
        // obj end tag;
        //
        if (!closed) { 
            // Reached only when nothing was written inside, giving output like `<LocalHostName ...
            // _v="x"/>`.
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        }
        else {
            os_for_xml_generating.write("</LocalHostName>".getBytes("UTF-8")); 
        }
    } catch ( IOException e ) {
        // Only the message of the IOException is kept in the ValidationException; the exception
        // itself is not attached.
        throw new ValidationException(e.getMessage());
    }
}
    
}
