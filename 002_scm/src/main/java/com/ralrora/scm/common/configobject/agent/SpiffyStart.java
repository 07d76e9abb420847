/*
 * Holds one optional on/off flag for the agent's SpiffyStart node and moves it between XML forms.
 * initByAttributes reads it from SAX attributes, importFromElement reads it from a DOM element,
 * exportToElement writes a DOM element, and doSerialize writes UTF-8 markup straight to a stream.
 * A null flag means unset and is left out on output, while getDefEnabled supplies the fallback of
 * true. The setter refuses changes once the object is readonly, and both writers append any child
 * objects after the attribute.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * The definition of the node.
 *
 *    It's used to turn on/off spiffy start.
 */
public class SpiffyStart extends AbstractSchema
{
  private static final long serialVersionUID=1L;

  /**
   * Null until set or read from XML; when read, "1" becomes true and any other present value
   * becomes false.
   */
  private Boolean enabled;
   //true:turn on spiffy start, false:turn off spiffy start.
   //default value:true.

	public SpiffyStart()
	{
		super();
		// The namespace is written by doSerialize as a NameSpace attribute but not by
		// exportToElement.
		nameSpace="agent";
	}

  public String getObjectTypeName()
  {
    return "SpiffyStart";
  }

  public Boolean getDefEnabled()
  {
    return Boolean.TRUE;
  }

  public Boolean getOptEnabled()
  {
    return enabled; //Aware of the null value!!
  }

  public void setOptEnabled(Boolean value)
  {
    // Throws Error rather than a checked exception, so a catch of Exception does not stop it.
    if(this.isReadonly())
      throw new Error("The schema object is got by readonly, can't be changed!");

    enabled=value;
  }

  public int getObjectType()
  {
    return 328199;
  }

  public void validate() throws ValidationException
  {

  }

  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {

  }

  public void putTextContent(String tContent) throws SAXException
  {

  }

  public void initByAttributes(Attributes attris) throws SAXException
  {
    try
    {
      String value;
  	  value=attris.getValue("Enabled");
  	  // An absent attribute leaves the current value as it is; a present one such as "true" or "0"
  	  // gives false, since only "1" means true.
  	  if(value!=null)
		  enabled="1".equals(value);
    }
    catch(RuntimeException e)
    {
      // Both branches wrap the cause in SAXException, so the parser callback sees one exception
      // type.
      throw new SAXException(e);
    }
    catch(Exception e)
    {
      throw new SAXException(e);
    }
  }

  public void setReadonly()
  {
    super.setReadonly();
  }

  public void checkIntegrity() throws SAXException
  {

  }

  public void importFromElement(Element element)  throws ValidationException
	{
		// Rejects an element of any other name before reading attributes, so a wrong element never
		// alters the flag.
		if(!"SpiffyStart".equals(element.getNodeName()))
			throw new ValidationException("SpiffyStart: can't import element("+element.getNodeName()+")!");

	  String value=XMLHelper.getAttribute(element,"Enabled");
	  if(value!=null)
		enabled="1".equals(value);
	}

  public Element exportToElement(Document doc) throws ValidationException
	{
	  this.validate();
	  Element element=doc.createElement("SpiffyStart");
		
	  // An unset flag stays absent rather than being written as the default.
	  if(enabled!=null)
		element.setAttribute("Enabled",enabled.booleanValue()?"1":"0");
		
  	 Transportable t;
  	 Vector  v=this.getChildren();
  	 for(int i=0;i<v.size();i++)
  	 {
  	    t=(Transportable)v.get(i);
      	element.appendChild(t.exportToElement(doc));
  	 }
		
  	 return element;
	}

  public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
  {
    try
    {
      this.validate();

      // With enabled true, namespace "agent" and no children, the output is <SpiffyStart
      // Enabled="1" NameSpace="agent"/>; the trailing space left by each append is removed by trim
      // before the tag is closed.
      StringBuffer strAttrs=new StringBuffer("<SpiffyStart ");
      if(enabled!=null)
        strAttrs.append("Enabled=").append(enabled.booleanValue()?"\"1\" ":"\"0\" ");
      if(nameSpace!=null && nameSpace.trim().length()>0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      Transportable t;
      Vector  v=this.getChildren();
      int cNum=v.size();
      boolean closed=false;
      // With children, the start tag is closed with '>' and each child writes itself; without
      // children, a self-closing tag is written instead.
      if(cNum>0)
      {
        os_for_xml_generating.write('>');
        closed=true;

        for(int i=0;i<v.size();i++)
        {
          t=(Transportable)v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      if(!closed)
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      else
        os_for_xml_generating.write("</SpiffyStart>".getBytes("UTF-8"));
    }
    catch(java.io.IOException e)
    {
      // Stream failures surface as ValidationException carrying only the IO message.
      throw new ValidationException(e.getMessage());
    }
  }
}
