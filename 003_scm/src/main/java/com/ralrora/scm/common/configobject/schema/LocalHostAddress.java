/*
 * Models one configuration-schema object with two optional enumerated attributes, Operator and
 * Mode, and four ordered groups of child objects, and converts it to and from XML. Data comes in
 * either through the SAX path, where initByAttributes reads the attributes and placeSonObject
 * receives each parsed child, or through DOM import in importFromElement. It goes out through
 * exportToElement or the streaming doSerialize. The setters and add methods check isReadonly first
 * and throw an Error once setReadonly has marked the object. Named attribute values are mapped to
 * and from the integer constants, and unknown names or codes raise ValidationException.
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

public class LocalHostAddress extends ConfigObject {
    /**
     * Integer codes for the Operator attribute: the name-based getter and setter map 0 to "EQUAL"
     * and 1 to "NOT_EQUAL" and reject any other value.
     */
    public static final Integer EQUAL = 0; //default
    public static final Integer NOT_EQUAL = 1;

    /**
     * Integer codes for the Mode attribute: 0 maps to "MATCH_ALL_HOST_ADDR" and 1 to
     * "MATCH_ANY_HOST_ADDR"; any other value is rejected by the name-based accessors.
     */
    public static final Integer MATCH_ALL_HOST_ADDR = 0;
    public static final Integer MATCH_ANY_HOST_ADDR = 1;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null means the attribute is absent: exports then omit it, and getOptOperatorValue and
	 * getOptModeValue return null for it.
	 */
	private Integer operator;
	private Integer mode;

	/**
	 * Delegates with init enabled; importFromElement uses this constructor for every child it
	 * builds.
	 */
	public LocalHostAddress() {
		this(true);
	}
	
	/**
	 * Passing false only skips init(); the four child groups are registered either way.
	 */
	public LocalHostAddress(boolean needInit) {
		// doSerialize writes this value as the NameSpace attribute whenever it is non-blank.
		nameSpace = "schema";
        if (needInit) {
            init();
        }
        
		// child groups keyed by object type: SubNet, IpRange, IpAddress, ObjReference
		this.children.put(47, new ChildGroup(0, Integer.MAX_VALUE));
		// These keys must stay in step with the keys read by the matching accessor family below:
		// 47 for SubNet, 228 for IpRange, 45 for IpAddress and 3 for ObjReference.
		this.children.put(228, new ChildGroup(0, Integer.MAX_VALUE));
		this.children.put(45, new ChildGroup(0, Integer.MAX_VALUE));
		this.children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
	}

    
	/**
	 * Same name that importFromElement requires on the incoming element and that the export
	 * methods write as the tag.
	 */
	public String getObjectTypeName() {
		return "LocalHostAddress";
	}
	
	/**
	 * Get default value of attribute 'Operator' 
	 * 
	 * @return EQUAL
	 */
	public Integer getDefOperator() {		
		// The default is only reported here; the operator field itself starts as null and no shown
		// code applies this default to it.
		return EQUAL;
	}
	/**
	 * Get Optional attribute 'Operator' 
	 * 
	 * @return 'Operator' integer value
     * @see #EQUAL
     * @see #NOT_EQUAL
	 */
	public Integer getOptOperator() {
		return operator;
	}

    /**
     * Get Optional attribute 'Operator' value name
     * 
     * @return 'Operator' attribute value name
     * @exception ValidationException When 'Operator' value is invalid
     */
    public String getOptOperatorValue() throws ValidationException {
        // A null operator yields null rather than a default name, so callers must handle an unset
        // attribute separately.
        if (operator == null) {
            return null;
        } else {
            String s = null;
            // Example: operator 1 returns "NOT_EQUAL", while operator 5 throws
            // "LocalHostAddress/Operator: invalid attribute value:5!". Both export methods call
            // this, so a bad code stored through setOptOperator only surfaces at export time.
            switch (operator.intValue()) {
                case 0:
                    s = "EQUAL";
                    break;
                case 1:
                    s = "NOT_EQUAL";
                    break;
                default:
                    throw new ValidationException("LocalHostAddress/Operator: invalid attribute value:" + operator.intValue() + "!");
            }
            return s;
        }
    }

    /**
	 * Set Optional attribute 'Operator' 
	 * 
	 * @param newValue The value of 'Operator' attribute to set
     * @see #EQUAL
     * @see #NOT_EQUAL
	 */
	public void setOptOperator(Integer newValue) {
		// Accepts any Integer without a range check; an out-of-range code is only rejected later,
		// when it is converted back to a name.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.operator = newValue;
	}
    /**
     * Set Optional attribute 'Operator' by attribute value name.
     * 
     * @param newValue The value name of 'Operator' attribute to set
     * @exception ValidationException When 'Operator' value is invalid
     */
    public void setOptOperatorValue(String newValue) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Matching is exact and case-sensitive, so "equal" is rejected; null clears the attribute.
        if (newValue == null) {
            this.operator = null;
        } else if ("EQUAL".equals(newValue)) {
            this.operator = EQUAL;
        } else if ("NOT_EQUAL".equals(newValue)) {
            this.operator = NOT_EQUAL;
        } else {
            throw new ValidationException("LocalHostAddress/Operator: invalid attribute value:" + newValue + "!");			
        }
    }

	/**
	 * Get Optional attribute 'Mode' 
	 * 
	 * @return 'Mode' integer value
     * @see #MATCH_ALL_HOST_ADDR
     * @see #MATCH_ANY_HOST_ADDR
	 */
	public Integer getOptMode() {
		return mode;
	}

    /**
     * Get Optional attribute 'Mode' value name
     * 
     * @return 'Mode' attribute value name
     * @exception ValidationException When 'Mode' value is invalid
     */
    public String getOptModeValue() throws ValidationException {
        // Same pattern as the Operator getter: null yields null, and codes other than 0 or 1 throw
        // ValidationException.
        if (mode == null) {
            return null;
        } else {
            String s = null;
            switch (mode.intValue()) {
                case 0:
                    s = "MATCH_ALL_HOST_ADDR";
                    break;
                case 1:
                    s = "MATCH_ANY_HOST_ADDR";
                    break;
                default:
                    throw new ValidationException("LocalHostAddress/Mode: invalid attribute value:" + mode.intValue() + "!");
            }
            return s;
        }
    }

    /**
	 * Set Optional attribute 'Mode' 
	 * 
	 * @param newValue The value of 'Mode' attribute to set
     * @see #MATCH_ALL_HOST_ADDR
     * @see #MATCH_ANY_HOST_ADDR
	 */
	public void setOptMode(Integer newValue) {
		// As with Operator, any Integer is stored here, and the check against the two Mode
		// constants is deferred to getOptModeValue.
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.mode = newValue;
	}
    /**
     * Set Optional attribute 'Mode' by attribute value name.
     * 
     * @param newValue The value name of 'Mode' attribute to set
     * @exception ValidationException When 'Mode' value is invalid
     */
    public void setOptModeValue(String newValue) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears Mode; any name other than the two constant names throws, leaving the
        // previous value in place.
        if (newValue == null) {
            this.mode = null;
        } else if ("MATCH_ALL_HOST_ADDR".equals(newValue)) {
            this.mode = MATCH_ALL_HOST_ADDR;
        } else if ("MATCH_ANY_HOST_ADDR".equals(newValue)) {
            this.mode = MATCH_ANY_HOST_ADDR;
        } else {
            throw new ValidationException("LocalHostAddress/Mode: invalid attribute value:" + newValue + "!");         
        }
    }

	/**
	 * Appends through the inherited addChild once the read-only check passes; the same
	 * guard-then-delegate pattern repeats for every child type below.
	 */
	public void addSubNet(SubNet newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(newValue);
	}
  
	/**
	 * Index-based insert variant; placement depends on the inherited addChild(int, ...).
	 */
	public void addSubNet(int index, SubNet newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, newValue);
	}

	/**
	 * Builds a fresh Vector on each call. Adding to or removing from it leaves the group
	 * unchanged, but its elements are the same SubNet objects held as children.
	 */
	public Vector<SubNet> getSubNet() {
		Vector<SubNet> v = new Vector<SubNet>(); 
    ChildGroup cg = children.get(47);
    for (Transportable t : cg) {
      v.add((SubNet)t);
    }
    return v;
  }
 
	/**
	 * Size of the SubNet group alone, not of all children.
	 */
	public int getSubNetCount() {
    ChildGroup cg = children.get(47);
		return cg.size();
	}
 

	/**
	 * Reads the group directly by position and casts the entry to SubNet.
	 */
	public SubNet getSubNet(int index) {
    ChildGroup cg = children.get(47);
    return (SubNet)cg.get(index);
	}
  
	public void setSubNet(int index, SubNet newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, newValue);
	}
  
	public void removeSubNet(SubNet thevalue) {
		removeChild(thevalue);
	}

	public void addIpRange(IpRange newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(newValue);
	}
  
	public void addIpRange(int index, IpRange newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, newValue);
	}

	/**
	 * Same copy-into-a-new-Vector pattern as getSubNet, over the IpRange group.
	 */
	public Vector<IpRange> getIpRange() {
		Vector<IpRange> v = new Vector<IpRange>(); 
    ChildGroup cg = children.get(228);
    for (Transportable t : cg) {
      v.add((IpRange)t);
    }
    return v;
  }
 
	public int getIpRangeCount() {
    ChildGroup cg = children.get(228);
		return cg.size();
	}
 

	/**
	 * Positional read from the IpRange group, with a cast to IpRange.
	 */
	public IpRange getIpRange(int index) {
    ChildGroup cg = children.get(228);
    return (IpRange)cg.get(index);
	}
  
	public void setIpRange(int index, IpRange newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, newValue);
	}
  
	public void removeIpRange(IpRange thevalue) {
		removeChild(thevalue);
	}

	public void addIpAddress(IpAddress newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(newValue);
	}
  
	public void addIpAddress(int index, IpAddress newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, newValue);
	}

	/**
	 * Same copy pattern over the IpAddress group.
	 */
	public Vector<IpAddress> getIpAddress() {
		Vector<IpAddress> v = new Vector<IpAddress>(); 
    ChildGroup cg = children.get(45);
    for (Transportable t : cg) {
      v.add((IpAddress)t);
    }
    return v;
  }
 
	public int getIpAddressCount() {
    ChildGroup cg = children.get(45);
		return cg.size();
	}
 

	/**
	 * Positional read from the IpAddress group, with a cast to IpAddress.
	 */
	public IpAddress getIpAddress(int index) {
    ChildGroup cg = children.get(45);
    return (IpAddress)cg.get(index);
	}
  
	public void setIpAddress(int index, IpAddress newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, newValue);
	}
  
	public void removeIpAddress(IpAddress thevalue) {
		removeChild(thevalue);
	}

	public void addObjReference(ObjReference newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(newValue);
	}
  
	public void addObjReference(int index, ObjReference newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		addChild(index, newValue);
	}

	/**
	 * Same copy pattern over the ObjReference group.
	 */
	public Vector<ObjReference> getObjReference() {
		Vector<ObjReference> v = new Vector<ObjReference>(); 
    ChildGroup cg = children.get(3);
    for (Transportable t : cg) {
      v.add((ObjReference)t);
    }
    return v;
  }
 
	public int getObjReferenceCount() {
    ChildGroup cg = children.get(3);
		return cg.size();
	}
 
	
	/**
	 * Positional read from the ObjReference group, with a cast to ObjReference.
	 */
	public ObjReference getObjReference(int index) {
    ChildGroup cg = children.get(3);
    return (ObjReference)cg.get(index);
	}

	/**
	 * Get ObjReference object by the target object's type.
	 * @param targetType The target type   
	 */
	public ObjReference getObjReferenceByType(String targetType) {
	    // A null type returns null without scanning. Otherwise the group is scanned in order and
	    // the first reference whose target type matches is returned, so later duplicates are never
	    // reached.
	    if (targetType == null) {
	        return null;
	    }
	    ChildGroup cg = children.get(3);
	    for (int i = 0; i < cg.size(); i++) {
	        ObjReference ref = (ObjReference)cg.get(i);
	        if (targetType.equals(ref.getTargetType())) {
	            return ref;
	        }
	    }
	    return null;
	}
	
    /**
     * Get ObjReference object by the target object's type and name.
     * @param targetType The target type   
     * @param targetName The name of target object   
     */
    public ObjReference getObjReferenceByTypeAndName(String targetType, String targetName) {
        // Both arguments are required. A reference matches only when its target type and its name
        // both equal the arguments, and the first such match in group order wins.
        if (targetType == null || targetName == null) {
        	return null;
        }
        ChildGroup cg = children.get(3);
        for (int i = 0; i < cg.size(); i++) {
            ObjReference ref = (ObjReference)cg.get(i);
            if (targetType.equals(ref.getTargetType())
            	&& targetName.equals(ref.getName())) {
                return ref;
            }
        }
        return null;
    }

  
	public void setObjReference(int index, ObjReference newValue) {
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setChild(index, newValue);
	}
  
	public void removeObjReference(ObjReference thevalue) {
		removeChild(thevalue);
	}

	public int getObjectType() {
		return 232;
	}
	
	/**
	 * Performs no checks, so exportToElement and doSerialize go straight on; invalid enum codes
	 * are still caught by the name getters they call.
	 */
	public void validate() throws ValidationException {
	}
	
	/**
	 * Each parsed child is routed by runtime type, with ObsoleteItem checked first. Objects of any
	 * other type are ignored silently. The read-only Error is not an Exception, so it escapes
	 * these catch blocks unwrapped, while other failures are wrapped in SAXException.
	 */
	public void placeSonObject(AbstractSchema o) throws SAXException {
		if (o instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)o);
			setClean(false);
			return;
		}
		if (o instanceof SubNet) {
			try {
				addSubNet((SubNet)o);
				setClean(false);
				return;
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (o instanceof IpRange) {
			try {
				addIpRange((IpRange)o);
				setClean(false);
				return;
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (o instanceof IpAddress) {
			try {
				addIpAddress((IpAddress)o);
				setClean(false);
				return;
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
		if (o instanceof ObjReference) {
			try {
				addObjReference((ObjReference)o);
				setClean(false);
				return;
			} catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}
	
	/**
	 * Text content inside this element is discarded.
	 */
	public void putTextContent(String textContent) throws SAXException {
		//do nothing;
	}

	/**
	 * An absent attribute leaves the field unchanged, and an unknown name surfaces as a
	 * SAXException wrapping the ValidationException. readElement runs only after both enumerated
	 * attributes are set.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
            String val = attris.getValue("Operator");
            if (val != null) {
                setOptOperatorValue(val);
            }
    
            val = attris.getValue("Mode");
            if (val != null) {
                setOptModeValue(val);
            }
    
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Set this schema object and all its children objects' attribute _readonly true. 
	 */
	public void setReadonly() {
		// The superclass flag is set first, then each child group and the obsolete items are
		// marked too, so a child obtained from a read-only parent also rejects changes.
		super.setReadonly();
		int objCnt = this.getSubNetCount();
		for (int i=0; i < objCnt; i++) {
			getSubNet(i).setReadonly();
		}
		objCnt = this.getIpRangeCount();
		for (int i=0; i < objCnt; i++) {
			getIpRange(i).setReadonly();
		}
		objCnt = this.getIpAddressCount();
		for (int i=0; i < objCnt; i++) {
			getIpAddress(i).setReadonly();
		}
		objCnt = this.getObjReferenceCount();
		for (int i=0; i < objCnt; i++) {
			getObjReference(i).setReadonly();
		}
		
		// The loop condition calls getObsoleteItemCount on every iteration, unlike the snapshot
		// counts used above.
		for (int i=0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
			//do nothing;
	}

    public void importFromElement(Element element) throws ValidationException {
        // The element name must match exactly; any other name aborts the import before any state
        // changes.
        if (!"LocalHostAddress".equals(element.getNodeName())) {
            throw new ValidationException("LocalHostAddress: can't import element(" + element.getNodeName() + ")!");
        }
        String attr = XMLHelper.getAttribute(element, "Operator");
        if (attr != null) {
            setOptOperatorValue(attr);
        }
    
        attr = XMLHelper.getAttribute(element, "Mode");
        if (attr != null) {
            setOptModeValue(attr);
        }
    
        // Children are imported grouped by name in the order SubNet, IpRange, IpAddress,
        // ObjReference, so an interleaved order in the source XML is not kept. Each child is fully
        // imported before it is added.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SubNet");
        for (int i = 0; i < v.size(); i++) {
            SubNet subNetObj = new SubNet();
            subNetObj.importFromElement(v.get(i));
            addSubNet(subNetObj);
        }
    
    
        v = XMLHelper.getChildElementByName(element, "IpRange");
        for (int i = 0; i < v.size(); i++) {
            IpRange ipRangeObj = new IpRange();
            ipRangeObj.importFromElement(v.get(i));
            addIpRange(ipRangeObj);
        }
    
    
        v = XMLHelper.getChildElementByName(element, "IpAddress");
        for (int i = 0; i < v.size(); i++) {
            IpAddress ipAddressObj = new IpAddress();
            ipAddressObj.importFromElement(v.get(i));
            addIpAddress(ipAddressObj);
        }
    
    
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        for (int i = 0; i < v.size(); i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            addObjReference(objReferenceObj);
        }
    
        // DeletedI is mandatory and DeletedT is optional. Example: DeletedT="abc" fails
        // Long.parseLong and is rethrown as a ValidationException carrying the parse message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("LocalHostAddress/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("LocalHostAddress/ObsoleteItem/DeletedT: invalid attribute value! " 
                            + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
    
        // Read internal elements
        readElement(element);
        // Marks the object as not clean after all attributes, children and internal elements are
        // read.
        setClean(false);
    }

    
    public Element exportToElement(Document doc) throws ValidationException {
        // Runs validate before building anything, so a failure leaves nothing appended to the
        // document.
        validate();
        Element element = doc.createElement("LocalHostAddress");
        if (operator != null) {
            element.setAttribute("Operator", this.getOptOperatorValue());
        }
        if (mode != null) {
            element.setAttribute("Mode", this.getOptModeValue());
        }
    
        // Every child exports its own element, appended in the order getChildren returns them.
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i=0; i< this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as unset and omitted, matching the import side, which
            // sets DeletedT only when the attribute is present.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
    
        // updateElement runs last, after the attributes, children and obsolete items are in place.
        this.updateElement(element);
        
        return element;
    }
    
    /**
     * Convenience overload that never writes the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
    	doSerialize(os_for_xml_generating, false);
    }

    public void doSerialize(OutputStream os_for_xml_generating, boolean needMetadata) throws ValidationException {
        try {
            validate();

            // Each attribute is appended with a trailing space, and the buffer is trimmed before
            // writing, so the open tag has no dangling space before '>' or "/>".
            StringBuffer strAttrs = new StringBuffer("<LocalHostAddress ");
    
            if (operator != null) {
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }
            if (mode != null) {
                strAttrs.append("Mode=\"").append(getOptModeValue()).append("\" ");
            }
    
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
    
            // The four internal attributes _i, _t, _d and _v are written unconditionally, unlike
            // Operator and Mode.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // put the start open node to output stream
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Tracks whether '>' has been written; it decides between the self-closing "/>" and an
            // explicit end tag.
            boolean closed = false;
    
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // Example: with no children, no obsolete items and no metadata, nothing is written
            // here and the output ends as a self-closing tag.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
    
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i=0; i< this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
    
            // Metadata needs an open element, so '>' is written first if no child already forced
            // it. The Metadata element always follows any children and obsolete items.
            if (needMetadata) {
            	MetadataAttributes ma = getMetadataAttributes();
            	if (ma != null) {
                    if (!closed) {
                    	os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer tmpStr = new StringBuffer("<Metadata ChechSum=\"");
                    tmpStr.append(ma.getChecksum()).append("\"");
                    if (ma.getOwner() != null) {
                        tmpStr.append(" Owner=\"").append(ma.getOwner()).append("\"");
                    }
                    tmpStr.append("/>");
                    os_for_xml_generating.write(tmpStr.toString().getBytes("UTF-8"));
            	}
            }

            if (!closed) {
            	// put the close node "/>" to output stream;
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                // put the close node "</node>" to output stream;
            	os_for_xml_generating.write("</LocalHostAddress>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // IOException from the stream is converted to ValidationException, and only its
            // message is kept.
            throw new ValidationException(e.getMessage());
        }
    }

}
