/*
 * Keeps an ordered list of OpFileMatchEntity children plus a list of obsolete-item records under a
 * TargetFileMatch element. It moves that content between three forms: SAX callbacks
 * (initByAttributes, placeSonObject), a DOM Element (importFromElement, exportToElement), and
 * UTF-8 markup written straight to a stream (doSerialize). Every typed accessor reads the child
 * group that the constructor registers under key 435, so that registration must exist before any
 * add or get. The add and set methods refuse changes once the object is read-only, and setReadonly
 * pushes that flag down to each child and obsolete item.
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

public class TargetFileMatch extends ConfigObject{
	private static final long serialVersionUID = 1L;
	/**
	 * Delegates with needInit true, so init() runs before the child group is registered.
	 */
	public TargetFileMatch(){
		this(true);
	}
	/**
	 * With needInit false, init() is skipped, but the child group is still registered, so the
	 * accessors work on both paths.
	 */
	public TargetFileMatch(boolean needInit){
		this.nameSpace = "schema";
		if(needInit)
			init();
		//group holding the OpFileMatchEntity children
		super.children.put(435,new ChildGroup(0,Integer.MAX_VALUE));
	}
	public String getObjectTypeName(){	return "TargetFileMatch"; }

	/**
	 * Appends through the inherited addChild. A read-only object throws Error rather than an
	 * Exception, so callers that catch Exception will not stop it.
	 */
	public void addOpFileMatchEntity(OpFileMatchEntity value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(value);
	}

	public void addOpFileMatchEntity(int index, OpFileMatchEntity value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.addChild(index,value);
	}

	/**
	 * Builds a new Vector on each call by casting every member of group 435, so adding to or
	 * removing from the returned Vector does not change this object's children.
	 */
	public Vector<OpFileMatchEntity> getOpFileMatchEntity() {
		Vector<OpFileMatchEntity> v = new Vector<OpFileMatchEntity>();
		for(Transportable child : children.get(435)){
			v.add((OpFileMatchEntity)child);
		}
		return v;
	}

	/**
	 * Index-based callers such as setReadonly take their loop bound from this count.
	 */
	public int getOpFileMatchEntityCount() {
		ChildGroup childGroup = children.get(435);
		return childGroup.size();
	}

	public OpFileMatchEntity getOpFileMatchEntity(int index) {
		ChildGroup childGroup = children.get(435);
		return (OpFileMatchEntity)childGroup.get(index);
	}

	/**
	 * Replaces the child at index through setChild, under the same read-only rule as the add
	 * methods.
	 */
	public void setOpFileMatchEntity(int index, OpFileMatchEntity value) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setChild(index,value);
	}
	
	public void removeOpFileMatchEntity(OpFileMatchEntity value){
		this.removeChild(value);
	}
	
	public int getObjectType(){ return 434;	}
	@Override
	public void validate() throws ValidationException {
	}
	/**
	 * Parser callback for a finished nested object. Obsolete items go to the obsolete list and
	 * OpFileMatchEntity objects go to group 435, and either one marks the object dirty. Any other
	 * type is ignored without error. Exceptions from adding are wrapped in SAXException, but the
	 * read-only Error is not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{
		if (sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof OpFileMatchEntity){
			try {
				this.addOpFileMatchEntity((OpFileMatchEntity)sonObject);
				setClean(false);
				return;
			}
			catch(RuntimeException e)
			{	throw new SAXException(e);	}
			catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}
	public void putTextContent(String tContent)throws SAXException{
	}
	/**
	 * Reads this element's attributes through readElement and rewraps any exception as
	 * SAXException, the only checked type the callback may throw.
	 */
	public void initByAttributes(Attributes attris)throws SAXException{
		try {
			readElement(attris);
		}
		catch(RuntimeException e)
		{	throw new SAXException(e);	}
		catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Marks this object first, then each child and each obsolete item, so the whole subtree
	 * rejects add and set calls.
	 */
	@Override
	public void setReadonly() {
		super.setReadonly();
		int objCnt = getOpFileMatchEntityCount();
		for(int i=0;i<objCnt;i++){
			getOpFileMatchEntity(i).setReadonly();
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	@Override
	public void checkIntegrity() throws SAXException {
		//do nothing at present
	}
	
	/**
	 * Fails fast on any other element name. It imports children first, then obsolete items, then
	 * this element's own attributes, and finally marks the object dirty. Nothing is cleared
	 * beforehand, so the imported items are added after any existing ones.
	 */
	public void importFromElement(Element element)throws ValidationException{
		if (! "TargetFileMatch".equals(element.getNodeName())){
			throw new ValidationException("TargetFileMatch: can't import element("+element.getNodeName()+")!");
		}
		//OpFileMatchEntity
		ArrayList<Element> v = XMLHelper.getChildElementByName(element,"OpFileMatchEntity");
		for(int i=0;i< v.size();i++){
			OpFileMatchEntity opFileMatchEntityObj = new OpFileMatchEntity();
			opFileMatchEntityObj.importFromElement(v.get(i));
			this.addOpFileMatchEntity(opFileMatchEntityObj);
		}
		//ObsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			//Obsolete
			Element e = obsoleteItems.get(i);
			// DeletedI is required, and one ObsoleteItem without it fails the whole import
			// part-way through, after the children have already been added.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null)
				throw new ValidationException("TargetFileMatch/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			// DeletedT is optional. A non-numeric value such as "12a" makes Long.parseLong throw,
			// and that is reported as a ValidationException naming the attribute.
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("TargetFileMatch/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		this.setClean(false);
	}
	
	/**
	 * Builds a DOM subtree: each child exports itself, then one ObsoleteItem element is added per
	 * record, and updateElement is applied last to the finished element.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("TargetFileMatch");
		//Child element
		Vector<?> v = this.getChildren();
		for(int i=0; i < v.size(); i++){
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//ObsoleteItem
		for(int i=0;i< this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is left out of the element, matching the import side, where
			// DeletedT may be absent.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)  throws ValidationException{
		this.doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the start tag without its '>' so the ending can be chosen later. The '>' is written
	 * once, either when there are children or obsolete items, or when metadata must be written,
	 * and closed records whether that happened. For example, no children, no obsolete items and
	 * appendMetadata false yield a single self-closing <TargetFileMatch NameSpace="schema" _i=".."
	 * _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)  throws ValidationException{
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<TargetFileMatch ");
			if (this.nameSpace!=null && this.nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim() removes the trailing space left by the last attribute, so '>' or '/>' follows
			// the last quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i< this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			//if appendMetadata is true and metadata should be serialized
			if (appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null){
					if (! closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
		    // With nothing nested, the tag self-closes; otherwise an explicit end tag balances the
		    // '>' written earlier.
		    if (! closed)
		    	os_for_xml_generating.write("/>".getBytes("UTF-8"));
		    else
		      	os_for_xml_generating.write("</TargetFileMatch>".getBytes("UTF-8"));
		}
		catch(IOException e){
			// The IOException's message is kept, but the exception itself is not attached.
			throw new ValidationException(e.getMessage());
		}
	}
	
	
}
