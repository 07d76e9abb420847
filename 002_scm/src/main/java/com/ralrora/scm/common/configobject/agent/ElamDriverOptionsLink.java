/*
 * Holds one ElamDriverOptionsLink record whose only value is its element text, kept in content.
 * The text comes in from SAX character data through putTextContent or from a DOM text node through
 * importFromElement. It is written back as element text by exportToElement or doSerialize. Both
 * output paths call validate first, so content must be non-null.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

	public class ElamDriverOptionsLink extends AbstractSchema
	{
		public ElamDriverOptionsLink()
		{
			// Starts in the agent namespace. doSerialize writes it as a NameSpace attribute, but
			// exportToElement does not.
			this.nameSpace = "agent";
		}
		private static final long serialVersionUID = 1L;
		public String getObjectTypeName()
		{
			return "ElamDriverOptionsLink";
		}
		/*
		 * content
		 */
		private String content;
		/**
		 * @return the content
		 */
		public String getContent()
		{
			return content;
		}
		/**
		 * @param content the content to set
		 */
		public void setContent(String content)
		{
			if(isReadonly())
			{
				throw new Error("The schema object is got by readonly, can't be changed!");
			}
			this.content = content;
		}
		/*
		 * Invoked Procedures
		 */
		public int getObjectType()
		{
			return 327806;
		}
		public void validate() throws ValidationException
		{
			if(content == null)
			{
				throw new ValidationException("ElamDriverOptionsLink: content is required!");
			}
		}
		public void placeSonObject(AbstractSchema sonObject)
			throws SAXException
		{
			return;
		}
		public void putTextContent(String tContent)
			throws SAXException
		{
			// Each call replaces content rather than appending to it.
			this.content = tContent;
		}
		public void initByAttributes(Attributes attris)
			throws SAXException
		{
			// Attributes on the element are ignored.
			return;
		}
		public void setReadonly()
		{
			super.setReadonly();
		}
		public void checkIntegrity() throws SAXException
		{
			return;
		}
		public void importFromElement(Element element)
			throws ValidationException
		{
			if(!"ElamDriverOptionsLink".equals(element.getNodeName()))
			{
				throw new ValidationException("ElamDriverOptionsLink: can't import element(" + element.getNodeName() + ")!");
			}
			// Only the node that XMLHelper.getTextNode returns is used. A null result fails the
			// import and leaves content as it was.
			Node childTextNode = XMLHelper.getTextNode(element);
	
			if(childTextNode == null)
			{
				throw new ValidationException("ElamDriverOptionsLink: content is require!");
			}
			else
			{
				this.content = childTextNode.getNodeValue();
			}
		}
		public Element exportToElement(Document doc)
			throws ValidationException
		{
			// A null content throws here, before any element is created.
			this.validate();
			Element element = doc.createElement("ElamDriverOptionsLink");
	
			// createTextNode stores the raw string; under standard DOM behaviour, special
			// characters are escaped only when the document is serialized.
			if(this.content != null)
			{
				Node n = doc.createTextNode(this.content);
				element.appendChild(n);
			}
	
			Vector<?> v = this.getChildren();
			for (int i = 0; i < v.size(); i++)
			{
				Transportable t = (Transportable)v.get(i);
				element.appendChild(t.exportToElement(doc));
			}
	
			return element;
		}
		public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException
		{
			try
			{
				// start to check
				this.validate();
				// serialize Attrs
				// serialize SubObjects
				StringBuffer strAttrs = new StringBuffer("<ElamDriverOptionsLink ");
				if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
				{
					strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
				}
				// Example: with content set, the output is <ElamDriverOptionsLink
				// NameSpace="agent", then >, the content after checkXMLContent, and the end tag.
				os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
	
				StringBuffer strSimple = new StringBuffer(">");
				if(this.content != null)
					strSimple.append(checkXMLContent(this.content));
				strSimple.append("</ElamDriverOptionsLink>");
				// With content present, the element is finished here and the method returns, so
				// the child branch below is not reached in that case.
				if(this.content != null)
				{
					os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
					return;
				}
				boolean closed = false;
				Vector<?> v = this.getChildren();
				int cNum = v.size();
				if(cNum > 0)
				{
					os_for_xml_generating.write('>');
					closed = true;
					for(int i = 0; i < v.size(); i ++)
					{
						Transportable t = (Transportable)v.get(i);
						t.doSerialize(os_for_xml_generating);
					}
				}
				if(!closed)
				{
					os_for_xml_generating.write("/>".getBytes("UTF-8"));
				}
				else
				{
				os_for_xml_generating.write("</ElamDriverOptionsLink>".getBytes("UTF-8"));
				}
			}
			catch(IOException e)
			{
				// I/O failures are reported with their message only.
				throw new ValidationException(e.getMessage());
			}
		}

	}
