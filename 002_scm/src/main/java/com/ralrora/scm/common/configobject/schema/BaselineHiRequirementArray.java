/*
 * Holds a configuration object with an optional Enable flag and an ordered group of HiRequirement
 * children, plus the obsolete-item records inherited from ConfigObject. A SAX parser fills it by
 * calling initByAttributes for the start tag and placeSonObject for each parsed child.
 * importFromElement fills it from a DOM element instead. It is written back out either as a DOM
 * element by exportToElement or as raw UTF-8 XML by doSerialize. The add and set methods refuse
 * changes once the object is readonly, and setReadonly pushes that state down to each child and
 * obsolete item.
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
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BaselineHiRequirementArray extends ConfigObject  {
	private static final long serialVersionUID = 1L;
	// Opt attributes
	private Boolean enable;
	
	public BaselineHiRequirementArray() {
		this(true);
	}
	/**
	 * When needInit is false, init() is skipped. In both cases the HiRequirement group is
	 * registered under key 388, the same key every HiRequirement accessor below reads, so the two
	 * must stay in step.
	 */
	public BaselineHiRequirementArray(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) this.init();
		
		// child group of HiRequirement
		this.children.put(388 ,new ChildGroup(0,Integer.MAX_VALUE));
	}
	
	public String getObjectTypeName() {return "BaselineHiRequirementArray";}
	
	
	// Begin attribute <Enable>
	public Boolean getDefEnable() {return Boolean.TRUE;}
	/**
	 * Returns null when Enable was never set or read, whereas getDefEnable always gives TRUE;
	 * export and serialization omit the attribute in the null case.
	 */
	public Boolean getOptEnable() {return this.enable;}
	/**
	 * Throws an Error, not an exception, on a readonly object; otherwise marks the object dirty
	 * before storing the value, which may be null to clear the attribute.
	 */
	public void setOptEnable(Boolean value) {
		if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enable = value;
	}
	// End attribute <Enable>


	// Begin Child <HiRequirement>
	public void addHiRequirement(HiRequirement value) {
			if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
			this.addChild(value);
		}
	public void addHiRequirement(int index,HiRequirement value) {
			if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
			this.addChild(index,value);
		}
	/**
	 * Copies the group into a new Vector, so adding to or removing from the result leaves the
	 * object's children unchanged; each element is cast, so anything but a HiRequirement in group
	 * 388 raises ClassCastException.
	 */
	public Vector<HiRequirement> getHiRequirement() {
			Vector<HiRequirement> v = new Vector<HiRequirement>();
			ChildGroup childGroup = this.children.get(388);
			Iterator<Transportable> iter = childGroup.iterator();
			while(iter.hasNext()) v.add((HiRequirement)iter.next());
			return v;
		}
	public int getHiRequirementCount() {
			ChildGroup childGroup = this.children.get(388);
			return childGroup.size();
		}
	public HiRequirement getHiRequirement(int index) {
			ChildGroup childGroup = this.children.get(388);
			return (HiRequirement)childGroup.get(index);
		}
	public void setHiRequirement(int index, HiRequirement value) {
			if(this.isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
			this.setChild(index,value);
		}
	public void removeHiRequirement(HiRequirement value) {
			this.removeChild(value);
		}
		// End Child: <HiRequirement>


public int getObjectType(){return 405;}


// validation for attributes and children.
public void validate() throws ValidationException {

}


public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// The do-while(false) block runs once and lets each matched branch break out, so a son
		// object is placed at most once; types other than ObsoleteItem and HiRequirement fall
		// through and are dropped without error.
		do{
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			break;
		}
		if(sonObject instanceof HiRequirement){
			// Exceptions from adding the child are wrapped in SAXException for the parser; the
			// readonly Error from addHiRequirement is not an Exception and propagates unwrapped.
			try {
				this.addHiRequirement((HiRequirement)sonObject);
				this.setClean(false);
				break;
			}
			catch (RuntimeException e) { throw new SAXException(e);}
			catch (Exception e) { throw new SAXException(e);}
		}
		}while(false);
	}

public void putTextContent(String tContent) throws SAXException {
	}


