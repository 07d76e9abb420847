/*
 * Models a run-script parameter of the hi namespace as a configuration object that is read from
 * XML, edited through guarded setters and written back out. Values arrive either from SAX
 * attributes through initByAttributes plus placeSonObject for nested objects, or from a DOM
 * element through importFromElement. They leave either as a DOM element through exportToElement or
 * as raw UTF-8 XML through doSerialize, and both of these call validate before writing anything.
 * Every setter throws an Error once setReadonly has run. Attribute fields stay null until set or
 * parsed, and null fields are left out of the output. CmdLine is the only required attribute.
 */
package com.ralrora.scm.hi.library;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class HiParm_RunScript extends com.ralrora.scm.common.configobject.ConfigObject {

	/**
	 * SYSTEM (0) and CURRENT_USER (1) are the only UserContext codes that getOptUserContextValue
	 * can turn into text; setOptUserContextValue stores these shared boxed instances.
	 */
	public static final Integer SYSTEM = Integer.valueOf(0);
	public static final Integer CURRENT_USER = Integer.valueOf(1);
	private static final long serialVersionUID = 1L;
	private java.lang.String cmdLine;
	private java.lang.Boolean deleteTmpFileAfterExec;
	private java.lang.Integer maxTimeToWaitForComplete;
	private java.lang.Integer windowStyle;
	private java.lang.Integer userContext;

	/**
	 * Delegates with needInit set to true, so a plainly constructed object always runs init().
	 */
	public HiParm_RunScript(){
		this(true);
	}

	/**
	 * Passing false skips init(), but the namespace and the child-group slot are set on both
	 * paths, so the child accessors work either way.
	 */
	public HiParm_RunScript(boolean needInit){
		nameSpace = "hi";
		if ( needInit )
			init();
		
		// holds at most one EmbeddedTempScriptFile child
		children.put(65547, new ChildGroup(0,1));
	}

	public java.lang.String getObjectTypeName()
	{
		return "HiParm_RunScript";
	}
	
	public java.lang.String getCmdLine() 
	{
		return cmdLine;
	}  
     
	public void setCmdLine(java.lang.String value) 
	{
		// A read-only object rejects changes with an Error, not a checked exception; each setter
		// below starts with the same guard.
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");    
		setDirty();    
		cmdLine = value;
	}
     
	/**
	 * Only reports the default of TRUE; the field itself stays null until it is set or parsed, and
	 * a null field is not written out.
	 */
	public java.lang.Boolean getDefDeleteTmpFileAfterExec() 
	{
		return Boolean.TRUE;
	}  
     
	/**
	 * Returns null when the attribute was never set or parsed, unlike the Def getter.
	 */
	public java.lang.Boolean getOptDeleteTmpFileAfterExec() 
	{
		return deleteTmpFileAfterExec;
	}  
     
	public void setOptDeleteTmpFileAfterExec(java.lang.Boolean value) 
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");    
		setDirty();    
		deleteTmpFileAfterExec = value;
	}
     
	public java.lang.Integer getOptMaxTimeToWaitForComplete() 
	{
		return maxTimeToWaitForComplete;
	}  
     
	public void setOptMaxTimeToWaitForComplete(java.lang.Integer value) 
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");    
		setDirty();    
		maxTimeToWaitForComplete = value;
	}
     
	/**
	 * Default for WindowStyle; like the other Def getters it never touches the field.
	 */
	public java.lang.Integer getDefWindowStyle() 
	{
		return Integer.valueOf(1);
	}  
     
	public java.lang.Integer getOptWindowStyle() 
	{
		return windowStyle;
	}  
     
	public void setOptWindowStyle(java.lang.Integer value) 
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");    
		setDirty();    
		windowStyle = value;
	}
     
	public java.lang.Integer getDefUserContext() 
	{
		return SYSTEM;
	}  
     
	public java.lang.Integer getOptUserContext() 
	{
		return userContext;
	}  
	
	/**
	 * Turns the numeric code into attribute text: 0 gives "SYSTEM", 1 gives "CURRENT_USER" and
	 * null gives null, while any other code, such as 5, throws ValidationException. Both output
	 * paths call this, so a code outside 0 and 1 stored through setOptUserContext surfaces there
	 * as a failed export.
	 */
	public java.lang.String getOptUserContextValue()throws ValidationException
	{
		if(userContext == null)
			return null; 
		java.lang.String strV=null;
	
		switch(userContext)
		{			
			case 0:
				strV="SYSTEM";
				break;
			case 1:
				strV="CURRENT_USER";
				break;
			default:
				throw new ValidationException("HiParm_RunScript/UserContext: invalid attribute value:"+userContext.intValue()+"!");
		}			
		return strV;
	}  
	        
	/**
	 * Stores any Integer without a range check; only 0 and 1 are later accepted by
	 * getOptUserContextValue.
	 */
	public void setOptUserContext(java.lang.Integer value) 
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");    
		setDirty();    
		userContext = value;
	}
	
	/**
	 * Reverse of getOptUserContextValue: "SYSTEM" stores SYSTEM, "CURRENT_USER" stores
	 * CURRENT_USER and null clears the field. Any other text, including lowercase "system", throws
	 * ValidationException and leaves the field unchanged.
	 */
	public void setOptUserContextValue(java.lang.String value) throws ValidationException
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");    
		
		if(value == null){
			userContext = null;
			return;
		}
		
		if(("SYSTEM").equals(value))
			userContext = SYSTEM;
		else if(("CURRENT_USER").equals(value))
			userContext = CURRENT_USER;
		else
			throw new ValidationException("HiParm_RunScript/UserContext: invalid attribute value:"+value+"!");
	}
     
	/**
	 * Reads entry 0 of the child group registered in the constructor; an empty group yields null.
	 */
	public com.ralrora.scm.hi.library.EmbeddedTempScriptFile getOptEmbeddedTempScriptFile() 
	{
		ChildGroup childGroup = children.get(65547);
		if(childGroup.size() > 0)
			return (com.ralrora.scm.hi.library.EmbeddedTempScriptFile)childGroup.get(0);
		else
			return null;
	}     

	/**
	 * A null argument removes the current embedded file, if there is one; a non-null value is
	 * handed to setChild.
	 */
	public void setOptEmbeddedTempScriptFile(com.ralrora.scm.hi.library.EmbeddedTempScriptFile value)
	{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null)
		{
			com.ralrora.scm.hi.library.EmbeddedTempScriptFile obj = getOptEmbeddedTempScriptFile();
			if(obj != null)
				removeChild(obj);
		}
		else
		{
			setChild(value);			
		}
	}
	
	public int getObjectType()
	{
		return 65546;
	}

	/**
	 * Only CmdLine is mandatory, so an object with just a command line passes.
	 */
	public void validate() throws ValidationException
	{

		if ( cmdLine == null)
			throw new ValidationException("HiParm_RunScript/CmdLine: attribute is required!");
	}

	/**
	 * Called during SAX parsing for each nested object. Obsolete items are collected and an
	 * embedded script file is stored as the child; any other type is ignored without error. Both
	 * handled cases mark the object as not clean. Runtime and checked exceptions from the setter
	 * are rewrapped as SAXException so that the parser reports them.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException
	{
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
		
		if(sonObject instanceof EmbeddedTempScriptFile)
		{
			try{
				setOptEmbeddedTempScriptFile((EmbeddedTempScriptFile)sonObject);
				this.setClean(false);
			} catch (java.lang.RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
			return;
		}
	}
	
	// text content is not supported
	public void putTextContent(java.lang.String tContent) throws org.xml.sax.SAXException 
	{
	}

	/**
	 * Fills the fields directly from a SAX start tag instead of calling the setters, so neither
	 * the read-only guard nor setDirty applies, except for UserContext. A missing CmdLine fails
	 * the parse; an absent optional attribute leaves its field untouched. Every failure is wrapped
	 * in SAXException.
	 */
	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException 
	{	
		try{
				java.lang.String value;
				
			 	value = attris.getValue("CmdLine");
				if ( value == null)
					throw new ValidationException("HiParm_RunScript/CmdLine: attribute is required!");
				cmdLine =value;

				// Only the exact text "1" means true; "0", "true" or any other text stores FALSE.
				value = attris.getValue("DeleteTmpFileAfterExec");
				if(value != null)
					deleteTmpFileAfterExec = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			 	
			 	value = attris.getValue("MaxTimeToWaitForComplete");
				if( value != null )
				{	
					try
					{
						// Integer.valueOf rejects text such as "10s" or "2147483648" with a
						// NumberFormatException, which is reported as an invalid attribute value.
						maxTimeToWaitForComplete = Integer.valueOf(value);				 
					}catch(java.lang.RuntimeException e){
						throw new ValidationException("HiParm_RunScript/MaxTimeToWaitForComplete: invalid attribute value:"+value+"! "+e.getMessage());
					}catch(Exception e){
						throw new ValidationException("HiParm_RunScript/MaxTimeToWaitForComplete: invalid attribute value:"+value+"! "+e.getMessage());
					}
				}
			 	
			 	value = attris.getValue("WindowStyle");
				if( value != null )
				{
					try
					{
						windowStyle = Integer.valueOf(value);				 
					}catch(java.lang.RuntimeException e){
						throw new ValidationException("HiParm_RunScript/WindowStyle: invalid attribute value:"+value+"! "+e.getMessage());
					}catch(Exception e){
						throw new ValidationException("HiParm_RunScript/WindowStyle: invalid attribute value:"+value+"! "+e.getMessage());
					}
				}

			 	value = attris.getValue("UserContext");
				if( value != null )
				{
					// Goes through the setter, so an unknown name fails the parse and the
					// read-only guard applies.
					setOptUserContextValue(value);
				}
		
				// Runs after this class's own attributes have been handled.
				readElement(attris);	

		}catch(java.lang.RuntimeException e){
				throw new org.xml.sax.SAXException(e);
		}catch(Exception e){
				throw new org.xml.sax.SAXException(e);
		}
	}
	
	
	/**
	 * Freezes this object, then its embedded script file and each obsolete item, so none of them
	 * accepts further changes.
	 */
	public void setReadonly()
	{		
		super.setReadonly();
		if(getOptEmbeddedTempScriptFile()!=null)
			getOptEmbeddedTempScriptFile().setReadonly();
		
		
		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException 
	{		
	}

	/**
	 * DOM counterpart of initByAttributes. The element name must be exactly HiParm_RunScript, and
	 * attributes are parsed with the same rules. Then the embedded script file and each
	 * ObsoleteItem child are rebuilt, and the object ends up marked as not clean.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException 
	{
		if ( !"HiParm_RunScript".equals(element.getNodeName()) )
			throw new ValidationException("HiParm_RunScript: can't import element("+element.getNodeName()+")!");
		
		java.lang.String value;


	 	value = XMLHelper.getAttribute(element,"CmdLine");
		if ( value == null)
			throw new ValidationException("HiParm_RunScript/CmdLine: attribute is required!");
		cmdLine =value;

		value = XMLHelper.getAttribute(element,"DeleteTmpFileAfterExec");
		if(value != null)
		{
			deleteTmpFileAfterExec = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
	 	
	 	value = XMLHelper.getAttribute(element,"MaxTimeToWaitForComplete");
		if( value != null )
		{	
			try
			{
				maxTimeToWaitForComplete = Integer.valueOf(value);				 
			}catch(Exception e){
				throw new ValidationException("HiParm_RunScript/MaxTimeToWaitForComplete: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
	 	
	 	value = XMLHelper.getAttribute(element,"WindowStyle");
		if( value != null )
		{
			try
			{
				windowStyle = Integer.valueOf(value);				 
			}catch(Exception e){
				throw new ValidationException("HiParm_RunScript/WindowStyle: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}

	 	value = XMLHelper.getAttribute(element,"UserContext");
		if( value != null )
		{	
			setOptUserContextValue(value);
		}
	 	ArrayList<Element> v;
		
		// Only the first matching element is imported; any further EmbeddedTempScriptFile elements
		// are ignored, in line with the single child slot.
		v = XMLHelper.getChildElementByName(element,"EmbeddedTempScriptFile");
		if(v.size() > 0)
		{
			EmbeddedTempScriptFile embeddedTempScriptFileObj = new EmbeddedTempScriptFile();
			embeddedTempScriptFileObj.importFromElement(v.get(0));
			setOptEmbeddedTempScriptFile(embeddedTempScriptFileObj);
		}

	
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = obsoleteItems.get(i);
			// Each obsolete item needs DeletedI. DeletedT is optional but must parse as a long,
			// such as "42"; otherwise the whole import fails.
			java.lang.String deletedI = XMLHelper.getAttribute(e,"DeletedI");
			if(deletedI == null)
				throw new ValidationException("HiParm_RunScript/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			java.lang.String deletedT = XMLHelper.getAttribute(e,"DeletedT");
			if(deletedT != null){
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));				 
				}catch(Exception ex){
					throw new ValidationException("HiParm_RunScript/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}


	 	readElement(element);	
		setClean(false);
	}

	/**
	 * Builds a DOM element with the same content as doSerialize: attributes for non-null fields,
	 * one exported element for each entry of getChildren(), then one ObsoleteItem element for each
	 * obsolete item.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException 
	{
		validate();
		Element element = doc.createElement("HiParm_RunScript");

	 	if(cmdLine != null)
	 	{
	 		element.setAttribute("CmdLine",cmdLine);
	 	}
		
		if(deleteTmpFileAfterExec != null)
	 		element.setAttribute("DeleteTmpFileAfterExec",deleteTmpFileAfterExec.booleanValue()?"1":"0");

		if(maxTimeToWaitForComplete!=null)
	 		element.setAttribute("MaxTimeToWaitForComplete",maxTimeToWaitForComplete.toString());
	 	
		if(windowStyle!=null)
	 		element.setAttribute("WindowStyle",windowStyle.toString());

		if(userContext!=null)
	 		element.setAttribute("UserContext",getOptUserContextValue());
		
		Vector<?> v = getChildren();
		for(int i=0;i<v.size();i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<getObsoleteItemCount();i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI",o.getDeletedI());
			// A DeletedT of -1 counts as unset, and the attribute is left out.
			if(o.getDeletedT()!=-1)
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
	
		updateElement(element);
		return element;
	}
	
	/**
	 * Same as the two-argument form with no metadata.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Writes the element as UTF-8 text straight to the stream. The start tag goes out without its
	 * closing bracket so that the ending can be chosen later. With no children, obsolete items or
	 * metadata it becomes a self-closing tag such as <HiParm_RunScript CmdLine="run.cmd"
	 * NameSpace="hi" _i="…" … _v="…"/>; otherwise '>' is written, the nested content follows and
	 * then the end tag.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException 
	{
		try{
			validate();

			StringBuffer strAttrs = new StringBuffer("<HiParm_RunScript ");
		 	if(cmdLine!=null)
		 	{
		 		// Of this class's attributes, only CmdLine passes through checkXMLContent; the
		 		// numeric and fixed-name values are appended as they are.
		 		strAttrs.append("CmdLine=\"").append(AbstractSchema.checkXMLContent(cmdLine)).append("\" ");
		 	}
			if(deleteTmpFileAfterExec != null)
			{
	 			strAttrs.append("DeleteTmpFileAfterExec=")
	 					.append(deleteTmpFileAfterExec.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if(maxTimeToWaitForComplete != null)
			{
	 			strAttrs.append("MaxTimeToWaitForComplete=\"")
	 					.append(maxTimeToWaitForComplete.toString())
	 					.append("\" ");
			}
			if(windowStyle != null)
			{
	 			strAttrs.append("WindowStyle=\"")
	 					.append(windowStyle.toString())
	 					.append("\" ");
			}
			if(userContext != null)
			{
	 			strAttrs.append("UserContext=\"")
	 					.append(getOptUserContextValue())
	 					.append("\" ");
			}

			if(nameSpace!=null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");			

	    	strAttrs.append("_i=\"").append(getI()).append("\" ");
	    	strAttrs.append("_t=\"").append(getT()).append("\" ");
	    	strAttrs.append("_d=\"").append(getD()).append("\" ");
	    	strAttrs.append("_v=\"").append(getV()).append("\" ");			
	    	
			// trim removes the trailing space left by the last attribute, so '>' or '/>' follows
			// the final quote directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			

			boolean closed = false;


			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Either kind of nested content requires the start tag to be closed before any child
			// is written.
			if(cNum > 0 || oNum > 0)
			{
				os_for_xml_generating.write('>');
				closed = true;
			}	

			for(int i=0; i<v.size(); i++)
			{
				Transportable t = (Transportable)v.get(i);
				t.doSerialize(os_for_xml_generating);
			}			


			for(int i=0;i<getObsoleteItemCount();i++)
			{
				ObsoleteItem o = getObsoleteItem(i);

				o.doSerialize(os_for_xml_generating);
			}		

		 	// Metadata is written after children and obsolete items; if nothing has been nested so
		 	// far, the start tag is closed first.
		 	if(appendMetadata)
		 	{
		 		MetadataAttributes metadata = getMetadataAttributes();
		 		if(metadata != null)
		 		{
		 			if(!closed)
		 			{
						os_for_xml_generating.write('>');
						closed = true;	 				
		 			}
		 			
		 			StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
		 			metaStr.append(metadata.getChecksum()).append("\"");		 			
		 			if(metadata.getOwner() != null)
		 				metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
		 			metaStr.append("/>");
		 			os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
		 		}
		 	}

			// The closed flag decides the ending: '/>' when nothing was nested, the full end tag
			// otherwise.
			if(false == closed)
				os_for_xml_generating.write(("/>").getBytes("UTF-8"));
			else
				os_for_xml_generating.write(("</HiParm_RunScript>").getBytes("UTF-8"));
		}catch(java.io.IOException e)
		{
			// Only the IOException's message is carried over.
			throw new ValidationException(e.getMessage());
		}

	}
	
}
