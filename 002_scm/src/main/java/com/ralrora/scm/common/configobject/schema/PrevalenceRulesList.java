/*
 * Holds an ordered, unbounded group of PrevalenceRule children under key 845, plus obsolete-item
 * markers. The typed add, get and set methods wrap the generic child methods and refuse changes
 * after setReadonly. It follows the same XML paths as PrevalenceRule: SAX placement of son
 * objects, DOM import and export, and streamed markup. setReadonly cascades to every rule and
 * every obsolete item.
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

public class PrevalenceRulesList extends ConfigObject {
	
		private static final long serialVersionUID = 1L;
	
	public PrevalenceRulesList(){
		this(true);
		
	}
	public PrevalenceRulesList(boolean needInit){
		super();
		nameSpace = "schema";
		
		if(needInit)
			init();
		
		// Registers the group under 845, the type number PrevalenceRule reports. The getters below
		// look this key up and rely on the group existing, so it is added whether or not needInit
		// is true.
		children.put(Integer.valueOf(845),new ChildGroup(0,Integer.MAX_VALUE));
	}


	public String getObjectTypeName(){
		return "PrevalenceRulesList";
	}

	public  void addPrevalenceRule(PrevalenceRule value){
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	public void addPrevalenceRule(int index,PrevalenceRule value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call, so adding to or removing from the result leaves the list
	 * unchanged.
	 */
	public Vector<PrevalenceRule> getPrevalenceRule(){
		Vector<PrevalenceRule> v = new Vector<PrevalenceRule>();
		for(Transportable child : this.children.get(Integer.valueOf(845)))
			v.add((PrevalenceRule)child);
		return v;
	}
	public  int getPrevalenceRuleCount(){
		ChildGroup childGroup = this.children.get(Integer.valueOf(845));
		return childGroup.size();
	}
	public PrevalenceRule getPrevalenceRule(int index){
		ChildGroup childGroup = this.children.get(Integer.valueOf(845));
		return (PrevalenceRule)childGroup.get(index);
	}
    public void setPrevalenceRule(int index,PrevalenceRule value) {
    	if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
	
		this.setChild(index,value);
	}

	public void removePrevalenceRule(PrevalenceRule  value) {
		this.removeChild(value);
	}
	
	public int getObjectType(){
		return 844;
	}
	public void validate() throws ValidationException{
		//by now, don't check anything
	}

	/**
	 * A read-only list makes addPrevalenceRule throw Error, which is neither a RuntimeException
	 * nor an Exception, so it passes through these catches unwrapped. Son objects of any other
	 * type are ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject)  throws SAXException{
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

		if (sonObject instanceof PrevalenceRule){
			try{
				this.addPrevalenceRule((PrevalenceRule) sonObject);
			 
				setClean(false);
				return;
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception ex){
				throw new SAXException(ex);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		// no thing to do , just inherited from parent

	}
	/**
	 * The list has no attributes of its own, so readElement is the only step.
	 */
	public void initByAttributes(Attributes attris)  throws SAXException{
		try{
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception ex){
			throw new SAXException(ex);
		}
	}

	/**
	 * Cascades to each rule, which in turn cascades to that rule's obsolete items.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = getPrevalenceRuleCount();
		for(int i=0;i<objCnt;i++){
			getPrevalenceRule(i).setReadonly();
		}
		
		for(int i=0;i< getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{
	}

	/**
	 * Each PrevalenceRule child element gets a freshly initialised rule that is imported and then
	 * added. If one child fails, the import stops, but the rules before it remain in the list.
	 */
	public void importFromElement(Element e) throws ValidationException {
		if(!"PrevalenceRulesList".equals(e.getNodeName()))
			throw new ValidationException("PrevalenceRulesList: can't import element("+e.getNodeName()+")!");
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(e,"PrevalenceRule");
		for(int i=0;i<v.size() ;i++){
			PrevalenceRule prevalenceRuleObj = new PrevalenceRule();
			prevalenceRuleObj.importFromElement(v.get(i));
			this.addPrevalenceRule(prevalenceRuleObj);
		}

		
		// Same checks as in PrevalenceRule: DeletedI is required, and DeletedT is optional but
		// must parse as a long.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(e,"ObsoleteItem");
		for(int i=0; i<obsoleteItems.size();i++){
			Element item = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(item,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("PrevalenceRulesList/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(item,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("PrevalenceRulesList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
 		this.readElement(e);
		setClean(false);
	}

	/**
	 * Children are exported in getChildren order, and all of them come before the ObsoleteItem
	 * elements.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		
		Element e = doc.createElement("PrevalenceRulesList");
		
		Element child;
		//get the export of the child objects
		Vector v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			e.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i< getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			child = doc.createElement("ObsoleteItem");
			child.setAttribute("DeletedI",o.getDeletedI());
			if(o.getDeletedT()!=-1)
				child.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));

			e.appendChild(child);
		}

		
		updateElement(e);
		return e;
	}
	
	
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}

	/**
	 * An empty list with no metadata streams as one self-closing tag carrying NameSpace and the
	 * _i, _t, _d and _v values.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try{
			validate();
			StringBuffer strAttrs = new StringBuffer("<PrevalenceRulesList ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			//children
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			
			// Each child is written through its one-argument doSerialize, so children never
			// include their own metadata even when appendMetadata is true.
			if(cNum>0|| oNum >0 ){
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0;i< getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
				
			}
			
			if (appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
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
			
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</PrevalenceRulesList>".getBytes("UTF-8"));
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
	
	
	
}
