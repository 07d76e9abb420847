/*
 * Holds one HiReqTemplate schema record: an id, name, version and last-modified time, an optional
 * description, ref id and access flag, exactly one HiRequirement child kept in the child group
 * keyed 388, and any number of obsolete items. It is filled by SAX parsing (initByAttributes, then
 * placeSonObject for each nested element), by DOM import through importFromElement, or by setters.
 * Setters throw an Error once the object is readonly, and setReadonly passes that state on to the
 * child and the obsolete items. Output goes to a DOM element or straight to a stream as UTF-8 XML,
 * and both paths call validate first, so a missing required value stops output.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.NamedObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * DTD : element HiReqTemplate(HiRequirement, ObsoleteItem*)
 *       attlist HiReqTemplate 
 *               Id                   CDATA  #REQUIRED  
 *               Name                 CDATA  #REQUIRED  
 *               Description          CDATA  #IMPLIED 
 *               RefId                CDATA  #IMPLIED
 *               Version              CDATA  #REQUIRED 
 *               LastModifiedTime     CDATA  #REQUIRED 
 *               AccessFlag           (NORMAL|NEW|CHANGED) #IMPLIED
 */

public class HiReqTemplate 
	extends ConfigObject
	implements NamedObject 
{
	/**
	 * Codes stored in accessFlag; getOptAccessFlagValue and setOptAccessFlagValue map 0, 1 and 2
	 * to and from the names NORMAL, NEW and CHANGED.
	 */
	public static final Integer NORMAL = 0;
	public static final Integer NEW = 1;
	public static final Integer CHANGED = 2;

    private static final long serialVersionUID = 1;
		
	/** Id CDATA #REQUIRED */
	private String id;

	/** Name CDATA #REQUIRED */
	private String name;

	/** Description CDATA #IMPLIED */
	private String description;

	/** RefId CDATA #IMPLIED */
	private String refId;

	/** Version CDATA #REQUIRED */
	private String version;

	/** LastModifiedTime CDATA #REQUIRED */
	private Long lastModifiedTime;

	/** AccessFlag (NORMAL|NEW|CHANGED) #IMPLIED */
	private Integer accessFlag;

	public HiReqTemplate(){
		this(true);
	}
	
	/**
	 * The child group is registered whether or not init() runs, so getHiRequirement and
	 * checkIntegrity find group 388 on every instance built here.
	 */
	public HiReqTemplate(boolean needInit){
		this.nameSpace = "schema";
		if(needInit)
			init();
		// child group for HiRequirement (object type 388)
		children.put(388,new ChildGroup(1, 1));
	}
	
	public String getObjectTypeName(){
		return "HiReqTemplate";
	}
 
	
	public String getId(){
		return id;
	}
	/**
	 * Each setter follows the same order: the readonly check, then setDirty, then the assignment,
	 * so a readonly object is left unchanged and unmarked. Setters accept null even for required
	 * fields; only validate catches that.
	 */
	public void setId(String value){
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		id = value;
	}

	public String getName(){
		return name;
	}
	public void setName(String value){
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		name = value;
	}

	public String getOptDescription(){
		return description;
	}
	public void setOptDescription(String value){
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		description = value;
	}

	public String getOptRefId(){
		return refId;
	}
	public void setOptRefId(String value){
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		refId = value;
	}

	public String getVersion(){
		return version;
	}
	public void setVersion(String value){
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		version = value;
	}

	public Long getLastModifiedTime(){
		return lastModifiedTime;
	}
	public void setLastModifiedTime(Long value){
		if (isReadonly())
		throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		lastModifiedTime = value;
	}

	/**
	 * Always returns NORMAL, whatever accessFlag holds; getOptAccessFlag is the one that returns
	 * null when no flag is set.
	 */
	public Integer getDefAccessFlag(){
		return NORMAL;
	}

	public Integer getOptAccessFlag(){
		return accessFlag;
	}

	/**
	 * Example: a flag of 1 gives "NEW", null gives null, and 5 throws. setOptAccessFlag accepts
	 * any Integer, so an out-of-range code first fails here, which is during export or
	 * serialization.
	 */
	public String getOptAccessFlagValue() throws ValidationException{
		if (accessFlag == null) 
			return null;
		String s = null;
		switch(accessFlag.intValue()){
			case 0: 
				s = "NORMAL";
				break;
			case 1: 
				s = "NEW";
				break;
			case 2: 
				s = "CHANGED";
				break;
			default:
				throw new ValidationException(
					"HiReqTemplate/AccessFlag: invalid attribute value:" + accessFlag +"!");
		}
		return s;
	}
	public void setOptAccessFlag(Integer value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		accessFlag = value;
	}

	/**
	 * Unlike setOptAccessFlag, this never calls setDirty. Null clears the flag, and matching is
	 * case-sensitive, so "new" is rejected with a ValidationException.
	 */
	public void setOptAccessFlagValue(String value) throws ValidationException{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {
			accessFlag = null;
			return;
		}
		if("NORMAL".equals(value)){
			accessFlag = NORMAL;
		}else if("NEW".equals(value)){
			accessFlag = NEW;
		}else if("CHANGED".equals(value)){
			accessFlag = CHANGED;
		}else 
			throw new ValidationException("HiReqTemplate/AccessFlag: invalid attribute value:" + value +"!");
	}

	/**
	 * Returns the first entry of group 388, or null when the group is empty.
	 */
	public HiRequirement getHiRequirement(){
		ChildGroup childGroup = children.get(388);
		if(childGroup.size() > 0 )
			return (HiRequirement)childGroup.get(0);
		else return null;
	}
	/**
	 * Null removes the current child if there is one and does nothing otherwise; a non-null value
	 * goes through setChild.
	 */
	public void setHiRequirement(HiRequirement value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null){
			HiRequirement obj = getHiRequirement();
			if(obj != null)
				removeChild(obj);
		}
		else setChild(value);
	}

	public int getObjectType(){
		return 410;
	}

	/**
	 * Checks run in a fixed order and the first missing value throws. Description, RefId and
	 * AccessFlag are optional, and the access flag's range is not checked here.
	 */
	public void validate()
		throws ValidationException
	{
		if (id == null) 
			throw new ValidationException("HiReqTemplate/Id: attribute is required!");
		if (name == null) 
			throw new ValidationException("HiReqTemplate/Name: attribute is required!");
		if (version == null) 
			throw new ValidationException("HiReqTemplate/Version: attribute is required!");
		if (lastModifiedTime == null) 
			throw new ValidationException("HiReqTemplate/LastModifiedTime: attribute is required!");
		if(getHiRequirement() == null)
			throw new ValidationException("HiReqTemplate/HiRequirement: attribute is required!");
	}

	/**
	 * SAX callback for nested elements. ObsoleteItem is appended and HiRequirement goes through
	 * setHiRequirement; any other type is ignored without error. The readonly Error is neither a
	 * RuntimeException nor an Exception, so it passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof HiRequirement){
			try{
				setHiRequirement((HiRequirement)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
		}
	}

	/**
	 * The element carries no text of its own, so parsed text content is dropped.
	 */
	public void putTextContent(String tContent) throws SAXException {}

	/**
	 * Required attributes are checked in the order Id, Name, Version, LastModifiedTime. Fields are
	 * assigned directly, with no readonly check or setDirty, so values set before a failing
	 * attribute stay on the object. Every RuntimeException or Exception leaves wrapped in a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = attris.getValue("Id");
			if (value == null)
				throw new ValidationException("HiReqTemplate/Id: attribute is required!");
			else id = value;

			value = attris.getValue("Name");
			if (value == null)
				throw new ValidationException("HiReqTemplate/Name: attribute is required!");
			else name = value;

			value = attris.getValue("Description");
			if (value != null)
				description = value;

			value = attris.getValue("RefId");
			if (value != null)
				refId = value;

			value = attris.getValue("Version");
			if (value == null)
				throw new ValidationException("HiReqTemplate/Version: attribute is required!");
			else version = value;

			value = attris.getValue("LastModifiedTime");
			if (value == null)
				throw new ValidationException("HiReqTemplate/LastModifiedTime: attribute is required!");
			else 
				try{
					// Example: "12345" gives 12345L, while "12a" raises NumberFormatException,
					// which becomes a ValidationException naming the value; the outer catch then
					// wraps it in a SAXException.
					lastModifiedTime = Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("HiReqTemplate/LastModifiedTime: invalid attribute value:" + value +"! "
						+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("HiReqTemplate/LastModifiedTime: invalid attribute value:" + value +"! "
						+e.getMessage());
				}

			value = attris.getValue("AccessFlag");
			if(value != null){
				setOptAccessFlagValue(value);
			}

			// Called only after every HiReqTemplate attribute has been read and checked, so it
			// never sees a partly rejected element.
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	
	/**
	 * Marks this object readonly first, then the HiRequirement child if present, then each
	 * obsolete item in turn.
	 */
	public void setReadonly(){
		super.setReadonly();
		if(getHiRequirement() != null)
			getHiRequirement().setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
    				
    /**
     * Only probes that group 388 exists: calling size() on a missing group throws, and that
     * becomes a SAXException. It does not check that the group holds exactly one child.
     */
    public void checkIntegrity() throws SAXException{
    	try{
    		ChildGroup hiRequirementObj = children.get(388);
    		hiRequirementObj.size();
    	} catch (Throwable t) {
    		throw new SAXException("HiReqTemplate: can't import element == HiRequirement!");
    	}
    }
		
	/**
	 * Applies the same attribute rules as initByAttributes, but throws ValidationException
	 * directly instead of wrapping it. Exactly one HiRequirement child element is required, so
	 * zero or two fail. The child is fully imported before it is attached.
	 */
	public void importFromElement(Element element)
		throws ValidationException
	{
		if(!"HiReqTemplate".equals(element.getNodeName()))
			throw new ValidationException("HiReqTemplate: can't import element(" + element.getNodeName() +")!");
		String value;
		value = XMLHelper.getAttribute(element, "Id");
		if (value == null)
			throw new ValidationException("HiReqTemplate/Id: attribute is required!");
		else id = value;

		value = XMLHelper.getAttribute(element, "Name");
		if (value == null)
			throw new ValidationException("HiReqTemplate/Name: attribute is required!");
		else name = value;

		value = XMLHelper.getAttribute(element, "Description");
		if (value != null)
			description = value;
		

		value = XMLHelper.getAttribute(element, "RefId");
		if (value != null)
			refId = value;
		

		value = XMLHelper.getAttribute(element, "Version");
		if (value == null)
			throw new ValidationException("HiReqTemplate/Version: attribute is required!");
		else version = value;

		value = XMLHelper.getAttribute(element, "LastModifiedTime");
		if (value == null)
			throw new ValidationException("HiReqTemplate/LastModifiedTime: attribute is required!");
		else 
			try{
				lastModifiedTime = Long.valueOf(value);
			}catch(RuntimeException e){
				throw new ValidationException("HiReqTemplate/LastModifiedTime: invalid attribute value:" + value +"! "
					+e.getMessage());
			}catch(Exception e){
				throw new ValidationException("HiReqTemplate/LastModifiedTime: invalid attribute value:" + value +"! "
					+e.getMessage());
			}
		

		value = XMLHelper.getAttribute(element, "AccessFlag");
		if(value != null)
			setOptAccessFlagValue(value);

		//import child HiRequirement value
		java.util.ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiRequirement");
		if (v.size() != 1)
				throw new ValidationException("HiReqTemplate/HiRequirement: element is require!");
		HiRequirement hiRequirementObj = new HiRequirement();
		hiRequirementObj.importFromElement(v.get(0));
		setHiRequirement(hiRequirementObj);

		//import child ObsoleteItem value
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem needs a DeletedI attribute; DeletedT is optional and parsed as a long.
		// A DeletedT of "abc" throws, and items added before that point stay added.
		for(int i=0; i< obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if (deletedI == null)
					throw new ValidationException("HiReqTemplate/ObsoleteItem/DeletedI: element is require!");
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if(deletedT != null){
					 try{
						 obItem.setDeletedT(Long.parseLong(deletedT));
					 }catch(Exception ex){
						throw new ValidationException("HiReqTemplate/ObsoleteItem/DeletedT: invalid attribute value! "
							 +ex.getMessage()); 
					 }
				}
				addObsoleteItem(obItem);
			}

		// The object is marked not clean only after the import and readElement have both
		// succeeded.
		readElement(element);
		setClean(false);
	}

	/**
	 * Writes only non-null attributes; since validate passed, the four required ones are always
	 * present. Children from getChildren come before the obsolete items, and updateElement runs on
	 * the finished element last.
	 */
	public Element exportToElement(org.w3c.dom.Document doc)
		throws ValidationException
	{
		validate();
		Element element = doc.createElement("HiReqTemplate");
		if (id != null)
			element.setAttribute("Id", id);
		if (name != null)
			element.setAttribute("Name", name);
		if (description != null)
			element.setAttribute("Description", description);
		if (refId != null)
			element.setAttribute("RefId", refId);
		if (version != null)
			element.setAttribute("Version", version);
		if (lastModifiedTime != null)
			element.setAttribute("LastModifiedTime", lastModifiedTime.toString());
		if (accessFlag!=null)
			element.setAttribute("AccessFlag", getOptAccessFlagValue());
			
		java.util.Vector<?> v = getChildren();
		
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 produces no DeletedT attribute.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	/**
	 * Same as the two-argument form with appendMetadata false, so no Metadata element is written.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException{
		doSerialize(os_for_xml_generating,false);
	}
		
	/**
	 * Id, Name, Description, RefId and Version go through checkXMLContent. LastModifiedTime,
	 * AccessFlag, NameSpace and the _i, _t, _d and _v values are appended as they are.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
		throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<HiReqTemplate ");
			if (id != null)
				strAttrs.append("Id=\"").append(HiReqTemplate.checkXMLContent(id)).append("\" ");
			if (name != null)
				strAttrs.append("Name=\"").append(HiReqTemplate.checkXMLContent(name)).append("\" ");
			if (description != null)
				strAttrs.append("Description=\"").append(HiReqTemplate.checkXMLContent(description)).append("\" ");
			if (refId != null)
				strAttrs.append("RefId=\"").append(HiReqTemplate.checkXMLContent(refId)).append("\" ");
			if (version != null)
				strAttrs.append("Version=\"").append(HiReqTemplate.checkXMLContent(version)).append("\" ");
			if (lastModifiedTime != null)
				strAttrs.append("LastModifiedTime=\"").append(lastModifiedTime.toString()).append("\" ");
			if (accessFlag!=null)
				strAttrs.append("AccessFlag=\"").append(getOptAccessFlagValue()).append("\" ");
    		if(nameSpace != null && nameSpace.trim().length() > 0)
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		strAttrs.append("_i=\"").append(getI()).append("\" ");
    		strAttrs.append("_t=\"").append(getT()).append("\" ");
    		strAttrs.append("_d=\"").append(getD()).append("\" ");
    		strAttrs.append("_v=\"").append(getV()).append("\" ");
			

			// trim() removes the trailing space after the last attribute so the tag ends cleanly.
			// The start tag is left open here because whether it ends with "/>" or ">" depends on
			// what follows.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            int cNum;
            int oNum;
			java.util.Vector<?> v = getChildren();
            cNum = v.size();
            oNum = getObsoleteItemCount();
            // `closed` records whether '>' has been written, which picks the ending below.
            // Example: with no children, no obsolete items and no metadata, the output is a single
            // tag ending in "/>".
            if(cNum > 0 || oNum > 0){
    			os_for_xml_generating.write('>');
    			closed = true;
    			for(int i = 0; i < v.size(); i++){
    				Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
    			}
    			for(int i = 0; i < getObsoleteItemCount(); i++){
    				ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
    			}
            }
            // Metadata is written as a nested element after the children, so it also forces the
            // tag open. The attribute name ChechSum is written exactly as spelled, and Owner
            // appears only when it is non-null.
            if(appendMetadata){
		        MetadataAttributes metadata = getMetadataAttributes();
		        if(metadata != null){
		            if(!closed){
			            os_for_xml_generating.write('>');
						closed = true;
		            }
		            StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		            metaStr.append(metadata.getChecksum()).append("\"");
		            if(metadata.getOwner() != null)
		            	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		            metaStr.append("/>");
		            os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		        }
		    }
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HiReqTemplate>".getBytes("UTF-8"));
		}catch(java.io.IOException e){
			// Only the message of the IOException is kept, and bytes already written to the stream
			// stay written.
			throw new ValidationException(e.getMessage());
		}
	}

}
