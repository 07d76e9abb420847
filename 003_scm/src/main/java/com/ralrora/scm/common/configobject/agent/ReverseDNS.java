/*
 * Holds the reverse DNS settings of the agent configuration as one boolean and eight optional Long
 * values, and moves them between XML and the object. Values come in from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement. They go out as a DOM element
 * through exportToElement or as UTF-8 bytes through doSerialize. Both readers treat "1" as true
 * and parse numbers with Long, and both writers emit only fields that are not null, so an
 * attribute absent on import is also absent on export. Once isReadonly reports true, every setter
 * throws an Error instead of assigning.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ReverseDNS extends AbstractSchema {

    private static final long serialVersionUID = 1L;
	
	//Attributes
	private Boolean enable;
	/**
	 * These eight Long fields, like enable, stay null until a setter or an import assigns them.
	 * Null means the attribute is omitted on export, and no default is filled in.
	 */
	private Long cacheSize;
	private Long noNameCacheSize;
	private Long waitPacketNum;
	private Long retryCount;
	private Long nameTTL;
	private Long noNameTTL;
	private Long requestThreshold;
	private Long recoveryInternal;

    //Init
	public ReverseDNS(){
		// Only doSerialize reads nameSpace, writing it as a NameSpace attribute; exportToElement
		// leaves it out.
		nameSpace="agent";
		
	}
	
    public String getObjectTypeName(){
		return "ReverseDNS";
	}
	
	
	/**
	 * Returns the default for Enable without touching the field. getOptEnable still returns null
	 * until a value is set or imported, and exportToElement then writes no Enable attribute.
	 */
	public Boolean getDefEnable(){
        return Boolean.TRUE;
    }
	public Boolean getOptEnable(){
        return enable;
    }
    /**
     * Throws Error rather than an Exception on a readonly object, so callers that catch Exception
     * do not intercept it. The same check guards each setter below.
     */
    public void setOptEnable(Boolean value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            enable = value;
        }
    }
	
	public Long getOptCacheSize(){
        return cacheSize;
    }
    public void setOptCacheSize(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            cacheSize = value;
        }
    }
	
	public Long getOptNoNameCacheSize(){
        return noNameCacheSize;
    }
    public void setOptNoNameCacheSize(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            noNameCacheSize = value;
        }
    }
	
	public Long getOptWaitPacketNum(){
        return waitPacketNum;
    }
    public void setOptWaitPacketNum(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            waitPacketNum = value;
        }
    }
	
	public Long getOptRetryCount(){
        return retryCount;
    }
    public void setOptRetryCount(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            retryCount = value;
        }
    }
	
	public Long getOptNameTTL(){
        return nameTTL;
    }
    public void setOptNameTTL(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            nameTTL = value;
        }
    }
	
	public Long getOptNoNameTTL(){
        return noNameTTL;
    }
    public void setOptNoNameTTL(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            noNameTTL = value;
        }
    }
	
	public Long getOptRequestThreshold(){
        return requestThreshold;
    }
    public void setOptRequestThreshold(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            requestThreshold = value;
        }
    }
	
	public Long getOptRecoveryInternal(){
        return recoveryInternal;
    }
    public void setOptRecoveryInternal(Long value){
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }else{
            recoveryInternal = value;
        }
    }
	
    public int getObjectType(){
        return 327977;		
	}

    /**
     * Accepts every combination of values, including all nulls and negative numbers, so the
     * validate() calls at the start of exportToElement and doSerialize never fail here.
     */
    public void validate() throws ValidationException{

	}

	
    /**
     * Any object passed here is ignored without error, because this class takes no nested objects.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
	
	}



	public void putTextContent(String tContent) throws SAXException{
		
	}
	
    /**
     * Reads each known attribute from a SAX start tag. An absent attribute leaves the field as it
     * was, so calling this on a filled object only overwrites what the tag supplies. Fields are
     * assigned in order: if RetryCount is malformed, Enable through WaitPacketNum have already
     * changed when the error is raised. Assignments go to the fields directly, not through the
     * setters, so no readonly check applies.
     */
    public void initByAttributes(Attributes attris) throws SAXException{

		try{
			String value;
			value = attris.getValue("Enable");
			if(value!=null)
				enable = "1".equals(value);
			value = attris.getValue("CacheSize");
			if(value!=null){
				try{
					// new Long rejects blanks, surrounding spaces, decimals and values outside the
					// long range, such as "9223372036854775808". The failure becomes a
					// ValidationException that names the attribute.
					cacheSize = new Long(value);
				}
				catch(Exception e){
					throw new ValidationException("ReverseDNS/CacheSize: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}
			value = attris.getValue("NoNameCacheSize");
			if(value!=null){
				try{
					noNameCacheSize = new Long(value);
				}
				catch(Exception e){
					throw new ValidationException("ReverseDNS/NoNameCacheSize: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}
			value = attris.getValue("WaitPacketNum");
			if(value!=null){
				try{
					waitPacketNum = new Long(value);
				}
				catch(Exception e){
					throw new ValidationException("ReverseDNS/WaitPacketNum: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}
			value = attris.getValue("RetryCount");
			if(value!=null){
				try{
					retryCount = new Long(value);
				}
				catch(Exception e){
					throw new ValidationException("ReverseDNS/RetryCount: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}
			value = attris.getValue("NameTTL");
			if(value!=null){
				try{
					nameTTL = new Long(value);
				}
				catch(Exception e){
					throw new ValidationException("ReverseDNS/NameTTL: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}
			value = attris.getValue("NoNameTTL");
			if(value!=null){
				try{
					noNameTTL = new Long(value);
				}
				catch(Exception e){
					throw new ValidationException("ReverseDNS/NoNameTTL: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}
			value = attris.getValue("RequestThreshold");
			if(value!=null){
				try{
					requestThreshold = new Long(value);
				}
				catch(Exception e){
					throw new ValidationException("ReverseDNS/RequestThreshold: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}
			value = attris.getValue("RecoveryInternal");
			if(value!=null){
				try{
					recoveryInternal = new Long(value);
				}
				catch(Exception e){
					throw new ValidationException("ReverseDNS/RecoveryInternal: invalid attribute value:" + value +"! " + e.getMessage());
				}
			}

		}
		catch(Exception e){
			// Wraps everything, including the ValidationExceptions above, in a SAXException. A bad
			// CacheSize therefore reaches the caller as a SAXException whose cause carries the
			// "ReverseDNS/CacheSize" message.
			throw new SAXException(e);
		}
	}

    public void setReadonly(){
        super.setReadonly();
	}

    public void checkIntegrity() throws SAXException{

	}

    /**
     * Follows the same parsing rules and partial-update behaviour as initByAttributes, but reads a
     * DOM element and lets ValidationException propagate unwrapped.
     */
    public void importFromElement(Element element) throws ValidationException{
		// Rejects an element with any other tag name before touching a field, so a wrong element
		// leaves the object unchanged.
		if(!"ReverseDNS".equals(element.getNodeName())){
			throw new ValidationException("ReverseDNS: can't import element("+element.getNodeName()+")!");
		}
        String value;
		value =  XMLHelper.getAttribute(element, "Enable");
		if(value!=null)
			enable = "1".equals(value);
		value =  XMLHelper.getAttribute(element, "CacheSize");
		if(value!=null){
			try{
				cacheSize = new Long(value);
			}
			catch(Exception e){
				throw new ValidationException("ReverseDNS/CacheSize: invalid attribute value:" + value +"! " + e.getMessage());
			}
		}
		value =  XMLHelper.getAttribute(element, "NoNameCacheSize");
		if(value!=null){
			try{
				noNameCacheSize = new Long(value);
			}
			catch(Exception e){
				throw new ValidationException("ReverseDNS/NoNameCacheSize: invalid attribute value:" + value +"! " + e.getMessage());
			}
		}
		value =  XMLHelper.getAttribute(element, "WaitPacketNum");
		if(value!=null){
			try{
				waitPacketNum = new Long(value);
			}
			catch(Exception e){
				throw new ValidationException("ReverseDNS/WaitPacketNum: invalid attribute value:" + value +"! " + e.getMessage());
			}
		}
		value =  XMLHelper.getAttribute(element, "RetryCount");
		if(value!=null){
			try{
				retryCount = new Long(value);
			}
			catch(Exception e){
				throw new ValidationException("ReverseDNS/RetryCount: invalid attribute value:" + value +"! " + e.getMessage());
			}
		}
		value =  XMLHelper.getAttribute(element, "NameTTL");
		if(value!=null){
			try{
				nameTTL = new Long(value);
			}
			catch(Exception e){
				throw new ValidationException("ReverseDNS/NameTTL: invalid attribute value:" + value +"! " + e.getMessage());
			}
		}
		value =  XMLHelper.getAttribute(element, "NoNameTTL");
		if(value!=null){
			try{
				noNameTTL = new Long(value);
			}
			catch(Exception e){
				throw new ValidationException("ReverseDNS/NoNameTTL: invalid attribute value:" + value +"! " + e.getMessage());
			}
		}
		value =  XMLHelper.getAttribute(element, "RequestThreshold");
		if(value!=null){
			try{
				requestThreshold = new Long(value);
			}
			catch(Exception e){
				throw new ValidationException("ReverseDNS/RequestThreshold: invalid attribute value:" + value +"! " + e.getMessage());
			}
		}
		value =  XMLHelper.getAttribute(element, "RecoveryInternal");
		if(value!=null){
			try{
				recoveryInternal = new Long(value);
			}
			catch(Exception e){
				throw new ValidationException("ReverseDNS/RecoveryInternal: invalid attribute value:" + value +"! " + e.getMessage());
			}
		}

    }

    public Element exportToElement(Document doc) throws ValidationException{
		// validate() runs first, so an invalid object would throw before any DOM node is created;
		// here it never throws.
		validate();
		Element element = doc.createElement("ReverseDNS");
        if(enable!=null){
            // Booleans are written as "1" or "0", matching what the import methods treat as true,
            // so the value survives a round trip.
            element.setAttribute("Enable",enable.booleanValue() ? "1" : "0");
		}
        if(cacheSize!=null){
            element.setAttribute("CacheSize",cacheSize.toString());
		}
        if(noNameCacheSize!=null){
            element.setAttribute("NoNameCacheSize",noNameCacheSize.toString());
		}
        if(waitPacketNum!=null){
            element.setAttribute("WaitPacketNum",waitPacketNum.toString());
		}
        if(retryCount!=null){
            element.setAttribute("RetryCount",retryCount.toString());
		}
        if(nameTTL!=null){
            element.setAttribute("NameTTL",nameTTL.toString());
		}
        if(noNameTTL!=null){
            element.setAttribute("NoNameTTL",noNameTTL.toString());
		}
        if(requestThreshold!=null){
            element.setAttribute("RequestThreshold",requestThreshold.toString());
		}
        if(recoveryInternal!=null){
            element.setAttribute("RecoveryInternal",recoveryInternal.toString());
		}
		// Each child from getChildren is exported recursively and appended in list order after the
		// attributes are set.
		Vector v = getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try{
			validate();
			// Each attribute is appended with a trailing space, and the trim below drops the last
			// one. For example, cacheSize 10 and nameSpace "agent" give <ReverseDNS CacheSize="10"
			// NameSpace="agent" and, with no children, the output ends with />.
			StringBuffer strAttrs = new StringBuffer("<ReverseDNS ");
	        if(enable!=null){
				strAttrs.append("Enable=").append(enable.booleanValue()? "\"1\" ":"\"0\" ");
			}
	        if(cacheSize!=null){
				strAttrs.append("CacheSize=\"").append(cacheSize.toString()).append("\" ");
			}
	        if(noNameCacheSize!=null){
				strAttrs.append("NoNameCacheSize=\"").append(noNameCacheSize.toString()).append("\" ");
			}
	        if(waitPacketNum!=null){
				strAttrs.append("WaitPacketNum=\"").append(waitPacketNum.toString()).append("\" ");
			}
	        if(retryCount!=null){
				strAttrs.append("RetryCount=\"").append(retryCount.toString()).append("\" ");
			}
	        if(nameTTL!=null){
				strAttrs.append("NameTTL=\"").append(nameTTL.toString()).append("\" ");
			}
	        if(noNameTTL!=null){
				strAttrs.append("NoNameTTL=\"").append(noNameTTL.toString()).append("\" ");
			}
	        if(requestThreshold!=null){
				strAttrs.append("RequestThreshold=\"").append(requestThreshold.toString()).append("\" ");
			}
	        if(recoveryInternal!=null){
				strAttrs.append("RecoveryInternal=\"").append(recoveryInternal.toString()).append("\" ");
			}
			// A blank or whitespace-only nameSpace is left out entirely.
			if(nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether the start tag was finished with '>'. That decides between a
			// self-closing tag and an explicit </ReverseDNS> end tag.
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable)v.get(i);
					// Children write straight into the same stream, in list order, between the
					// start and end tags.
					t.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} 
			else {
				os_for_xml_generating.write("</ReverseDNS>".getBytes("UTF-8"));
			}
		}
		catch(IOException e){
			// Only the message of the IOException is kept; its type and stack trace are not passed
			// on.
			throw new ValidationException(e.getMessage());
		}
	}

}
