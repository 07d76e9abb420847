/*
 * Holds the login name and encrypted password of a replication account as a config object in the
 * "schema" namespace. It moves that state to and from XML in three ways: through SAX callbacks
 * (initByAttributes, placeSonObject), through DOM elements (importFromElement, exportToElement),
 * and by streaming markup straight to an OutputStream (doSerialize). Both attributes are required,
 * and validate runs before either export path writes anything. ObsoleteItem children are collected
 * on import and written after the regular children. Once setReadonly has run, the setters refuse
 * changes, and the obsolete items become readonly too.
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

public class ReplicationUser extends ConfigObject
{

	private static final long serialVersionUID = 1L;

	/**
	 * Login name of the replication user
	 */
	private String userName;
	/**
	 * Encrypted password of the replication user
	 */
	private String encryptedPassword;

	public ReplicationUser()
	{
		// The no-argument form runs init(); pass false to skip it.
		this(true);
	}

	public ReplicationUser(boolean needInit)
	{
		// The namespace is assigned whether or not init runs, so doSerialize emits
		// NameSpace="schema" in both cases.
		this.nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName()
	{
		return "ReplicationUser";
	}

	/**
	 * @return Login name of the replication user
	 */
	public String getUserName()
	{
		return this.userName;
	}

	/**
	 * @param value
	 *            Login name of the replication user
	 */
	public void setUserName(String value)
	{
		// A readonly object rejects the change with an Error, not a ValidationException, so
		// ordinary validation handlers will not catch it.
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// The object is marked dirty before the value is stored, so assigning the same value still
		// counts as a change.
		this.setDirty();
		this.userName = value;
	}

	/**
	 * @return Encrypted password of the replication user
	 */
	public String getEncryptedPassword()
	{
		return this.encryptedPassword;
	}

	/**
	 * @param value
	 *            Encrypted password of the replication user
	 */
	public void setEncryptedPassword(String value)
	{
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.encryptedPassword = value;
	}

	public int getObjectType()
	{
		return 292;
	}

	public void validate() throws ValidationException
	{
		// Only null is rejected, so an empty string passes. Because both export paths call this
		// first, an object missing either field is never written.
		if (this.userName == null)
			throw new ValidationException("ReplicationUser/UserName: attribute is required!");
		if (this.encryptedPassword == null)
			throw new ValidationException("ReplicationUser/EncryptedPassword: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{

		// Only ObsoleteItem children are kept during SAX parsing; any other child object is
		// dropped without error.
		if (sonObject instanceof ObsoleteItem)
		{
			this.addObsoleteItem((ObsoleteItem) sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
	}

	public void initByAttributes(Attributes attris) throws SAXException
	{
		try
		{
			// UserName is checked before EncryptedPassword, so when both are missing the error
			// names UserName.
			String value = attris.getValue("UserName");
			if (value == null)
				throw new ValidationException("ReplicationUser/UserName: attribute is required!");
			this.userName = value;
			value = attris.getValue("EncryptedPassword");
			if (value == null)
				throw new ValidationException("ReplicationUser/EncryptedPassword: attribute is required!");
			this.encryptedPassword = value;
			// After the two required fields, the rest of the attribute handling is left to the
			// inherited readElement.
			this.readElement(attris);
			return;
		}
		catch (RuntimeException e)
		{
			// The checked ValidationException thrown above lands here with runtime failures, and
			// both are rethrown inside a SAXException, the only checked type this method may
			// throw.
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	public void setReadonly()
	{
		// The object is locked first, then each obsolete item, so none of their setters accept
		// changes afterwards.
		super.setReadonly();
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException
	{
	}

	public void importFromElement(Element element) throws ValidationException
	{
		// The node name must equal "ReplicationUser" exactly; any other element is rejected before
		// any field is touched.
		if (!"ReplicationUser".equals(element.getNodeName()))
			throw new ValidationException("ReplicationUser: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "UserName");
		if (value == null)
			throw new ValidationException("ReplicationUser/UserName: attribute is required!");
		this.userName = value;
		value = XMLHelper.getAttribute(element, "EncryptedPassword");
		if (value == null)
			throw new ValidationException("ReplicationUser/EncryptedPassword: attribute is required!");
		this.encryptedPassword = value;
		// Each ObsoleteItem child must carry DeletedI. DeletedT is optional but must parse as a
		// long: "42" becomes 42L, while "abc" fails and is reported as a ValidationException with
		// the parser message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++)
		{
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("ReplicationUser/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null)
			{
				try
				{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}
				catch (Exception ex)
				{
					throw new ValidationException("ReplicationUser/ObsoleteItem/DeletedT: invalid attribute value! "
							+ ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		this.readElement(element);
		// The object is marked not clean because it now holds freshly imported state.
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException
	{
		// Validation happens before the element is created, so a missing field throws without
		// building partial XML.
		this.validate();
		Element element = doc.createElement("ReplicationUser");
		if (this.userName != null)
			element.setAttribute("UserName", this.userName);
		if (this.encryptedPassword != null)
			element.setAttribute("EncryptedPassword", this.encryptedPassword);
		// Regular children are appended first, then one ObsoleteItem element per obsolete item.
		Vector<?> v = this.getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < this.getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as absent and omitted, matching an import that had no
			// DeletedT attribute.
			if (o.getDeletedT() != -1L)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		// The single-argument form never appends metadata.
		this.doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
			throws ValidationException
	{
		try
		{
			this.validate();
			// User-supplied values pass through checkXMLContent before they are placed inside the
			// quoted attributes.
			StringBuffer strAttrs = new StringBuffer("<ReplicationUser ");
			if (this.userName != null)
				strAttrs.append("UserName=\"").append(AbstractSchema.checkXMLContent(this.userName)).append("\" ");
			if (this.encryptedPassword != null)
				strAttrs.append("EncryptedPassword=\"").append(
						AbstractSchema.checkXMLContent(this.encryptedPassword)).append("\" ");
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the trailing space after the last attribute, so the tag ends as, for
			// example, _v="3"/> rather than _v="3" />.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed records whether the start tag has been ended with '>'. That decides between a
			// self-closing tag and a separate end tag.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0))
			{
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++)
				{
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < this.getObsoleteItemCount(); i++)
				{
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present, and it opens the start tag
			// itself if no child has done so.
			if (appendMetadata)
			{
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null)
				{
					if (!closed)
					{
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			// With no children, obsolete items or metadata the result is <ReplicationUser .../>.
			// With one obsolete item it is <ReplicationUser ...>, then that item, then
			// </ReplicationUser>.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ReplicationUser>".getBytes("UTF-8"));
			return;
		}
		catch (IOException e)
		{
			// Only the message of the IOException survives, and bytes already written to the
			// stream stay there.
			throw new ValidationException(e.getMessage());
		}
	}
}
