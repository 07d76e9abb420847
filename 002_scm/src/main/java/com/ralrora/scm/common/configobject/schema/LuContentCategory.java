/*
 * Holds one named content category as a schema config object: a required name, optional
 * description and reference id, three optional yes/no flags, and two child groups, one for
 * LocalizedStrings and one for LuRegistration. It is filled either from SAX events
 * (initByAttributes for the tag's attributes, then placeSonObject for each nested child) or from a
 * DOM Element through importFromElement. It is written back out through exportToElement or the
 * streaming doSerialize. Every setter and adder refuses changes once setReadonly has run, and
 * setReadonly passes down to the children and obsolete items. Both writers call validate first, so
 * an object without a name never produces output.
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

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Store the Attributes of a LuContentCategory
 *
 */
public class LuContentCategory extends ConfigObject implements NamedObject 
{
	private static final long serialVersionUID = 1L;
	
	//* Attributes
	private String name;
	private String description;
	private String refId;
	/**
	 * Boxed Booleans act as three-state values: null means the attribute was never read or set,
	 * and then both exporters leave it out entirely rather than writing "0".
	 */
	private Boolean serverOnly;
	private Boolean reversable;
	private Boolean namedRevisionAllowed;

	//* Constructor	
	public LuContentCategory() {
		// Delegates with needInit true so the base init() runs; pass false to the other
		// constructor only when that initialisation must be skipped.
		this(true);
	}
	

	public LuContentCategory(boolean needInit) 
	{
		// Assigned before init() is called; doSerialize writes it as the NameSpace attribute
		// whenever it is not blank.
		nameSpace = "schema";
		if ( needInit )	init();
	
		// Add child groups: LocalizedStrings (755) and LuRegistration (751)
		children.put(755, new ChildGroup(0  , Integer.MAX_VALUE));
		// The keys 755 and 751 are the ones every typed accessor below looks up, so dropping or
		// renumbering a put here breaks those accessors.
		children.put(751, new ChildGroup(0  , Integer.MAX_VALUE));

	}

	//* Get schema Name 
	@Override
	public String getObjectTypeName ()
	{
		// Matches the element name that importFromElement insists on and that both exporters
		// write.
		return "LuContentCategory";
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String value) {
		// Throws Error rather than an Exception, so callers that catch Exception do not intercept
		// it. setDirty runs before the assignment, so the object is marked changed even when the
		// new value equals the old one.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.name = value;
	}
	

	@Override
	public String getOptDescription() {
		return description;
	}
	
	public void setOptDescription(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.description = value;
	}
	@Override
	public String getOptRefId() {
		return refId;
	}
	
	public void setOptRefId(String value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.refId = value;
	}
	
	/**
	 * Returns a fixed value and never consults the serverOnly field; nothing in this class
	 * substitutes it for a null field.
	 */
	public Boolean getDefServerOnly(){ return Boolean.FALSE; }
	
	public Boolean getOptServerOnly() {
		return serverOnly;
	}
	
	public void setOptServerOnly(Boolean value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.serverOnly = value;
	}
	
	public Boolean getDefReversable(){ return Boolean.TRUE; }
	public Boolean getDefNamedRevisionAllowed(){ return Boolean.TRUE; }
	
	public Boolean getOptReversable() {
		return reversable;
	}
	public Boolean getOptNamedRevisionAllowed() {
		return namedRevisionAllowed;
	}
	
	public void setOptReversable(Boolean value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.reversable = value;
	}
	public void setOptNamedRevisionAllowed(Boolean value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.namedRevisionAllowed = value;
	}
	
	
	
