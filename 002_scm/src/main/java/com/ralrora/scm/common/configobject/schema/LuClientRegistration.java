/*
 * Holds a registration record with four required string attributes (product, version, language,
 * moniker), at most one ClientDeltaSupport child and any number of LegacyMoniker children. It
 * moves between SAX parsing (initByAttributes then placeSonObject), DOM import and export, and
 * direct UTF-8 XML streaming. Setters refuse changes once the object is read-only; the attribute
 * setters also mark it dirty. Children live in inherited child groups keyed by integer codes. Both
 * export paths call validate first, so an incomplete record fails before any element is built or
 * byte is written.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LuClientRegistration extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * needInit only controls the inherited init(); the two child groups are registered either way.
	 * The child getters call size() or get() on children.get(...) without a null check, so they
	 * rely on these entries. Key 756 allows zero or one child and key 754 allows zero to
	 * Integer.MAX_VALUE.
	 */
	public LuClientRegistration(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if(needInit) init();
		children.put(Integer.valueOf(756), new ChildGroup(0, 1));
		children.put(Integer.valueOf(754), new ChildGroup(0, Integer.MAX_VALUE));
	}

	public LuClientRegistration(){
		this(true);
	}
	
	@Override
	public String getObjectTypeName(){
		return "LuClientRegistration";
	}

	private String product;

	public String getProduct() {
		return product;
	}

	/**
	 * The read-only check runs before setDirty, so a rejected change leaves the dirty state
	 * untouched. It throws Error rather than an Exception, so handlers that catch only Exception
	 * do not intercept it.
	 */
	public void setProduct(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		product = value;
	}
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		version = value;
	}
	private String language;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		language = value;
	}
	private String moniker;

	public String getMoniker() {
		return moniker;
	}

	public void setMoniker(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		moniker = value;
	}
	/**
	 * Reads the zero-or-one group: it returns its first element, or null when the group is empty.
	 */
	public ClientDeltaSupport getOptClientDeltaSupport() {
        ChildGroup childGroup = children.get(Integer.valueOf(756));
		if(childGroup.size()>0)
            return (ClientDeltaSupport)childGroup.get(0);
		else
		    return null;
	}

	/**
	 * Passing null clears the optional child by removing whatever is currently stored, and does
	 * nothing if none is stored; a non-null value is handed to the inherited setChild.
	 */
	public void setOptClientDeltaSupport(ClientDeltaSupport value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        if(value==null){
        	ClientDeltaSupport obj = getOptClientDeltaSupport();
            if(obj!=null)
        	    removeChild(obj);
        }else{
    	    setChild(value);
        }
	}

	public void addLegacyMoniker(LegacyMoniker value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(value);
	}

	public void addLegacyMoniker(int index, LegacyMoniker value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result does not change
	 * this object's children; the elements themselves are the stored objects.
	 */
	public Vector<LegacyMoniker> getLegacyMoniker() {
		Vector<LegacyMoniker> v = new Vector<LegacyMoniker>();
        ChildGroup children_of_this = children.get(Integer.valueOf(754));
		for(Iterator iter = children_of_this.iterator(); iter.hasNext();){
			v.add((LegacyMoniker)(Transportable)iter.next());
		}
		return v;
	}
	public int getLegacyMonikerCount() {
        ChildGroup childGroup = children.get(Integer.valueOf(754));
        return childGroup.size();
	}

    public LegacyMoniker getLegacyMoniker(int index) {
        ChildGroup childGroup = children.get(Integer.valueOf(754));
        return (LegacyMoniker)childGroup.get(index);
	}

    public void setLegacyMoniker(int index, LegacyMoniker value) {
        if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
	}

	public void removeLegacyMoniker(LegacyMoniker value) {
        removeChild(value);
	}

	public int getObjectType(){
		return 753;
	}

	/**
	 * Checks the attributes in a fixed order and reports only the first one missing. For example,
	 * with product set and version null, the message names Version even if language and moniker
	 * are also null. Children are not validated here.
	 */
	@Override
	public void validate() throws ValidationException {
		if (product == null)
			throw new ValidationException("LuClientRegistration/Product: attribute is required!");
		if (version == null)
			throw new ValidationException("LuClientRegistration/Version: attribute is required!");
		if (language == null)
			throw new ValidationException("LuClientRegistration/Language: attribute is required!");
		if (moniker == null)
			throw new ValidationException("LuClientRegistration/Moniker: attribute is required!");
	}
	
	/**
	 * Called once per parsed child element. Each recognised type is stored and the object is
	 * marked not clean; any other type is silently ignored. Failures from the setters are wrapped
	 * in SAXException so the parser stops.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		} else if (sonObject instanceof ClientDeltaSupport) {
			try {
				setOptClientDeltaSupport((ClientDeltaSupport)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		} else if (sonObject instanceof LegacyMoniker) {
			try {
				addLegacyMoniker((LegacyMoniker)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException{
	}

	/**
	 * Each attribute is assigned as soon as it is found, so a failure leaves earlier fields
	 * already changed. For example, with Product and Version present but Language absent, product
	 * and version are updated while language and moniker keep their old values. readElement runs
	 * only after all four are present.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException{
		try {
			String value = attris.getValue("Product");
			if (value == null)
				throw new ValidationException("LuClientRegistration/Product: attribute is required!");
			product = value;
			value = attris.getValue("Version");
			if (value == null)
				throw new ValidationException("LuClientRegistration/Version: attribute is required!");
			version = value;
			value = attris.getValue("Language");
			if (value == null)
				throw new ValidationException("LuClientRegistration/Language: attribute is required!");
			language = value;
			value = attris.getValue("Moniker");
			if (value == null)
				throw new ValidationException("LuClientRegistration/Moniker: attribute is required!");
			moniker = value;
			readElement(attris);
			
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * super.setReadonly runs first so this object's own setters are locked. The flag is then
	 * pushed down to the delta-support child, each legacy moniker and each obsolete item, so
	 * nested objects cannot be edited either.
	 */
	public void setReadonly(){
		super.setReadonly();		
		if(getOptClientDeltaSupport()!=null)
			getOptClientDeltaSupport().setReadonly();
		int objCnt = getLegacyMonikerCount();
		LegacyMoniker o;
		for(int i=0; i<objCnt; i++){
			o = getLegacyMoniker(i);
			o.setReadonly();
		}
		for(int i=0; i<getObsoleteItemCount(); i++){
			ObsoleteItem obsoleteItem = getObsoleteItem(i);
			obsoleteItem.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException{
	}

	@Override
	public void importFromElement(Element element)
			throws ValidationException {
		// The node name must match exactly; any other element is rejected before any field is
		// touched.
		if(!"LuClientRegistration".equals(element.getNodeName()))
			throw new ValidationException("LuClientRegistration: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Product");
		if (value == null)
			throw new ValidationException("LuClientRegistration/Product: attribute is required!");
		product = value;
		value = XMLHelper.getAttribute(element, "Version");
		if (value == null)
			throw new ValidationException("LuClientRegistration/Version: attribute is required!");
		version = value;
		value = XMLHelper.getAttribute(element, "Language");
		if (value == null)
			throw new ValidationException("LuClientRegistration/Language: attribute is required!");
		language = value;
		value = XMLHelper.getAttribute(element, "Moniker");
		if (value == null)
			throw new ValidationException("LuClientRegistration/Moniker: attribute is required!");
		moniker = value;
		// Only the first ClientDeltaSupport element is imported; any further ones are ignored,
		// which keeps the zero-or-one group within its limit.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ClientDeltaSupport");
		if(v.size()>0){
			ClientDeltaSupport clientDeltaSupportObj = new ClientDeltaSupport();
			clientDeltaSupportObj.importFromElement(v.get(0));
			setOptClientDeltaSupport(clientDeltaSupportObj);
		}
		// Legacy monikers are appended in document order. addLegacyMoniker throws Error if this
		// object is already read-only.
		v = XMLHelper.getChildElementByName(element, "LegacyMoniker");
		for(int i=0; i<v.size(); i++){
			LegacyMoniker legacyMonikerObj = new LegacyMoniker();
			legacyMonikerObj.importFromElement(v.get(i));
			addLegacyMoniker(legacyMonikerObj);
		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0; i<obsoleteItems.size(); i++) {
        	Element e = obsoleteItems.get(i);
        	// DeletedI is mandatory for each ObsoleteItem. DeletedT is optional but must parse as
        	// a long; a value such as "abc" becomes a ValidationException carrying the parse
        	// message.
        	String deletedI = XMLHelper.getAttribute(e, "DeletedI");
        	if(deletedI==null)
        		throw new ValidationException("LuClientRegistration/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
        	String deletedT = XMLHelper.getAttribute(e, "DeletedT");
        	if(deletedT!=null){
        		try {
				    obItem.setDeletedT(Long.parseLong(deletedT));
        		}catch(Exception ex) {
        			throw new ValidationException("LuClientRegistration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
        		}
        	}
            addObsoleteItem(obItem);
        }
		// readElement runs after all attributes and children are in place. The object is then
		// marked not clean.
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Once validate returns, all four attributes are non-null, so the null checks below always
		// pass on this path.
		validate();
		Element element = doc.createElement("LuClientRegistration");
		if (product != null)
			element.setAttribute("Product", product);
		if (version != null)
			element.setAttribute("Version", version);
		if (language != null)
			element.setAttribute("Language", language);
		if (moniker != null)
			element.setAttribute("Moniker", moniker);
		// Children are exported in the order getChildren returns them, each through its own
		// exportToElement. Obsolete items are then built here as plain elements after all
		// children.
		Vector v = getChildren();
		for(int i=0; i<v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			Node e = t.exportToElement(doc);
			element.appendChild(e);
		}
        for(int i=0; i<getObsoleteItemCount(); i++) {
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out of the element rather than written as "-1".
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<LuClientRegistration ");
			if(product!=null)
			    strAttrs.append("Product=\"").append(AbstractSchema.checkXMLContent(product)).append("\" ");
			if(version!=null)
			    strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
			if(language!=null)
			    strAttrs.append("Language=\"").append(AbstractSchema.checkXMLContent(language)).append("\" ");
			if(moniker!=null)
			    strAttrs.append("Moniker=\"").append(AbstractSchema.checkXMLContent(moniker)).append("\" ");
			// The constructor sets nameSpace to "schema", so this attribute is normally written;
			// unlike the four attributes above, it is not passed through checkXMLContent.
			if(nameSpace!=null && nameSpace.trim().length()>0)
			    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space left by the last appended attribute before the tag is
			// closed.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				// close the start tag: '>'
				os_for_xml_generating.write(62);
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present. It can be the only content, in
			// which case the start tag is closed here first. The attribute name is written exactly
			// as "ChechSum".
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// For example, with no children, no obsolete items and no metadata, the output is a
			// single self-closing tag such as <LuClientRegistration Product="..." ... _v="..."/>.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LuClientRegistration>".getBytes("UTF-8"));
		} catch(IOException e){
			// Stream failures surface as ValidationException with only the IOException message, so
			// callers handle a single exception type.
			throw new ValidationException(e.getMessage());
		}
	}

}
