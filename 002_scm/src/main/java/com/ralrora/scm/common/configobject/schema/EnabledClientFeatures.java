/*
 * Holds one EnabledClientFeatures configuration node: three optional attributes (MinVersion,
 * Editable, Primary), a list of ClientFeature children kept in child group 772, and obsolete-item
 * records. It can be filled in three ways. A SAX parser calls initByAttributes and then
 * placeSonObject for each nested object, importFromElement reads a DOM element, or the typed
 * setters and adders are called directly. Output goes either to a DOM element through
 * exportToElement or to raw UTF-8 XML through doSerialize. Once setReadonly has run on the node,
 * every setter and adder guarded by isReadonly throws an Error.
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

public class EnabledClientFeatures extends ConfigObject {

	private static final long serialVersionUID = 1L;  
	/**
	 * Each optional attribute stays null until it is set or read from XML. A null attribute is
	 * left out of both export paths, while getDef* only reports a default and never fills the
	 * field.
	 */
	private String minVersion;
	private Boolean editable;
	private Boolean primary;
    

    public EnabledClientFeatures() {
        this(true);
    }

    /**
     * Passing false skips init(), but the ClientFeature child group is registered in both cases,
     * so the typed accessors can always look up key 772.
     */
    public EnabledClientFeatures(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) init();
		
        // child group for ClientFeature objects
        children.put(772, new ChildGroup(0, Integer.MAX_VALUE));
        
    }
    
  

    public String getObjectTypeName() {
        return "EnabledClientFeatures";
    }
    
    public String getDefMinVersion() {
        return "14.2.1000.0";
    }

    public String getOptMinVersion() {
        return minVersion;
    }

    /**
     * A readonly object throws an Error rather than an exception, so callers catching Exception
     * will not see it; setDirty runs before the value is stored.
     */
    public void setOptMinVersion(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.minVersion = value;
    }
    
    public Boolean getDefEditable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEditable() {
        return editable;
    }

    public void setOptEditable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.editable = value;
    }
    
    public Boolean getDefPrimary() {
        return Boolean.FALSE;
    }

    public Boolean getOptPrimary() {
        return primary;
    }

    public void setOptPrimary(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.primary = value;
    }
    
	/**
	 * The ClientFeature is passed to the inherited addChild, and getClientFeature later reads it
	 * back from group 772 with a cast to ClientFeature.
	 */
	public void addClientFeature(ClientFeature value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	addChild(value);
	}

	public void addClientFeature(int index, ClientFeature value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	 	 	addChild(index,value);
	 }

	/**
	 * Builds a new Vector from group 772 on each call, so adding to or removing from the returned
	 * Vector does not change the children.
	 */
	public Vector<ClientFeature> getClientFeature() {
		Vector<ClientFeature> v = new Vector<ClientFeature>();
		for(Transportable t: children.get(772)){
	 		v.add((ClientFeature)t); 		
	 	}
	 	return v;
	}

	public int getClientFeatureCount(){
		ChildGroup childGroup = children.get(772);
		return childGroup.size();
	}


	public ClientFeature getClientFeature(int index){
		ChildGroup childGroup = children.get(772);
		return (ClientFeature)childGroup.get(index);
	 }

	public void setClientFeature(int index,ClientFeature value){
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index,value);
	}

	/**
	 * Unlike the add and set methods, this removal does not check isReadonly.
	 */
	public void removeClientFeature(ClientFeature value){
	 	removeChild(value);
	}
	
    /**
     * The numeric type code of this node, separate from the 772 key used for its ClientFeature
     * child group.
     */
    public int getObjectType(){
        return 771;
    }
    
	public void validate() throws ValidationException {
	}
	
	/**
	 * Called while SAX-parsing nested elements: ObsoleteItem and ClientFeature objects are stored
	 * and the object is marked not clean, and any other type is ignored. Checked and runtime
	 * exceptions from adding are wrapped in SAXException, but the Error thrown for a readonly
	 * object is neither and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
		if(sonObject instanceof ClientFeature){
			try {
				this.addClientFeature((ClientFeature)sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent) throws SAXException {
	}
	
	/**
	 * Assigns the fields directly instead of going through the setters, so it neither checks
	 * readonly nor calls setDirty. Absent attributes leave the current values untouched.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("MinVersion");
			if(value != null) 
				this.minVersion =value;
			value = attris.getValue("Editable");
			if(value != null) 
				this.editable = "1".equals(value);
			value = attris.getValue("Primary");
			if(value != null) 
				this.primary = "1".equals(value);
			// The shared readElement runs after the class-specific attributes, on the same
			// attribute set.
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * The readonly flag is pushed down to every ClientFeature child and every obsolete item, so
	 * the whole subtree refuses guarded changes.
	 */
	public void setReadonly() {
		int objCnt;	
		
		super.setReadonly();
	
		objCnt = getClientFeatureCount();
 	 	for (int i = 0; i < objCnt; i++) {
 	 		getClientFeature(i).setReadonly();
 	 	}
 	 ObsoleteItem o;
 	 for(int i = 0; i<this.getObsoleteItemCount(); i++){
  	    o = this.getObsoleteItem(i);
  	    o.setReadonly();
 	 }

	}
	
	public void checkIntegrity() throws SAXException {
	}
	
	/**
	 * The element name must match exactly, or nothing is read and a ValidationException is thrown.
	 * Children are imported recursively and appended through addClientFeature, so importing into a
	 * readonly object throws an Error.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"EnabledClientFeatures".equals(element.getNodeName()))
			throw new ValidationException("EnabledClientFeatures" +": can't import element("
					+ element.getNodeName() + ")!");
		
		String value;
		
		value = XMLHelper.getAttribute(element, "MinVersion");
		if(value != null)
			minVersion = value;
		
		value = XMLHelper.getAttribute(element, "Editable");
		if(value != null) 
			editable = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "Primary");
		if(value != null) 
			primary = "1".equals(value);	
	
		{
			// Each ClientFeature element becomes a fresh ClientFeature that imports itself before
			// it is added, in document order.
			ArrayList<Element> v = XMLHelper.getChildElementByName(element,
					"ClientFeature");
			for (int i = 0; i < v.size(); i++) {
				ClientFeature clientFeatureObj = new ClientFeature();
				clientFeatureObj.importFromElement(v.get(i));
				addClientFeature(clientFeatureObj);
			}

		}
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(
				element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// An ObsoleteItem without DeletedI stops the whole import with a ValidationException,
			// after earlier children have already been added.
			if (deletedI == null)
				throw new ValidationException("EnabledClientFeatures/ObsoleteItem/DeletedI"
						+ ": element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// A non-numeric value such as "abc" fails Long.parseLong, and the failure is
					// rethrown as a ValidationException that includes the parser message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("EnabledClientFeatures/ObsoleteItem/DeletedT"
							+ ": invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}	
		
		readElement(element);
		// The object is left marked as not clean after a successful import.
		setClean(false);
	}

	/**
	 * Attributes are written as "1"/"0" for the Booleans, so importFromElement reads them back to
	 * the same values; null attributes are omitted.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		this.validate();
		Element element = doc.createElement("EnabledClientFeatures");
		
		if(this.minVersion != null)
			element.setAttribute("MinVersion", this.minVersion);
		
		if(this.editable != null)
			element.setAttribute("Editable", this.editable?"1":"0");
			
		if(this.primary != null)
			element.setAttribute("Primary", this.primary?"1":"0");
				
		// Every child returned by getChildren is exported in that order, and each one builds its
		// own sub-element.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
	
		for(int i=0; i<this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and left out, so an item with DeletedT -1 comes
			// back from importFromElement without the attribute being applied.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the element straight to the stream as UTF-8 bytes, with the _i, _t, _d and _v values
	 * always included after the optional attributes.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<EnabledClientFeatures ");
			if(this.minVersion != null)
				strAttrs.append("MinVersion=\"").append(AbstractSchema.checkXMLContent(this.minVersion)).append("\" ");
			if(this.editable != null)
				strAttrs.append("Editable=").append(this.editable ? "\"1\" " : "\"0\" ");
			if(this.primary != null)
				strAttrs.append("Primary=").append(this.primary ? "\"1\" " : "\"0\" ");
				
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim() drops the trailing space left by the last attribute, so the tag is still open
			// here and '>' or "/>" must follow.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content; children are written
			// before obsolete items.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}			
			}
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// The Metadata element also needs an open body, so '>' is written here if no
					// children did it already.
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			// With no children, no obsolete items and no metadata, the tag is self-closed, for
			// example <EnabledClientFeatures NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
			if(!closed)
				os_for_xml_generating.write( "/>" .getBytes("UTF-8"));
			else
				os_for_xml_generating.write( "</EnabledClientFeatures>" .getBytes("UTF-8"));
		} catch(IOException e){
			// Only the IOException message is kept; the original exception is not attached as the
			// cause.
			throw new ValidationException(e.getMessage()); 
		}
	}
}