public void initByAttributes(Attributes attris) throws SAXException {
		String value;
		try{
			// Only the exact text "1" gives true; any other present value, such as "true" or "0",
			// gives false, and an absent attribute leaves the field untouched.
			if((value = attris.getValue("Enable")) != null) this.enable = "1".equals(value);
			this.readElement(attris);
		}catch(RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}


public void setReadonly(){
		  super.setReadonly();
		  // Locks each HiRequirement child and then each obsolete item after this object, so the
		  // whole subtree rejects later add and set calls.
		  int objCnt = this.getHiRequirementCount(); 
			for(int i=0;i<objCnt;i++) this.getHiRequirement(i).setReadonly();
		  int i;
		  for(i=0;i<this.getObsoleteItemCount();i++){
		  	ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		  }
		
	}


public void checkIntegrity() throws SAXException{
	//Add code for checking the integrity of ConfigObject Instance
}


//import the object from an xml element
public void importFromElement(Element element) throws ValidationException {
		// Rejects an element with another name; an element named BehaviorLogSetting gives
		// "BaselineHiRequirementArray: can't import element(BehaviorLogSetting)!".
		if(!"BaselineHiRequirementArray".equals(element.getNodeName())) {
			throw new ValidationException("BaselineHiRequirementArray: can't import element("+element.getNodeName()+")!");
		}
		String value = XMLHelper.getAttribute(element,"Enable");
		if(value != null) this.enable = "1".equals(value);
		ArrayList<Element> v;
		Element e;
		// HiRequirement
		v = XMLHelper.getChildElementByName(element,"HiRequirement");
		// Each HiRequirement element is imported into a fresh object and appended in document
		// order; if one fails, the import stops and children already added stay in place.
		for(int i=0;i<v.size();i++){
			HiRequirement hiRequirementObj = new HiRequirement();
			hiRequirementObj.importFromElement(v.get(i));
			this.addHiRequirement(hiRequirementObj);
		}
		// ObsoleteItem
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0; i<obsoleteItems.size(); i++) {
			e = obsoleteItems.get(i);
			String deletedI;
			deletedI = XMLHelper.getAttribute(e,"DeletedI");
			// DeletedI is required. DeletedT is optional and must parse as a long, so
			// DeletedT="12a" raises ValidationException, while an absent one leaves the item's own
			// value.
			if( deletedI == null) throw new ValidationException("BaselineHiRequirementArray/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("BaselineHiRequirementArray/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		// Marks the object not clean after loading, just as placeSonObject does for each parsed
		// child.
		this.setClean(false);
	}


//export the object to an xml element
public Element exportToElement(Document doc) throws ValidationException {
		this.validate();
		//mapping Java classes to W3C elements, element contains attributes and sub-elements.
		Element element;
		element = doc.createElement("BaselineHiRequirementArray");
		//export the attributes
		if(this.enable != null) element.setAttribute("Enable",(this.enable.booleanValue())?"1":"0");	
		
		//export the children
		Vector<?> v;
		v= this.getChildren();
		// Children are exported in getChildren order, followed by one ObsoleteItem element per
		// obsolete record, whose DeletedT is written only when it is not -1.
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		this.updateElement(element);
		
		return element;
	}


//generate xml string for the instance
public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating,false);
	}


/**
 * Writes the start tag without its bracket, and trim() drops the space left after the last
 * attribute. The tag gets '>' only if children, obsolete items or metadata follow; otherwise it
 * ends as "/>". With Enable true, nothing nested and appendMetadata false, the output is
 * <BaselineHiRequirementArray Enable="1" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
 */
public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try{
			this.validate();
			StringBuffer strAttrs= new StringBuffer("<BaselineHiRequirementArray ");
			if(this.enable != null) strAttrs.append("Enable=").append((this.enable.booleanValue())?"\"1\" ":"\"0\" ");
			if(this.nameSpace != null && this.nameSpace.trim().length()>0) strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum  = v.size();
			int oNum = this.getObsoleteItemCount();
			if(cNum>0||oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata != null) {
					// Metadata can be the only nested content, so the start tag may still need its
					// '>' here; the checksum attribute is written with the name ChechSum.
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// closed records whether '>' was written, which decides between the self-closing form
			// and a full end tag.
			if(!closed)os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else os_for_xml_generating.write("</BaselineHiRequirementArray>".getBytes("UTF-8"));
		} catch(IOException e) {
			// An IOException from the stream surfaces as ValidationException carrying only its
			// message; bytes already written are not undone.
			throw new ValidationException(e.getMessage());
		}
	}




}
