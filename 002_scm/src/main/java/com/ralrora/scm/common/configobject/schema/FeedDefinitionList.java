/*
 * Holds an ordered, unbounded list of FeedDefinition objects in the schema namespace, together
 * with obsolete-item markers, and converts it between three forms. From DOM it is read by
 * importFromElement and written by exportToElement. Under SAX, initByAttributes runs first and
 * placeSonObject then runs for each finished child. As raw UTF-8 XML it is written to a stream by
 * doSerialize. Every FeedDefinition accessor reads or writes child group 788, which both
 * constructors register. Once setReadonly has run, the add and set methods throw Error, and the
 * flag is passed down to each contained child.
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

public class FeedDefinitionList extends ConfigObject{
	private static final long serialVersionUID = 1L;

	public FeedDefinitionList(){
		this(true);
	}

	/**
	 * needInit false skips init() but still registers group 788, so the accessors work on either
	 * path.
	 */
	public FeedDefinitionList(boolean needInit){
		nameSpace = "schema";
		if(needInit){
			init();
		}
		// 788: child group holding the FeedDefinition objects, unbounded
		children.put(788, new ChildGroup(0, Integer.MAX_VALUE));
	}

	public String getObjectTypeName(){
		return "FeedDefinitionList";
	}

	
	/**
	 * Refuses changes on a readonly list with an Error, which a catch of Exception does not
	 * intercept; the value is appended through the inherited addChild.
	 */
	public void addFeedDefinition(FeedDefinition value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(value);
	}
	
	public void addFeedDefinition(int index, FeedDefinition value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		addChild(index, value);
	}

	/**
	 * Builds a new Vector on each call from group 788 in stored order, so changing the returned
	 * Vector does not change this list, though the FeedDefinition objects are the same ones.
	 */
	public Vector<FeedDefinition> getFeedDefinition(){
		Vector<FeedDefinition> v = new Vector<FeedDefinition>();
		for (Transportable child : children.get(788) ) {
			v.add((FeedDefinition)child);
		}
		return v;
	}
	
	public int getFeedDefinitionCount(){
		ChildGroup childGroup = children.get(788);
		return childGroup.size();
	}
	
	public FeedDefinition getFeedDefinition(int index){
		ChildGroup childGroup = children.get(788);
		return (FeedDefinition)childGroup.get(index);
	}
	
	public void setFeedDefinition(int index, FeedDefinition value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setChild(index, value);
	}

	public void removeFeedDefinition(FeedDefinition value){
		removeChild(value);
	}
	
	public int getObjectType(){
		return 787;
	}

	public void validate()throws ValidationException{
	}

	/**
	 * Obsolete items go to the obsolete list and FeedDefinitions are appended as children; any
	 * other son object is ignored. An Error from a readonly list passes through unwrapped, because
	 * neither catch clause matches Error.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException{
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return ;
		}
		
		if(sonObject instanceof FeedDefinition){
			try {
				addFeedDefinition((FeedDefinition)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			}catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent)throws SAXException{
	}

	/**
	 * The element has no attributes of its own, so only readElement runs; any failure is rethrown
	 * as SAXException.
	 */
	public void initByAttributes(Attributes attris)throws SAXException{
		try {
		readElement(attris);

		} catch (RuntimeException e) {
			throw new SAXException(e);
		}catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this list readonly first, then each held FeedDefinition and obsolete item.
	 */
	public void setReadonly(){
		super.setReadonly();
		int objCnt = getFeedDefinitionCount();
		for(int i = 0 ; i < objCnt ; i ++){
			getFeedDefinition(i).setReadonly();
		}
		for(int i = 0; i < getObsoleteItemCount(); i ++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity()throws SAXException{
	}

	

	/**
	 * Each FeedDefinition child element gets a new object, filled by its own importFromElement and
	 * then appended in document order; a failing child aborts the import with earlier children
	 * already added.
	 */
	public void importFromElement(Element element)throws ValidationException{
		if(!"FeedDefinitionList".equals(element.getNodeName()))
			throw new ValidationException("FeedDefinitionList: can't import element("+element.getNodeName()+")!");

		
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "FeedDefinition");
		for(int i = 0; i < v.size(); i ++){
			FeedDefinition feedDefinitionObj = new FeedDefinition();
			feedDefinitionObj.importFromElement(v.get(i));	
			addFeedDefinition(feedDefinitionObj);
		}
		

		// DeletedI is required and DeletedT is optional. DeletedT="12" gives 12, while
		// DeletedT="abc" raises a ValidationException carrying the parse message.
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i ++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("FeedDefinitionList/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch (Exception ex){
					throw new ValidationException("FeedDefinitionList/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		
		readElement(element);
		setClean(false);
	}

	/**
	 * Children are exported before obsolete items. A DeletedT of -1 is omitted, so an item with 42
	 * gets DeletedT="42" and one with -1 gets only DeletedI.
	 */
	public Element exportToElement(Document doc)throws ValidationException{
		validate();

		Element element = doc.createElement("FeedDefinitionList");
		
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i ++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i = 0; i < getObsoleteItemCount(); i ++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT() != -1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
		try{
			validate();

			// Each attribute is followed by a space, which trim() removes before writing; whether
			// the tag ends in '>' or '/>' is decided later.
			StringBuffer strAttrs = new StringBuffer("<FeedDefinitionList ");
			if(nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether '>' has been written: if not, the tag ends as '/>', otherwise
			// the end tag is written.
			boolean closed = false;
			
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i ++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i ++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata alone opens the tag: with no children or obsolete items the output becomes
			// <FeedDefinitionList ...><Metadata ChechSum="..."/></FeedDefinitionList>.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</FeedDefinitionList>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			throw new ValidationException(e.getMessage());
		}
	}

}
