/*
 * Models a configuration node with one optional string attribute and four single-entry child
 * slots. Each slot is kept in a ChildGroup under a numeric key: two are required and two are
 * optional. Getters read the first entry of a group. Setters either remove the current child when
 * given null or pass the value to setChild, and they refuse any change once the object is
 * readonly. The object is filled either from SAX callbacks (initByAttributes for attributes,
 * placeSonObject for each parsed child) or from a DOM element through importFromElement. It is
 * written out as a DOM element or as streamed UTF-8 XML, and both export paths call validate
 * first.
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

public class SpcGlobalConfig extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private String		sPCObjects;

	public SpcGlobalConfig(){
		this(true);
	}

	public SpcGlobalConfig(boolean needInit){
		nameSpace="schema";
		// When needInit is false, init is skipped, but the child groups below are still
		// registered.
		if(needInit)
			init();

		// Every getter, checkIntegrity and the readonly cascade look these groups up by key and
		// call methods on them, so all four must be registered before any accessor runs. The first
		// argument is 1 for the two groups validate requires and 0 for the two optional ones.
		children.put(742, new ChildGroup(1, 1));
		children.put(743, new ChildGroup(0, 1));
		children.put(751, new ChildGroup(0, 1));
		children.put(741, new ChildGroup(1, 1));
	}

	public String getObjectTypeName(){
		return "SpcGlobalConfig";
	}

	public String getOptSPCObjects(){
		return sPCObjects;
	}

	/**
	 * Throws Error rather than a checked exception when readonly, and marks the object dirty
	 * before the field changes.
	 */
	public void setOptSPCObjects(String value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		sPCObjects=value;
	}

	public ResultCacheConfig getResultCacheConfig(){
		ChildGroup childGroup=(ChildGroup)children.get(742);

		// Only index 0 is ever read; an empty group yields null instead of an exception.
		if(childGroup.size()>0)
			return (ResultCacheConfig)childGroup.get(0);
		else
			return null;
	}

	public void setResultCacheConfig(ResultCacheConfig value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Null clears the slot, and clearing a slot that is already empty does nothing. The same
		// pattern holds for the other three setters.
		if(value==null){
			ResultCacheConfig obj=getResultCacheConfig();
			if(obj!=null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public FeedDefinitionList getOptFeedDefinitionList(){
		ChildGroup childGroup=(ChildGroup)children.get(743);

		if(childGroup.size()>0)
			return (FeedDefinitionList)childGroup.get(0);
		else
			return null;
	}

	public void setOptFeedDefinitionList(FeedDefinitionList value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			FeedDefinitionList obj=getOptFeedDefinitionList();
			if(obj!=null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public StatelessFeedDefinitionList getOptStatelessFeedDefinitionList(){
		ChildGroup childGroup=(ChildGroup)children.get(751);

		if(childGroup.size()>0)
			return (StatelessFeedDefinitionList)childGroup.get(0);
		else
			return null;
	}

	public void setOptStatelessFeedDefinitionList(StatelessFeedDefinitionList value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			StatelessFeedDefinitionList obj=getOptStatelessFeedDefinitionList();
			if(obj!=null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public WebServiceConfiguration getWebServiceConfiguration(){
		ChildGroup childGroup=(ChildGroup)children.get(741);

		if(childGroup.size()>0)
			return (WebServiceConfiguration)childGroup.get(0);
		else
			return null;
	}

	public void setWebServiceConfiguration(WebServiceConfiguration value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value==null){
			WebServiceConfiguration obj=getWebServiceConfiguration();
			if(obj!=null)
				removeChild(obj);
		}
		else
			setChild(value);
	}

	public int getObjectType(){
		return 740;
	}

	/**
	 * Checks only the two required children, stopping at the first one missing. The optional lists
	 * and the SPCObjects string are not checked here.
	 */
	public void validate() throws ValidationException{

		if(getResultCacheConfig()==null)
			throw new ValidationException("SpcGlobalConfig/ResultCacheConfig: attribute is required!");
		if(getWebServiceConfiguration()==null)
			throw new ValidationException("SpcGlobalConfig/WebServiceConfiguration: attribute is required!");
	}

	/**
	 * Dispatches on the child's runtime type. An object matching no branch is silently ignored.
	 * The catch blocks wrap only Exception, so the Error a setter throws on a readonly object
	 * passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem){

			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if(sonObject instanceof ResultCacheConfig){
			try{
				setResultCacheConfig((ResultCacheConfig)sonObject);
				setClean(false);
				return;
			}
			catch(Exception e){throw new SAXException(e);}
		}
		if(sonObject instanceof FeedDefinitionList){
			try{
				setOptFeedDefinitionList((FeedDefinitionList)sonObject);
				setClean(false);
				return;
			}
			catch(Exception e){throw new SAXException(e);}
		}
		if(sonObject instanceof StatelessFeedDefinitionList){
			try{
				setOptStatelessFeedDefinitionList((StatelessFeedDefinitionList)sonObject);
				setClean(false);
				return;
			}
			catch(Exception e){throw new SAXException(e);}
		}
		if(sonObject instanceof WebServiceConfiguration){
			try{
				setWebServiceConfiguration((WebServiceConfiguration)sonObject);
				setClean(false);
				return;
			}
			catch(Exception e){throw new SAXException(e);}
		}
	}

	/**
	 * Text content of this element is ignored.
	 */
	public void putTextContent(String tContent) throws SAXException{

	}

	/**
	 * An absent SPCObjects attribute leaves the field as it was. Any failure, including one in
	 * readElement, is rethrown as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
		String value;
		value=attris.getValue("SPCObjects");
		if(value!=null)
			sPCObjects=(String)(value);
		
		readElement(attris);
		}
		catch(Exception e){throw new SAXException(e);}
	}

	/**
	 * Cascades readonly to every child. The two required children are dereferenced without null
	 * checks, so both must be set before this is called.
	 */
	public void setReadonly(){
		super.setReadonly();
		getResultCacheConfig().setReadonly();
		if(getOptFeedDefinitionList()!=null)
			getOptFeedDefinitionList().setReadonly();
		if(getOptStatelessFeedDefinitionList()!=null)
			getOptStatelessFeedDefinitionList().setReadonly();
		getWebServiceConfiguration().setReadonly();
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{
		int sonSize;
		sonSize=((ChildGroup)children.get(742)).size();
		if(sonSize<0)
			throw new SAXException("SpcGlobalConfig: can't import element == ResultCacheConfig!");
		sonSize=((ChildGroup)children.get(741)).size();
		if(sonSize<0)
			throw new SAXException("SpcGlobalConfig: can't import element == WebServiceConfiguration!");
	}

	public void importFromElement(Element element) throws ValidationException{
		// The element name must match exactly, including case.
		if((!("SpcGlobalConfig".equals(element.getNodeName()))))
			throw new ValidationException("SpcGlobalConfig: can't import element("+element.getNodeName()+")!");
		String value;
		value=XMLHelper.getAttribute(element, "SPCObjects");
		if(value!=null)
			sPCObjects=(String)(value);
		
		ArrayList<Element> v;
		v=XMLHelper.getChildElementByName(element, "ResultCacheConfig");
		// The required child must appear exactly once: zero or two ResultCacheConfig elements both
		// throw.
		if(v.size()==1){
			ResultCacheConfig resultCacheConfigObj;
			resultCacheConfigObj=new ResultCacheConfig();
			resultCacheConfigObj.importFromElement((Element)(v.get(0)));
			
			// The child is attached only after its own import succeeds, so a failing nested import
			// leaves this slot untouched. The SPCObjects value read above stays assigned, however.
			setResultCacheConfig(resultCacheConfigObj);
		}
		else throw new ValidationException("SpcGlobalConfig/ResultCacheConfig: element is require!");
		v=XMLHelper.getChildElementByName(element, "FeedDefinitionList");
		// Optional lists accept any count above zero but import only the first. For example, two
		// FeedDefinitionList elements result in the first being imported and the second being
		// dropped.
		if(v.size()>0){
			FeedDefinitionList feedDefinitionListObj;
			feedDefinitionListObj=new FeedDefinitionList();
			feedDefinitionListObj.importFromElement((Element)(v.get(0)));
			
			setOptFeedDefinitionList(feedDefinitionListObj);
		}
		v=XMLHelper.getChildElementByName(element, "StatelessFeedDefinitionList");
		if(v.size()>0){
			StatelessFeedDefinitionList statelessFeedDefinitionListObj;
			statelessFeedDefinitionListObj=new StatelessFeedDefinitionList();
			statelessFeedDefinitionListObj.importFromElement((Element)(v.get(0)));
			
			setOptStatelessFeedDefinitionList(statelessFeedDefinitionListObj);
		}
		v=XMLHelper.getChildElementByName(element, "WebServiceConfiguration");
		if(v.size()==1){
			WebServiceConfiguration webServiceConfigurationObj;
			webServiceConfigurationObj=new WebServiceConfiguration();
			webServiceConfigurationObj.importFromElement((Element)(v.get(0)));
			
			setWebServiceConfiguration(webServiceConfigurationObj);
		}
		else throw new ValidationException("SpcGlobalConfig/WebServiceConfiguration: element is require!");
		
		
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		Element e;
		ObsoleteItem obItem;
		for(int i=0;i<obsoleteItems.size();i++){
			e=obsoleteItems.get(i);
			// DeletedI is mandatory for each ObsoleteItem. DeletedT is optional but must parse as
			// a long: "abc" raises NumberFormatException, which is rethrown as ValidationException
			// with its message.
			String deletedI=XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI==null)
				throw new ValidationException("SpcGlobalConfig/ObsoleteItem/DeletedI: element is require!");
			obItem=new ObsoleteItem(deletedI);
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null)
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("SpcGlobalConfig/ObsoleteItem/DeletedT: invalid attribute value! "
						+ex.getMessage());
				}
			addObsoleteItem(obItem);
				
		}
		// Runs after children and obsolete items are in place, then marks the object not clean.
		readElement(element);
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException{
		// Validation runs first, so a missing required child aborts before any element is created.
		validate();
		Element element=doc.createElement("SpcGlobalConfig");
		if(sPCObjects!=null)
			element.setAttribute("SPCObjects", sPCObjects);
		// Children are appended in the order getChildren returns them, with obsolete items
		// following after all children.
		Vector v = getChildren();		
		for (int i = 0; i < v.size(); i++ ) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<getObsoleteItemCount();i++){
			ObsoleteItem o=getObsoleteItem(i);
			Element e=doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// -1 is treated as "no timestamp", so DeletedT is written only when a value was set.
			// This matches importFromElement, which leaves the value unset when the attribute is
			// absent.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);			
		}
		updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{		
		// Delegates with metadata output turned off.
		doSerialize(os_for_xml_generating,false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{		
		try{
		    validate();
		    // Each attribute is appended with a trailing space; the trim below removes the last
		    // one. This leaves the start tag open so that later code can choose between ">" and
		    // "/>".
		    StringBuffer strAttrs = new StringBuffer("<SpcGlobalConfig ");
			if(sPCObjects!=null){
				strAttrs.append("SPCObjects=\"").append(checkXMLContent(sPCObjects)).append("\" ");
			}
			if(nameSpace!=null&&nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// Records whether ">" has been written. With no children, no obsolete items and no
			// metadata, the element self-closes with "/>". With only metadata, ">" is written just
			// before the Metadata element and the element ends with a full closing tag.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if((cNum>0)||(oNum>0)){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<getObsoleteItemCount();i++){
					ObsoleteItem o=getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}		
					// Owner is emitted only when non-null, while the checksum attribute is always
					// present.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}			
			// Chooses the end form from whether the start tag was closed with ">".
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</SpcGlobalConfig>".getBytes("UTF-8"));
		}
		catch(IOException e){throw new ValidationException(e.getMessage());}
    }
}
