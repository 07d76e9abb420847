/*
 * Holds one configuration node: an optional SPCObjects text attribute plus four single-slot
 * children, two required (result cache and web service configuration) and two optional feed
 * definition lists, along with any obsolete items. A node is filled either by SAX callbacks
 * (initByAttributes, then placeSonObject once per parsed child, then checkIntegrity) or from a DOM
 * element through importFromElement. It is written back either as a DOM element or as UTF-8 XML
 * bytes, and both export paths call validate first, so a node missing a required child cannot be
 * written. Children live in the inherited children map under numeric keys, and setReadonly pushes
 * the read-only flag down to every held child and obsolete item.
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

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class SpcGlobalConfig extends ConfigObject
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Raw value of the SPCObjects XML attribute; null means the attribute is absent, and both
	 * export paths then leave it out.
	 */
	private String sPCObjects;

	public SpcGlobalConfig() {
		this(true);
	}
	
	/**
	 * The child slots are registered whether or not init() runs; the numeric keys must match the
	 * ones the getters and checkIntegrity read, or those calls hit a missing slot.
	 */
	public SpcGlobalConfig(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
		
                // Keys 786 and 785 are the slots validate requires, and they get the arguments 1,
                // 1; the optional slots 787 and 795 get 0, 1.
                children.put(786, new ChildGroup(1, 1));
                children.put(787, new ChildGroup(0, 1));
                children.put(795, new ChildGroup(0, 1));
                children.put(785, new ChildGroup(1, 1));
	}
        
	public String getObjectTypeName()
	{
		return "SpcGlobalConfig";
	}
	
	
	public String getOptSPCObjects()
	{
		return sPCObjects;
	}
	

	/**
	 * Throws an Error rather than an exception when the object is read-only, and marks the object
	 * dirty before the value changes.
	 */
	public void setOptSPCObjects(String value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

		setDirty();
		sPCObjects = value;
	}

	
	/**
	 * Returns the first element of slot 786, or null when the slot is empty; the cast relies on
	 * only ResultCacheConfig objects being placed in that slot.
	 */
	public ResultCacheConfig getResultCacheConfig()
	{
                ChildGroup childGroup = children.get(786);
                
		if (childGroup.size() > 0)
			return (ResultCacheConfig)(childGroup.get(0));
		else
			return null;
	}
	
	/**
	 * A null value removes the current child if there is one, so clearing an already empty slot
	 * does nothing; a non-null value goes to the inherited setChild, which receives no slot key.
	 */
	public void setResultCacheConfig(ResultCacheConfig value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (value == null)
		{
			ResultCacheConfig obj = getResultCacheConfig();
			if (obj != null)
				removeChild(obj);
			
			return;
		}
		
		setChild(value);
	}
	
	/**
	 * Same pattern as the result cache getter, reading slot 787; null is a normal answer because
	 * this child is optional.
	 */
	public FeedDefinitionList getOptFeedDefinitionList()
	{
                ChildGroup childGroup = children.get(787);
                
		if (childGroup.size() > 0)
			return (FeedDefinitionList)(childGroup.get(0));
		else
			return null;
	}
	
	public void setOptFeedDefinitionList(FeedDefinitionList value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (value == null)
		{
			FeedDefinitionList obj = getOptFeedDefinitionList();
			if (obj != null)
				removeChild(obj);
			
			return;
		}
		
		setChild(value);
	}
	
	/**
	 * Reads slot 795; returns null when no stateless list is held.
	 */
	public StatelessFeedDefinitionList getOptStatelessFeedDefinitionList()
	{
                ChildGroup childGroup = children.get(795);
                
		if (childGroup.size() > 0)
			return (StatelessFeedDefinitionList)(childGroup.get(0));
		else
			return null;
	}
	
	public void setOptStatelessFeedDefinitionList(StatelessFeedDefinitionList value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (value == null)
		{
			StatelessFeedDefinitionList obj = getOptStatelessFeedDefinitionList();
			if (obj != null)
				removeChild(obj);
			
			return;
		}
		
		setChild(value);
	}
	
	
	/**
	 * Reads slot 785; validate rejects the object when this returns null.
	 */
	public WebServiceConfiguration getWebServiceConfiguration()
	{
                ChildGroup childGroup = children.get(785);
                
		if (childGroup.size() > 0)
			return (WebServiceConfiguration)(childGroup.get(0));
		else
			return null;
	}
	
	public void setWebServiceConfiguration(WebServiceConfiguration value)
	{
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		
		if (value == null)
		{
			WebServiceConfiguration obj = getWebServiceConfiguration();
			if (obj != null)
				removeChild(obj);
			
			return;
		}
		
		setChild(value);
	}
	
	
	/**
	 * Type code of this node itself, separate from the child slot keys 785 to 795.
	 */
	public int getObjectType()
	{
		return 784;
	}
	
	

	/**
	 * Checks only the two required children; SPCObjects and both feed lists may be absent. The
	 * result cache is checked first, so when both are missing the message names ResultCacheConfig.
	 */
	public void validate() throws ValidationException
	{
		if (getResultCacheConfig() == null)
			throw new ValidationException("SpcGlobalConfig/ResultCacheConfig: attribute is required!");
		

		if (getWebServiceConfiguration() == null)
			throw new ValidationException("SpcGlobalConfig/WebServiceConfiguration: attribute is required!");
	}

	
	/**
	 * Dispatches each parsed child by its runtime type to the matching setter. An ObsoleteItem is
	 * kept in the obsolete list instead of a slot, and a child of any other type falls through
	 * every test and is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		if (sonObject instanceof ObsoleteItem)
		{
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
                
                if (sonObject instanceof ResultCacheConfig)
		{
			// Exceptions from the setter are rethrown as SAXException so the parser sees one
			// exception type.
			try {
                            setResultCacheConfig((ResultCacheConfig)sonObject);
                            setClean(false);
			}
			catch(RuntimeException e){
				throw new org.xml.sax.SAXException(e);
			}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			
			return;
		}

                if (sonObject instanceof FeedDefinitionList)
		{
			try {
                            setOptFeedDefinitionList((FeedDefinitionList)sonObject);
                            setClean(false);
			}
			catch(RuntimeException e){
				throw new org.xml.sax.SAXException(e);
			}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			
			return;
		}
                
                if (sonObject instanceof StatelessFeedDefinitionList)
		{
			try {
                            setOptStatelessFeedDefinitionList((StatelessFeedDefinitionList)sonObject);
                            setClean(false);
			}
			catch(RuntimeException e){
				throw new org.xml.sax.SAXException(e);
			}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			
			return;
		}

                if (sonObject instanceof WebServiceConfiguration)
		{
			try {
                            setWebServiceConfiguration((WebServiceConfiguration)sonObject);
                            setClean(false);
			}
			catch(RuntimeException e){
				throw new org.xml.sax.SAXException(e);
			}
			catch(Exception e){
				throw new org.xml.sax.SAXException(e);
			}
			
			return;
		}
	}

	
	/**
	 * The element carries no text of its own, so any text content is dropped.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException
	{
	}

	/**
	 * An absent SPCObjects attribute leaves the current value untouched; readElement then handles
	 * the remaining attributes, and any exception is wrapped as SAXException.
	 */
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException
	{
		try {
			String value = null;
	
			value = attris.getValue("SPCObjects");
			if (value != null){
				sPCObjects = value;
				
				
			}
	
			readElement(attris);
		}
		catch(RuntimeException e){
			throw new org.xml.sax.SAXException(e);
		}
		catch(Exception e){
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * The base flag is set first, then each present child and each obsolete item, so nothing in
	 * the subtree accepts changes afterwards.
	 */
	public void setReadonly()
	{
		super.setReadonly();
		
		
                
                if (getResultCacheConfig() != null)
                    getResultCacheConfig().setReadonly();
                
                if (getOptFeedDefinitionList() != null)
                    getOptFeedDefinitionList().setReadonly();
                
                if (getOptStatelessFeedDefinitionList() != null)
                    getOptStatelessFeedDefinitionList().setReadonly();
                
                if (getWebServiceConfiguration() != null)
                    getWebServiceConfiguration().setReadonly();

		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	
	/**
	 * Only probes that slots 786 and 785 exist; calling size() on a missing slot throws, and that
	 * becomes a SAXException. Whether a child is actually held is left to validate.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException
	{
		try {
                    children.get(786).size();
		}
		catch(Throwable t) {
			throw new org.xml.sax.SAXException("SpcGlobalConfig: can't import element == ResultCacheConfig!");
		}

		try {
                    children.get(785).size();
		}
		catch(Throwable t) {
			throw new org.xml.sax.SAXException("SpcGlobalConfig: can't import element == WebServiceConfiguration!");
		}
	}

	
	/**
	 * The node name must equal SpcGlobalConfig exactly. Children are imported in a fixed order, so
	 * a failure partway through leaves the earlier children already set on this object.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException
	{
		if (!"SpcGlobalConfig".equals(element.getNodeName()))
			throw new ValidationException("SpcGlobalConfig: can't import element(" + element.getNodeName() + ")!");
		
		String value = null;
	
		value = XMLHelper.getAttribute(element, "SPCObjects");
		if (value != null)
			sPCObjects = value;
		
		
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ResultCacheConfig");
		// Exactly one ResultCacheConfig is accepted: zero or two matching elements both raise the
		// same exception.
		if (v.size() != 1)
				throw new ValidationException("SpcGlobalConfig/ResultCacheConfig: element is require!");

                ResultCacheConfig resultCacheConfigObj = new ResultCacheConfig(); 
                resultCacheConfigObj.importFromElement(v.get(0));

                setResultCacheConfig(resultCacheConfigObj);
                
                
                v = XMLHelper.getChildElementByName(element, "FeedDefinitionList");
		// Optional list: only the first matching element is imported, and any further ones are
		// ignored.
		if (v.size() > 0){
                    FeedDefinitionList feedDefinitionListObj = new FeedDefinitionList();
                    
                    feedDefinitionListObj.importFromElement(v.get(0));
                    
                    setOptFeedDefinitionList(feedDefinitionListObj);
		}
                
                v = XMLHelper.getChildElementByName(element, "StatelessFeedDefinitionList");
		if (v.size() > 0){
                    StatelessFeedDefinitionList statelessFeedDefinitionListObj = new StatelessFeedDefinitionList();
                    
                    statelessFeedDefinitionListObj.importFromElement(v.get(0));
                    
                    setOptStatelessFeedDefinitionList(statelessFeedDefinitionListObj);
		}
                
                v = XMLHelper.getChildElementByName(element, "WebServiceConfiguration");
		if (v.size() != 1)
				throw new ValidationException("SpcGlobalConfig/WebServiceConfiguration: element is require!");

                WebServiceConfiguration webServiceConfigurationObj = new WebServiceConfiguration(); 
                webServiceConfigurationObj.importFromElement(v.get(0));

                setWebServiceConfiguration(webServiceConfigurationObj);

                ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
			org.w3c.dom.Element e = obsoleteItems.get(i);
			// Each ObsoleteItem must carry DeletedI. DeletedT is optional, but a value that is not
			// a long, such as "12x", fails Long.parseLong and is reported as a
			// ValidationException.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("SpcGlobalConfig/ObsoleteItem/DeletedI: element is require!");

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch(Exception ex){
					throw new ValidationException("SpcGlobalConfig/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}

			addObsoleteItem(obItem);
		}
		
		
		// readElement runs after the children are in place, and setClean(false) marks the freshly
		// imported object as not clean.
		readElement(element);

		setClean(false);
	}

	
	/**
	 * Children are emitted in the order getChildren returns them, followed by one ObsoleteItem
	 * element per obsolete item.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		validate();
		
		Element element = doc.createElement("SpcGlobalConfig");
	
		if (sPCObjects != null)
			element.setAttribute("SPCObjects", sPCObjects);
		
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size() ; i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");

			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so DeletedT is omitted in that case; any other value,
			// zero included, is written.
			if (o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));

			element.appendChild(e);
		}

		// Lets the inherited updateElement add its own data to the finished element before it is
		// returned.
		updateElement(element);
		return element;
	}
	
	
	/**
	 * Writes without the Metadata element.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the opening tag's attributes first, then decides between a self-closing tag and a
	 * full element depending on whether children, obsolete items or metadata follow.
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try
		{
			validate();
			
			StringBuffer strAttrs = new StringBuffer("<SpcGlobalConfig ");
	
			if (sPCObjects != null)
				strAttrs.append("SPCObjects=\"").append(AbstractSchema.checkXMLContent(sPCObjects)).append("\" ");
			
			
			
			// Blank or null namespaces are skipped; with the constructor's value this writes
			// NameSpace="schema".
			if ((nameSpace !=null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			
			// The four inherited bookkeeping values are written on every serialization, even when
			// they are empty.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// trim drops the trailing space, so the tag continues directly with '>' or "/>", for
			// example ..._v="3"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// Records whether '>' has already been written; the ending uses this to choose between
			// "/>" and a closing tag.
			boolean closed = false;
			
			
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0))
			{
				os_for_xml_generating.write('>');
				closed = true;

				for(int i = 0; i < v.size() ; i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// Metadata is written only when it is requested and present, and it opens the tag
			// first if no child has done so. Owner is left out when it is null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null)
				{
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
				os_for_xml_generating.write("</SpcGlobalConfig>".getBytes("UTF-8"));
		}
		catch (java.io.IOException e){
			throw new ValidationException(e.getMessage());
		}
	}
}
