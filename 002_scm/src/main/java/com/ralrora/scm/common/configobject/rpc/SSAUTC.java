/*
 * Holds a single required integer attribute, Bias, for an element named SSAUTC in the rpc
 * namespace, and moves it between XML and memory. initByAttributes fills it from SAX attributes
 * and importFromElement fills it from a DOM element; both fail when Bias is absent or is not an
 * integer. exportToElement builds a DOM element and doSerialize writes UTF-8 markup straight to a
 * stream. Both writers call validate first, so a null Bias is never written, and both nest the
 * children kept by the AbstractSchema base inside the element.
 */
package com.ralrora.scm.common.configobject.rpc;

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

public class SSAUTC extends AbstractSchema {
	private static final long serialVersionUID = 1L;

    /**
     * Null until set or loaded; validate treats null as missing, so every write path needs it set.
     */
    private Integer bias;

    public SSAUTC() {
		// Set for each new instance; doSerialize emits it as a NameSpace attribute when it is
		// non-blank, while exportToElement never writes it.
		nameSpace = "rpc";
    }

    /**
     * 取Schema对象名
     */
    public String getObjectTypeName() {
        return "SSAUTC";
    }

  public Integer getBias() {
      return bias;
  }
  
  /**
   * Throws an Error, not a checked exception, once the base class reports the object read-only;
   * the loaders below assign the field directly instead of calling this setter.
   */
  public void setBias(Integer value) {
      if (isReadonly()) {
      	throw new Error("The schema object is got by readonly, can't be changed!");
      }
      bias = value;
  }
  public int getObjectType() {
		return 262171;
  }

	public void validate() throws ValidationException {
	  if (bias == null) {
	    throw new ValidationException("SSAUTC/Bias: attribute is required!");
	  }
	}

	/**
	 * 下级对象的内容都载入完成后,向本对象报告一个子对象已载入完成
	 * @param sonObject 子对象
	 * @throws SAXException
	 */
	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(java.lang.String)
	 */
	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * 根据XML文档中的Schema Attribute对本对象赋值
	 * @param attris 属性集合
	 * @throws SAXException
	 */
	public void initByAttributes(Attributes attris)
			throws SAXException {
    // Any exception raised inside, including the ValidationException for a missing or bad Bias,
    // leaves as a SAXException with the cause attached.
    try {

	    String value;
	    value = attris.getValue( "Bias");
	    if (value == null) {
	    	throw new ValidationException("SSAUTC/Bias: attribute is required!");
	    }
	    try {
	    	// Integer.valueOf accepts only an optional sign and decimal digits: "-60" gives -60,
	    	// while " 60" or "1.5" throw NumberFormatException, reported below with the raw text.
	    	bias = Integer.valueOf(value);
	    }
	    catch(RuntimeException e) {
	    	throw new ValidationException("SSAUTC/Bias: invalid attribute value:" + value + "! " + e.getMessage());
	    }
	    catch(Exception e) {
	    	throw new ValidationException("SSAUTC/Bias: invalid attribute value:" + value + "! " + e.getMessage());
	    }

    }
    catch (RuntimeException e) {
    	throw new SAXException(e);
    }
    catch (Exception e) {
    	throw new SAXException(e);
    }
	}

	public void setReadonly() {
		super.setReadonly();
    }

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element)
			throws ValidationException {
		// The name check is case-sensitive and runs before any field changes, so a wrongly named
		// element leaves bias as it was.
		if (!"SSAUTC".equals(element.getNodeName())) {
			throw new ValidationException("SSAUTC: can't import element(" + element.getNodeName() + ")!");
		}

	  String value;
	  // A null from XMLHelper.getAttribute is treated as an absent attribute.
	  value = XMLHelper.getAttribute(element, "Bias");
	  if (value == null) {
	  	throw new ValidationException("SSAUTC/Bias: attribute is required!");
		}

	  try {
	  	bias = Integer.valueOf(value);
        }
	  catch(RuntimeException e) {
	    throw new ValidationException("SSAUTC/Bias: invalid attribute value:" + value + "! " + e.getMessage());
	  }
	  catch(Exception e) {
	    throw new ValidationException("SSAUTC/Bias: invalid attribute value:" + value + "! " + e.getMessage());
	  }
	}

	public Element exportToElement(Document doc)
			throws ValidationException {
	    // A null bias throws here, before anything is created in doc.
	    validate();
		Element element = doc.createElement("SSAUTC");

		if (bias != null)
		element.setAttribute("Bias", bias.toString());
		/** 将子对象纳入Element */
		Vector v = getChildren();
		// Each child must implement Transportable or the cast throws ClassCastException; children
		// are appended in Vector order.
		for(int i = 0 ; i < v.size() ; i ++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
    }

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		try {
			validate();
	        // Each attribute carries a trailing space that the trim at the write removes, so Bias
	        // 60 with no children and the constructor's nameSpace yields <SSAUTC Bias="60"
	        // NameSpace="rpc"/>.
	        StringBuffer strAttrs = new StringBuffer("<SSAUTC ");
	        if (bias != null)
	        strAttrs.append("Bias=\"").append(bias.toString()).append("\" ");
		    
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      		}

			// getBytes("UTF-8") declares UnsupportedEncodingException, an IOException, so it
			// shares the catch below with stream failures.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			/** 将子对象纳入Element */
			Vector v = getChildren();
			// The start tag is closed with > only when children exist; otherwise the closed flag
			// stays false and the empty-element ending /> is written instead.
			if(v.size() > 0) {
				os_for_xml_generating.write('>');
				closed = true;
			}

					for(int i = 0 ; i < v.size() ; i ++) {
			Transportable t = (Transportable)v.get(i);
			t.doSerialize(os_for_xml_generating);
			}

			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}
			else {
				os_for_xml_generating.write("</SSAUTC>".getBytes("UTF-8"));
			}
		}
		catch (IOException e) {
			// Only the IOException's message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
    }
}
