/*
 * Models the GupRuleSets configuration element as a ConfigObject that holds an ordered list of
 * GupRuleSet children plus obsolete-item markers. It moves that data between three forms: SAX
 * parsing (initByAttributes, then placeSonObject once per parsed son), DOM import and export, and
 * XML text written straight to a stream. The children sit in the inherited children map under key
 * 714, and the typed getters below read that same group. The add and set mutators refuse changes
 * after setReadonly, and every loading path leaves the object marked not clean.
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
 * Object implementation for the GupRuleSets element.
 */
public class GupRuleSets extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public GupRuleSets() { this(true); }	
	/**
	 * When needInit is false, init() is skipped, but the namespace and the child group under key
	 * 714 (bounds 0 and Integer.MAX_VALUE) are still set up. So the getters work either way.
	 */
	public GupRuleSets(boolean needInit) {
		nameSpace = "schema";
		if (needInit)                         init();
		
		//
      // Initialize the data members, including children.
      //		
		children.put(714, new ChildGroup(0, Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName()        { return "GupRuleSets"; } 	
	
	//////////////////////////////////////////////////////////////////
   // GupRuleSet        0..Unbounded
	//////////////////////////////////////////////////////////////////
 	public void addGupRuleSet(GupRuleSet value) {
		// The read-only guard throws java.lang.Error, which is neither a RuntimeException nor an
		// Exception, so the catch blocks in placeSonObject do not wrap it.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		addChild(value);
	}
 	
 	/**
 	 * Uses the same read-only guard as the appending overload; the handling of the position is
 	 * left to addChild(index, value).
 	 */
 	public void addGupRuleSet(int index, GupRuleSet value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		addChild(index, value);
	}
 	
	/**
	 * Copies the group into a fresh Vector, so adding to or removing from the returned Vector
	 * leaves the children unchanged. Each element is cast, so an entry in group 714 that is not a
	 * GupRuleSet would raise ClassCastException here.
	 */
	public Vector<GupRuleSet> getGupRuleSet() {
		Vector<GupRuleSet> v = new Vector<GupRuleSet>();
 		for (Transportable child : children.get(714))
 			v.add((GupRuleSet) child);

 		return v;
	}
 		
 	public int getGupRuleSetCount() {
 		ChildGroup childGroup = children.get(714);
 		return childGroup.size();
 	}
 	
 	/**
 	 * The index goes straight to the ChildGroup; no bounds check is made in this class.
 	 */
 	public GupRuleSet getGupRuleSet(int index) {
 		ChildGroup childGroup = children.get(714);
 		return (GupRuleSet)childGroup.get(index);
 	}
 	
	public void setGupRuleSet(int index, GupRuleSet value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
				
		setChild(index, value);
	}	

	public void removeGupRuleSet(GupRuleSet value) {		
		removeChild(value);
	}

	public int getObjectType()               { return 713; }
	
	/**
	 * Has no rules to check, so the validate() calls in exportToElement and doSerialize never fail
	 * for this type.
	 */
	public void validate() throws ValidationException {
	}
	
	/**
	 * The SAX path calls this for each parsed child element. ObsoleteItem and GupRuleSet sons are
	 * stored and mark the object not clean, and a son of any other type is ignored without error.
	 * Exceptions from adding are rethrown inside a SAXException so the parser reports them as SAX
	 * errors.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {	
 		if (sonObject instanceof ObsoleteItem) {
 			addObsoleteItem((ObsoleteItem) sonObject);
 			this.setClean(false); 			
 			return;
 		}
 		
		if (sonObject instanceof GupRuleSet) {
			try {
				addGupRuleSet((GupRuleSet) sonObject);
				this.setClean(false); 
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			
			return;
		}
	}
	
	public void putTextContent(String tContent) throws SAXException {
	}	
	
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
	      // Only the base attributes are read, since GupRuleSets has no attributes of its own.
	      readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	@Override
	public void setReadonly() {
		// Read-only status cascades: first this object, then each GupRuleSet child, then each
		// obsolete item, so the whole subtree rejects setters.
		super.setReadonly();
		
		// The child count is read once before the loop, while the obsolete-item count is re-read
		// on every pass.
		int objCnt = getGupRuleSetCount();
		for (int i = 0; i < objCnt; i++)
			getGupRuleSet(i).setReadonly();
	
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);			
			o.setReadonly();
		}
	}
	
	/**
	 * Check the integrity of the object and throw exception if it is not consistent.
	 */
	@Override
	public void checkIntegrity() throws SAXException {
	}
	
	public void importFromElement(Element element) 
			throws ValidationException {
		// The node name must match exactly, so an element named gupRuleSets is rejected.
		if (!"GupRuleSets".equals(element.getNodeName()))
			throw new ValidationException("GupRuleSets: can't import element(" + element.getNodeName() + ")!");
		
		//
		// Load all of the children elements.
		//
		ArrayList<Element> v = XMLHelper.getChildElementByName(
				element, "GupRuleSet");
		// Children are imported recursively and appended in document order, which is also the
		// order in which exportToElement writes them back.
		for (int i = 0; i < v.size(); i++) {
			GupRuleSet gupRuleSetObj = new GupRuleSet();
			gupRuleSetObj.importFromElement(
					v.get(i));
			addGupRuleSet(gupRuleSetObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			// DeletedI is required. DeletedT is optional but must parse as a long: DeletedT="12"
			// gives 12, while DeletedT="x" fails with a ValidationException that carries the parse
			// message.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("GupRuleSets/ObsoleteItem/DeletedI: element is require!");
			
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("GupRuleSets/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			
			addObsoleteItem(obItem);
		}
		
		// Base attributes are read after the children and markers, and the object is then marked
		// not clean.
		readElement(element);
		setClean(false); 
	}
	
	@SuppressWarnings("unchecked")
	public Element exportToElement(Document doc) throws ValidationException {
		// Produces a DOM element mirroring the import format. Each child is exported in
		// getChildren order, then one ObsoleteItem element is added per marker, with DeletedT left
		// out when it is -1. updateElement adds the base attributes last.
		validate();
		
      Element element = doc.createElement("GupRuleSets");
      
		//
		// Add all of (the non-null) children.
		//
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);			
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1)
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
	
	@SuppressWarnings("unchecked")
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			
			// Each attribute is appended with a trailing space; the trim() at write time drops the
			// last space before '>' or '/>'.
			StringBuffer strAttrs = new StringBuffer("<GupRuleSets ");			
			
			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether the start tag has been ended with '>', and so decides between
			// the '/>' and '</GupRuleSets>' endings.
			boolean closed = false;
			
			//
			// children of the list
			//
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			
			// For example, with no children, no obsolete items and appendMetadata false, only the
			// start tag followed by '/>' is written. With one child, '>' is written, then the
			// child's XML, then '</GupRuleSets>'.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true; 
				
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);			
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata follows the children and markers. If neither existed, '>' is written first
			// so that Metadata still lands inside the element. Owner is written only when it is
			// not null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');	
						closed = true;
					}
					
					StringBuffer metaStr = new StringBuffer("<Metadata ");
					metaStr.append("ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					
					metaStr.append("/>");
					
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
         
         if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</GupRuleSets>".getBytes("UTF-8"));
		} catch (IOException e) {
			// Stream failures are turned into a ValidationException that keeps only the message
			// text.
			throw new ValidationException(e.getMessage());
		}
		
	}
}