	/**
	 * addChild receives only the object, so which child group it lands in is decided by the base
	 * class, not by this method.
	 */
	public void addLocalizedStrings(LocalizedStrings value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addLocalizedStrings(int index, LocalizedStrings value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from it leaves the stored group
	 * unchanged, though the elements are the same objects. The cast fails if the group holds
	 * anything other than LocalizedStrings.
	 */
	public Vector<LocalizedStrings> getLocalizedStrings() {
		Vector<LocalizedStrings> v = new Vector<LocalizedStrings>();
		for (Transportable child : children.get(755)) {
			v.add((LocalizedStrings) child);
		}
		return v;
	}

	public int getLocalizedStringsCount() {
		ChildGroup childGroup = children.get(755);
		return childGroup.size();
	}

	public LocalizedStrings getLocalizedStrings(int index) {
		ChildGroup childGroup = children.get(755);
		return (LocalizedStrings) childGroup.get(index);
	}

	public void setLocalizedStrings(int index, LocalizedStrings value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeLocalizedStrings(LocalizedStrings value) {
		removeChild(value);
	}
			
	public void addLuRegistration(LuRegistration value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}

	public void addLuRegistration(int index, LuRegistration value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	public Vector<LuRegistration> getLuRegistration() {
		Vector<LuRegistration> v = new Vector<LuRegistration>();
		// Same copy-into-new-Vector pattern as getLocalizedStrings, reading group 751 instead.
		for (Transportable child : children.get(751)) {
			v.add((LuRegistration) child);
		}
		return v;
	}

	public int getLuRegistrationCount() {
		ChildGroup childGroup = children.get(751);
		return childGroup.size();
	}

	public LuRegistration getLuRegistration(int index) {
		ChildGroup childGroup = children.get(751);
		return (LuRegistration) childGroup.get(index);
	}

	public void setLuRegistration(int index, LuRegistration value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeLuRegistration(LuRegistration value) {
		removeChild(value);
	}
			
	
	@Override
	public int getObjectType()
	{
		return 749;	
	}
	
	
	//** Read XML Elements **********************************************************
	@Override
	public void validate() throws ValidationException
	{
		// Name is the only required attribute checked here; exportToElement and doSerialize both
		// call this before writing anything.
		if(name==null)
			throw new ValidationException("LuContentCategory/Name: attribute is required!");
	}
	
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException 
	{
		// Dispatches on the runtime type of the parsed child. ObsoleteItem is checked first, and a
		// child of any other unlisted type falls through and is silently ignored.
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
		if(sonObject instanceof LocalizedStrings)
		{
			// The read-only Error from addLocalizedStrings is neither a RuntimeException nor an
			// Exception, so it passes these catches unwrapped; other failures reach the SAX parser
			// as SAXException.
			try{
				this.addLocalizedStrings((LocalizedStrings) sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e)	;		
			}catch(Exception e){
				throw new SAXException(e)	;		
			}
		}
			
		if(sonObject instanceof LuRegistration)
		{
			try{
				this.addLuRegistration((LuRegistration) sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e)	;		
			}catch(Exception e){
				throw new SAXException(e)	;		
			}
		}
			
	
	}
	
	/**
	 * Text between the tags is discarded because this element carries all its data in attributes
	 * and children.
	 */
	@Override
	public void putTextContent(String tContent) throws SAXException 
	{
		
	}
		
	@Override
	public void initByAttributes(Attributes attris) throws SAXException  
	{
		// A missing Name raises ValidationException inside the try block, and the generic catch
		// rewraps it as SAXException. Fields are assigned directly, bypassing the read-only check
		// and setDirty.
		try{
			String value;
		
			value = attris.getValue("Name");
			if(value==null)
				throw new ValidationException("LuContentCategory/Name: attribute is required!");
			name = value ;
				
			value = attris.getValue("Description");
			if(value!=null) 
			{
				description = value;
			}
			value = attris.getValue("RefId");
			if(value!=null) 
			{
				refId = value;
			}
			value = attris.getValue("ServerOnly");
			if(value!=null) 
			{
				// Only the exact string "1" means true; ServerOnly="true" or "yes" yields false,
				// not null.
				serverOnly = "1".equals(value);
			}
			value = attris.getValue("Reversable");
			if(value!=null) 
			{
				reversable = "1".equals(value);
			}
			value = attris.getValue("NamedRevisionAllowed");
			if(value!=null) 
			{
				namedRevisionAllowed = "1".equals(value);
			}
		
			// Runs after this class's own attributes, leaving the remaining attribute handling to
			// the base class.
			super.readElement(attris);

		}catch(RuntimeException e)
		{	
			throw new SAXException(e)	;		
		}catch(Exception e)
		{
			throw new SAXException(e)	;		
		}
	}

	
	@Override
	public void setReadonly() 
	{
		// Locks this object first, then each child group and the obsolete items, so the whole
		// subtree rejects later setters.
		super.setReadonly();
		
		int objCnt;
		
		objCnt = getLocalizedStringsCount();
		for(int i=0; i<objCnt; i++)
			getLocalizedStrings(i).setReadonly();		
		
		objCnt = getLuRegistrationCount();
		for(int i=0; i<objCnt; i++)
			getLuRegistration(i).setReadonly();		

		
		for(int i=0; i<this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
		
	}
		
	@Override
	public void checkIntegrity() throws SAXException 
	{
		
	}

	
	/**
	 * Import from Element object.
	 * <br>
	 * @param element		Source Element represents the schema object.
	 * @throw ValidationException 
	 * 				Throws if fail to get attribute value from Element or invalid
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException 
	{
		// Rejects any element whose tag is not exactly LuContentCategory before reading
		// attributes.
		if( ! "LuContentCategory".equals( element.getNodeName() ) )
			throw new ValidationException("LuContentCategory: can't import element("+element.getNodeName()
					+")!");
		
		String value;
	
		// Attribute rules mirror initByAttributes: Name is required, the others are optional, and
		// flags are true only for "1".
		value = XMLHelper.getAttribute(element, "Name");
		if(value==null)
			throw new ValidationException("LuContentCategory/Name: attribute is required!");
		this.name = value;
			
		value = XMLHelper.getAttribute(element, "Description");
		if(value!=null) 
		{
			this.description=value;
		}
		value = XMLHelper.getAttribute(element, "RefId");
		if(value!=null) 
		{
			this.refId=value;
		}
		value = XMLHelper.getAttribute(element, "ServerOnly");
		if(value!=null) 
		{
			this.serverOnly="1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "Reversable");
		if(value!=null) 
		{
			this.reversable="1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "NamedRevisionAllowed");
		if(value!=null) 
		{
			this.namedRevisionAllowed="1".equals(value);
		}
					
		ArrayList<Element> v;	
		Element e;	
		// All LocalizedStrings are imported before any LuRegistration, whatever their interleaving
		// in the source, and each goes through addLocalizedStrings, so importing into a read-only
		// object throws Error.
		v = XMLHelper.getChildElementByName(element, "LocalizedStrings");
		for(int i=0; i<v.size(); i++)
		{
			LocalizedStrings localizedStringsObj = new LocalizedStrings();
			localizedStringsObj.importFromElement(v.get(i));
			this.addLocalizedStrings(localizedStringsObj);
		}
		
		v = XMLHelper.getChildElementByName(element, "LuRegistration");
		for(int i=0; i<v.size(); i++)
		{
			LuRegistration luRegistrationObj = new LuRegistration();
			luRegistrationObj.importFromElement(v.get(i));
			this.addLuRegistration(luRegistrationObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++)
		{
			e = obsoleteItems.get(i);
			
			// DeletedI is mandatory for each ObsoleteItem; DeletedT is optional.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("LuContentCategory/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null)
			{
				try
				{
					// A non-numeric DeletedT such as "abc" makes parseLong fail, and the failure
					// is reported as ValidationException carrying the parser's message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex)
				{
					throw new ValidationException("LuContentCategory/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			
			this.addObsoleteItem(obItem);
		}
		
		super.readElement(element);
		
		// Marks the object not clean after a DOM import, as placeSonObject does after each SAX
		// child.
		setClean(false);
	}

	
	//** Write XML Elements **********************************************************
	/**
	 * Export to DOM Element.
	 * <br>
	 * @param doc 	The XML Document
	 * @return 		The generated Element root
	 * @throw ValidationException 
	 * 				Throws out if fail to validate this instance
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		//validate
		validate();
		
		// Attributes are set only for non-null fields; the flags become "1" or "0".
		Element element = doc.createElement("LuContentCategory");
		
		if (name!= null)
			element.setAttribute("Name", name);
		if (description!= null)
			element.setAttribute("Description", description);
		if (refId!= null)
			element.setAttribute("RefId", refId);
		if (serverOnly!= null)
			element.setAttribute("ServerOnly", serverOnly?"1":"0");
		if (reversable!= null)
			element.setAttribute("Reversable", reversable?"1":"0");
		if (namedRevisionAllowed!= null)
			element.setAttribute("NamedRevisionAllowed", namedRevisionAllowed?"1":"0");
		
		
		// Children are appended in getChildren order, followed by one ObsoleteItem element per
		// obsolete entry.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0; i<this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			
			// A DeletedT of -1 is treated as absent; for example, an item with DeletedT 42 gets
			// DeletedT="42", while one with -1 gets only DeletedI.
			if(o.getDeletedT()!= -1L)
				e.setAttribute("DeletedT", String.valueOf( o.getDeletedT() ) );
			
			element.appendChild(e);
		}
		
		// The base class updates the finished element last, after all attributes and children are
		// in place.
		super.updateElement(element);
		return element; 
	}

	
	/**
	 * Serialize object to OutputStream.
	 * <br>
	 * This Method will not serialize Metadata Attributes 
	 * <br>
	 * @param os_for_xml_generating 	The OutputStream to write Text representing the object
	 * @throw ValidationException 
	 * 				Throws out if fail to validate this instance
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// Metadata is never written on this path.
		doSerialize(os_for_xml_generating, false);
	}

	
	/**
	 * Serialize object to OutputStream
	 * <br>
	 * This Method encodes Metadata Attributes if required
	 * <br>
	 * @param os_for_xml_generating 	The OutputStream to write Text representing the object
	 * @param appendMetadata        If appendMetadata is true, and metadataAttrs is not null, then metadata attributes will be appended into XML.
	 * @throw ValidationException 
	 * 				Throws out if fail to validate this instance
	 */
	@Override
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
		// Builds the opening tag in a buffer, writes it once, then decides whether to close it
		// immediately or write nested content.
		try{
			
			//validate
			validate();
			
			//1. Start :  <LuContentCategory
			StringBuffer strAttrs = new StringBuffer("<LuContentCategory ");
			
			//2. Write attributes
			if (name!= null)
				strAttrs.append("Name=\"").append(AbstractSchema.checkXMLContent(name)).append("\" ");
			if (description!= null)
				strAttrs.append("Description=\"").append(AbstractSchema.checkXMLContent(description)).append("\" ");
			if (refId!= null)
				strAttrs.append("RefId=\"").append(AbstractSchema.checkXMLContent(refId)).append("\" ");
			if (serverOnly!= null)
				strAttrs.append("ServerOnly=").append( serverOnly?"\"1\" ":"\"0\" ");
			if (reversable!= null)
				strAttrs.append("Reversable=").append( reversable?"\"1\" ":"\"0\" ");
			if (namedRevisionAllowed!= null)
				strAttrs.append("NamedRevisionAllowed=").append( namedRevisionAllowed?"\"1\" ":"\"0\" ");
			
			
			//3. Output NameSpace if needed
			if( nameSpace!=null && nameSpace.trim().length()>0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			//4. write out _vs info before output child elements. 
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			// The four _i, _t, _d and _v values are written without passing through
			// checkXMLContent, unlike the text attributes above.
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// trim() removes the trailing space left by the last appended attribute before the
			// bytes are written as UTF-8.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			//5. Find out if any Child Elements or ObsoleteItem
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			// closed records whether '>' has been written. For example, with no children, no
			// obsolete items and no metadata, the output is a single self-closing tag ending in
			// "/>".
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
				
				//6. Serialize children
				for(int i=0; i<v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				//6-1. Serialize ObsoleteItems
				for(int i=0; i<this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			//7. Serialize metadata attributes
			if(appendMetadata)
			{
				// Metadata is emitted only when requested and present. It comes after the children
				// and opens the tag itself if nothing else has.
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null)
				{
					if(!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					// The checksum goes out under the attribute name ChechSum, so any reader must
					// use that exact spelling.
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null) 
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			
			//8. If no child element, then terminate this entity
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</LuContentCategory>".getBytes("UTF-8"));
			
		}catch(IOException e)
		{
			// Write failures are reported as ValidationException carrying only the IOException's
			// message.
			throw new ValidationException(e.getMessage());
		}
	}

	
	
}
