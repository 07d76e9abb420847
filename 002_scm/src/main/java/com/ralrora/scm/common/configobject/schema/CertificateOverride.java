/*
 * Holds one certificate override entry and converts it between objects and XML. The entry is a
 * required thumbprint plus an optional signer, SHA-2 thumbprint and issuer. Loading works from SAX
 * attributes or a DOM element, and writing works to a DOM element or UTF-8 text, with validate run
 * before either kind of output. Setters throw Error on a read-only object and mark it dirty, and
 * obsolete items held by the base class are carried through every path.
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

/** 
 * The Java repsentation of schema definition: CertificateOverride
 *  */
public class CertificateOverride extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**XML属性：Thumbprint; 定义1. 证书的指纹值; 必须*/
    private String thumbprint;
    /**XML属性：Signer; 定义1. 该指纹的发行人; 可选*/
    private String signer;
    /**
     * Optional and read from the ThumbprintSHA2 attribute. validate does not check it.
     */
    private String thumbprintSHA2;
    /**XML属性：Issuer; 定义1. 签名该证书的中级认证机构; 可选*/
    private String issuer;

	public CertificateOverride()
	{
		this(true);
	}
	
    /**
     * nameSpace is always set, and init() runs only when needInit is true.
     */
    public CertificateOverride(boolean needInit) {
		nameSpace = "schema";
	    if (needInit == true) {
	    	init();

	    }
	}

    public String getObjectTypeName()
	{
		return "CertificateOverride";
	}

    /**XML属性：Thumbprint; 定义1. 证书的指纹值; 必须*/
    public String getThumbprint()
	{
		return thumbprint;
	}

    /**XML属性：Thumbprint; 定义1. 证书的指纹值; 必须*/
	public void setThumbprint(String value)
	{
		// Each setter throws Error on a read-only object and calls setDirty before assigning.
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		thumbprint = value;
	}

    /**XML属性：Signer; 定义1. 该指纹的发行人; 可选*/
    public String getOptSigner()
	{
		return signer;
	}
    public String getOptThumbprintSHA2()
	{
		return thumbprintSHA2;
	}

    /**XML属性：Signer; 定义1. 该指纹的发行人; 可选*/
	public void setOptSigner(String value)
	{
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		signer = value;
	}
	public void setOptThumbprintSHA2(String value)
	{
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		thumbprintSHA2 = value;
	}

    /**XML属性：Issuer; 定义1. 签名该证书的中级认证机构; 可选*/
    public String getOptIssuer()
	{
		return issuer;
	}

    /**XML属性：Issuer; 定义1. 签名该证书的中级认证机构; 可选*/
	public void setOptIssuer(String value)
	{
		if(this.isReadonly() == true)
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
		issuer = value;
	}

    /** Get identified number of this object type. */
    public int getObjectType()
    {
        // Returns a fixed code for this object type.
        return 681;
    }

    public void validate() throws ValidationException
	{
		// Thumbprint is the only required value, and only null is rejected, so an empty string
		// passes.
		if(thumbprint == null)
		{
			throw new ValidationException("CertificateOverride/Thumbprint: attribute is required!");
		}
	}

    /**
     * Obsolete items are kept and clear the clean flag. Any other child object is ignored.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		if(sonObject instanceof ObsoleteItem)
		{
		
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

    public void putTextContent(String tContent) throws SAXException
	{
		
	}

    /**
     * Fields are assigned directly, without the read-only check or setDirty. A missing Thumbprint
     * throws before any optional attribute is read.
     */
    public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			String value = attris.getValue("Thumbprint");
			if(value != null)
			{
    thumbprint = value;
  }
			else
			{
				throw new ValidationException("CertificateOverride/Thumbprint: attribute is required!");
			}
			value = attris.getValue("Signer");
			if(value != null)
			{
    signer = value;
  }
			value = attris.getValue("ThumbprintSHA2");
			if(value != null)
			{
    thumbprintSHA2 = value;
  }
			value = attris.getValue("Issuer");
			if(value != null)
			{
    issuer = value;
  }
			this.readElement(attris);
	  }
	  catch(RuntimeException e)
	  {
  	  // Both handlers wrap the cause in a SAXException for the parser.
  	  throw new SAXException(e);
	  }
	  catch(Exception e)
	  {
  	  throw new SAXException(e);
	  }
	}

    /**
     * Makes each obsolete item read-only along with this object.
     */
    public void setReadonly()
    {
		super.setReadonly();
		for(int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
        
         
    }

	public void checkIntegrity() throws SAXException
	{
	}

    /**
     * The element name must be exactly "CertificateOverride". Attributes are read the same way as
     * in initByAttributes.
     */
    public void importFromElement(Element element) throws ValidationException
	{
		if(!"CertificateOverride".equals(element.getNodeName()))
		{
			throw new ValidationException("CertificateOverride: can't import element(" + element.getNodeName()+ ")!");
		}
		String value = XMLHelper.getAttribute(element, "Thumbprint");
		if(value != null)
		{
			thumbprint = value;
   }
		else
		{
			throw new ValidationException("CertificateOverride/Thumbprint: attribute is required!");
		}
		value = XMLHelper.getAttribute(element, "Signer");
		if(value != null)
		{
			signer =  value;
  }
		value = XMLHelper.getAttribute(element, "ThumbprintSHA2");
		if(value != null)
		{
			thumbprintSHA2 =  value;
  }
		value = XMLHelper.getAttribute(element, "Issuer");
		if(value != null)
		{
			issuer =  value;
  }

			
		// DeletedI is required on each ObsoleteItem. A DeletedT that does not parse as a long,
		// such as "1.5", becomes a ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++)
		{
				Element e = obsoleteItems.get(i);
				String deletedI = XMLHelper.getAttribute(e, "DeletedI");
				if(deletedI == null)
				{
					throw new ValidationException("CertificateOverride/ObsoleteItem/DeletedI: element is require!");
				}
				ObsoleteItem obItem = new ObsoleteItem(deletedI);
				String  deletedT = XMLHelper.getAttribute(e, "DeletedT");
				if(deletedT != null)
				{
					try {
						obItem.setDeletedT(Long.parseLong(deletedT));
					} catch(Exception ex)
					{
						throw new ValidationException("CertificateOverride/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
					}
				}
		  this.addObsoleteItem(obItem);
		}

		this.readElement(element);
		// The object is left not clean after an import.
		this.setClean(false);
	}


    public Element exportToElement(Document doc) throws ValidationException
{
	// validate runs first, so a null thumbprint throws before any element exists.
	this.validate();
  Element element = doc.createElement("CertificateOverride");

		if(thumbprint != null)
		{
			element.setAttribute("Thumbprint",thumbprint);
    }
		if(signer != null)
		{
			element.setAttribute("Signer",signer);
    }
		if(thumbprintSHA2 != null)
		{
			element.setAttribute("ThumbprintSHA2",thumbprintSHA2);
    }
		if(issuer != null)
		{
			element.setAttribute("Issuer",issuer);
    }



  Vector<?> v = this.getChildren();
	for(int i = 0; i < v.size(); i++)
	{
		Transportable t = (Transportable)v.get(i);
		element.appendChild(t.exportToElement(doc));
	}

	for(int i = 0; i < this.getObsoleteItemCount(); i++)
	{
		ObsoleteItem o = getObsoleteItem(i);
		Element e  = doc.createElement("ObsoleteItem");
		e.setAttribute("DeletedI", o.getDeletedI());
		// A DeletedT of -1 is not written.
		if(o.getDeletedT() != -1)
			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		element.appendChild(e);
	}

	this.updateElement(element);
	return element;
}


  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    doSerialize(os_for_xml_generating,false);	
  }

  /**
   * Writes the start tag as UTF-8 text, trimmed so that the closing characters follow the last
   * attribute without a space.
   */
  public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException
  {
	try {
	  this.validate();
	
	  StringBuffer strAttrs = new StringBuffer("<CertificateOverride ");

		if(thumbprint != null)
		{
	   strAttrs.append("Thumbprint=\"").append(checkXMLContent(thumbprint)).append("\" ");
    }
		if(signer != null)
		{
	   strAttrs.append("Signer=\"").append(checkXMLContent(signer)).append("\" ");
   }
		if(thumbprintSHA2 != null)
		{
	   strAttrs.append("ThumbprintSHA2=\"").append(checkXMLContent(thumbprintSHA2)).append("\" ");
   }
		if(issuer != null)
		{
	   strAttrs.append("Issuer=\"").append(checkXMLContent(issuer)).append("\" ");
   }



     // NameSpace is written only when non-blank. The four underscore attributes after it are
     // always written.
     if((nameSpace != null) && (nameSpace.trim().length() > 0))
		   strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
		 strAttrs.append("_i=\"").append(getI()).append("\" ");
		 strAttrs.append("_t=\"").append(getT()).append("\" ");
		 strAttrs.append("_d=\"").append(getD()).append("\" ");
		 strAttrs.append("_v=\"").append(getV()).append("\" ");

	  os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

	  boolean closed = false;

		Vector<?> v = this.getChildren();

		int cNum = v.size();
		int oNum = this.getObsoleteItemCount();

	  // '>' is written only when children or obsolete items exist. Metadata can also open the tag,
	  // and otherwise it self-closes with "/>".
	  if(cNum > 0 || oNum > 0)
	  {
		  os_for_xml_generating.write('>');
		  closed = true;
		
	  	for(int i = 0; i < v.size(); i++)
		  {
	  		Transportable t = (Transportable)v.get(i);
		  	t.doSerialize(os_for_xml_generating);
		  }	
		  for(int i = 0; i < this.getObsoleteItemCount(); i++)
		  {
			  ObsoleteItem o = getObsoleteItem(i);
			  o.doSerialize(os_for_xml_generating);
		  }	
	  }
	  if(appendMetadata == true)
	  {
		  MetadataAttributes metadata = this.getMetadataAttributes();
		  if(metadata != null)
		  {
		  	if(closed == false)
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
	
	  if(closed == false)
	  {
	  	os_for_xml_generating.write("/>".getBytes("UTF-8"));
	  }
	  else
	  {
		  os_for_xml_generating.write("</CertificateOverride>".getBytes("UTF-8"));
	  }
	}
	catch(IOException e)
	{
		// The IOException is reduced to its message inside a ValidationException.
		throw new ValidationException(e.getMessage());
	}
  }


}
