/*
 * Models a schema configuration object that holds a single OpAction child, kept in the child group
 * under key 438, plus any obsolete-item markers. It can be filled from a SAX parse, where
 * initByAttributes reads the attributes and placeSonObject receives each nested object, or from a
 * DOM element through importFromElement. It is written back either as a DOM element by
 * exportToElement or as UTF-8 XML bytes by doSerialize. Both output paths call validate first, so
 * an object with no OpAction cannot be written out.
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

public class OpFileRead extends ConfigObject {
	private static final long serialVersionUID = 1L;

	public OpFileRead() {
		this(true);
	}
	
	/**
	 * The OpAction group is registered after the optional init() call, so the group exists for
	 * getOpAction and checkIntegrity whether or not init runs.
	 */
	public OpFileRead(boolean needInit) {
		nameSpace="schema";
		if(needInit)
			init();
		children.put(438,new ChildGroup(1,1));
	}

	@Override
	public String getObjectTypeName() {
		return "OpFileRead";
	}

	/**
	 * Reads the first entry of the group and returns null when the group is empty; callers treat
	 * null as "no action set".
	 */
	public OpAction getOpAction() {
		ChildGroup childGroup=children.get(438);
		if(childGroup.size()>0) {
			return (OpAction)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Readonly objects refuse changes by throwing Error, not an exception. Passing null removes
	 * the current action if one exists; any other value is stored through setChild.
	 */
	public void setOpAction(OpAction value) {
		if(isReadonly()){
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value==null){
			OpAction obj=getOpAction();
			if(obj!=null)
				this.removeChild(obj);
		}
		else
			setChild(value);
	}

	@Override
	public int getObjectType() {
		return 437;
	}

	@Override
	public void validate() throws ValidationException {
		if(getOpAction()==null){
			throw new ValidationException("OpFileRead/OpAction: attribute is required!");
		}
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}

		if(sonObject instanceof OpAction) {
			try {
				setOpAction((OpAction)sonObject);
				setClean(false);
				return;
			}catch(RuntimeException e) {
				throw new SAXException(e);
			}catch(Exception e) {
				throw new SAXException(e);
			}
		}
	}

	@Override
	public void putTextContent(String tContent) throws SAXException {
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			readElement(attris);
		}catch(RuntimeException e) {
			throw new SAXException(e);
		}catch(Exception e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		if(getOpAction()!=null)
			getOpAction().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}	
	}

	@Override
	public void checkIntegrity() throws SAXException {
		try{
			ChildGroup cg=children.get(438);
			if(cg.size()<=0)
				return;
		}catch(Throwable t){
			throw new SAXException("OpFileRead: can't import element == OpAction!");
		}
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		if(!("OpFileRead".equals(element.getNodeName()))){
			throw new ValidationException("OpFileRead: can't import element("+element.getNodeName()+")!");
		}
		
		// Exactly one OpAction child element is accepted; zero or two both raise the same
		// exception.
		ArrayList<Element> v=XMLHelper.getChildElementByName(element,"OpAction");
		if(v.size()==1){
			OpAction opActionObj=new OpAction();
			opActionObj.importFromElement(v.get(0));
			setOpAction(opActionObj);
		}
		else{
			throw new ValidationException("OpFileRead/OpAction: element is require!");
		}

		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e=obsoleteItems.get(i);
			// DeletedI is mandatory for each obsolete item. DeletedT is optional but must parse as
			// a long, e.g. "1700" becomes 1700L while "abc" fails.
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
			{
				throw new ValidationException("OpFileRead/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			
			String deletedT=XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null)
			{
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("OpFileRead/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// readElement runs last, after the child and the obsolete items are in place, and
		// setClean(false) then marks the imported object as changed.
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element=doc.createElement("OpFileRead");
		Transportable t;
		Vector<?> v=getChildren();
		
		for(int i=0;i<v.size();i++){
			t=(Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);	
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 is not written, so the attribute is simply absent for that item.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}
	
	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating,false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
	{
		Transportable t;
		int cNum;
		int oNum;
		
		try{
			validate();
		
			// NameSpace is written only when it is non-blank. trim() drops the trailing space,
			// leaving the start tag open for '>' or '/>'.
			StringBuffer strAttrs=new StringBuffer("<OpFileRead ");
			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");	
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed=false;
							
			Vector<?> v=getChildren();
			cNum=v.size();
			oNum=getObsoleteItemCount();
			// The start tag is closed with '>' only when there is content. closed records this so
			// the end can choose between "/>" and a full end tag.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed=true;
				for (int i=0;i<v.size();i++){
					t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only on request and when present; it may be the first content,
			// in which case it closes the start tag itself.
			if(appendMetadata)
			{	
				MetadataAttributes metadata=getMetadataAttributes();

				if(metadata!=null)
				{
					if(!closed){
						os_for_xml_generating.write('>');
						closed=true;
					}
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// Example: no children, no obsolete items and no metadata give a self-closing
			// <OpFileRead ... _v="..."/>.
			if(!closed)	
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</OpFileRead>".getBytes("UTF-8"));
		}catch(IOException e){
			// Stream failures are reported as ValidationException carrying only the IOException
			// message.
			throw new ValidationException(e.getMessage());
		}
	}	
}
