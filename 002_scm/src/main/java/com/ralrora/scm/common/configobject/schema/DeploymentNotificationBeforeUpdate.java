/*
 * Holds an enable flag, an additional text and a list of obsolete items, and moves them between
 * memory and XML. Values come in from SAX callbacks (initByAttributes for attributes,
 * placeSonObject for child objects) or from a DOM element through importFromElement. They go out
 * as a DOM element through exportToElement, or as UTF-8 text written straight to a stream through
 * doSerialize. Both setters refuse changes once setReadonly has run, and setReadonly also marks
 * every held obsolete item readonly. Enable is read and written as "1" for true and "0" for false.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class DeploymentNotificationBeforeUpdate extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * A parsed element without an Enable attribute leaves this unchanged, and a null value is left
	 * out of both XML outputs; getDefEnable holds the default of true.
	 */
	private Boolean enable;
	private String additionalText;

	public DeploymentNotificationBeforeUpdate()
	{
	    this(true);
	}
	
	/**
	 * The namespace is set in both paths, and only init() is skipped when needInit is false;
	 * doSerialize writes the namespace as the NameSpace attribute.
	 */
	public DeploymentNotificationBeforeUpdate(boolean needInit) {
		super();
		nameSpace = "schema";
		if(needInit)
		{
		    init();
		}
	}

	public String getObjectTypeName() {
		return "DeploymentNotificationBeforeUpdate";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * A readonly object makes this throw Error, not a checked exception. setDirty runs before the
	 * assignment, so a successful call flags the object as changed even when the value is the
	 * same.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}
	public String getOptAdditionalText() {
		return additionalText;
	}

	public void setOptAdditionalText(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.additionalText =value;
	}

	public int getObjectType() {
		return 232;
	}
	
	/**
	 * Has no checks, so the validate() calls at the start of exportToElement and doSerialize
	 * cannot fail for this type.
	 */
	public void validate()throws ValidationException {
	}

	/**
	 * Only obsolete items are kept; any other child object handed in is dropped without an error.
	 */
	public void placeSonObject(AbstractSchema sonObject)throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	public void putTextContent(String tContent) throws SAXException{
	}
	/**
	 * A present Enable value other than "1", for example "true", sets false, and an absent
	 * attribute leaves the field as it was. Any exception, including one from readElement, is
	 * rethrown wrapped in a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
	    try{
			String value;
			value = attris.getValue("Enable");
			if(value!=null){
				enable = "1".equals(value);
			}
			value = attris.getValue("AdditionalText");
			if(value!=null){
				additionalText = value;
			}
			readElement(attris);
	    }
	    catch(RuntimeException e)
	    {
	        throw new SAXException(e);
	    }
	    catch(Exception e)
	    {
	        throw new SAXException(e);
	    }
	}
	
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity()throws SAXException {
	}
	
	/**
	 * The element name must match exactly. Each ObsoleteItem child needs DeletedI, and DeletedT is
	 * optional but must parse as a long, so DeletedT="12x" stops the import with a
	 * ValidationException. Items added before the failing one remain in the list.
	 */
	public void importFromElement(Element element)throws ValidationException {
		int i;
		String value;
		if(!"DeploymentNotificationBeforeUpdate".equals(element.getNodeName())) {
			throw new ValidationException("DeploymentNotificationBeforeUpdate: can't import element("+element.getNodeName()+")!");
		}
		value = XMLHelper.getAttribute(element,"Enable");
		if(value!=null){
			enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"AdditionalText");
		if(value!=null){
			additionalText = value;
		}
		//children elements
		//obsoleteItems
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null){
				throw new ValidationException("DeploymentNotificationBeforeUpdate/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("DeploymentNotificationBeforeUpdate/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc)throws ValidationException {
		int i;
		validate();
		Element element = doc.createElement("DeploymentNotificationBeforeUpdate");
		if(enable!=null){
			element.setAttribute("Enable",enable.booleanValue()? "1" : "0");
		}
		if(additionalText!=null){
			element.setAttribute("AdditionalText",additionalText);
		}
		Vector<?> v = getChildren();
		//children elements
		for(i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		//obsolete items
		for(i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// An item whose DeletedT is -1 is written without that attribute.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);	
		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
	    doSerialize(os_for_xml_generating,false);
	}
	
	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException {
		try{
			validate();
			// ElementName and Attributes
			StringBuffer strAttrs = new StringBuffer("<DeploymentNotificationBeforeUpdate ");
			if(enable!=null){
				strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" " : "\"0\" ");
			}
			if(additionalText!=null){
				// The text is written straight into the output stream, so it is passed through
				// AbstractSchema.checkXMLContent before it goes between the quotes.
				strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(additionalText)).append("\" ");
			}
			if(nameSpace!=null && nameSpace.trim().length()>0)
			{
			    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the trailing space, so whatever is written next ('>' or "/>") follows the
			// last attribute directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			//children and obsolete items
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag stays open until children or obsolete items exist, or metadata is
			// appended. closed records whether '>' has been written, and that choice picks a full
			// end tag over "/>". For example, with no children, no obsolete items and
			// appendMetadata false, the result is a single self-closed element.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata){
			    MetadataAttributes _metadata = getMetadataAttributes();
			    if(_metadata!=null){
			        if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
			        }
			        StringBuffer metaStr = new StringBuffer("<Metadata");
			        metaStr.append(" ChechSum=\"").append(_metadata.getChecksum()).append("\"");
			        if(_metadata.getOwner()!=null){
			            metaStr.append(" Owner=\"").append(_metadata.getOwner()).append("\"");
			        }
			        metaStr.append("/>");
			        os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
			    }
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</DeploymentNotificationBeforeUpdate>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Only the IOException's message is carried over, and bytes already written stay in
			// the stream.
			throw new ValidationException(e.getMessage());
		}
	}
}
