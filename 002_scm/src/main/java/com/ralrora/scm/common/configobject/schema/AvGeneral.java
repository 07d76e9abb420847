/*
 * Holds one configuration node with three required single-valued children, a GeneralInfo, a
 * LogHandling and an AvVirusDefOptions, kept in the inherited children table under keys 578, 579
 * and 581. It can be filled step by step through the SAX hooks (initByAttributes, placeSonObject,
 * checkIntegrity), which wrap failures as SAXException, or in one pass from a DOM element via
 * importFromElement. Output goes either to a DOM element or as hand-built UTF-8 XML to a stream,
 * and both paths call validate first, so an object missing any child cannot be exported. After
 * setReadonly, each of the three setters throws an Error.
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

public class AvGeneral extends ConfigObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Delegates with needInit true, so init() runs before the child groups are registered.
	 */
	public AvGeneral() {
		this(true);
	}



	/**
	 * needInit only decides whether the inherited init() runs; the child groups below are
	 * registered either way, so the getters can look up their group without a null check.
	 */
	public AvGeneral(boolean needInit) {

		this.nameSpace = "schema";

		if(needInit) {
			init();
		}

		// child groups: GeneralInfo, LogHandling, AvVirusDefOptions
		children.put(578, new ChildGroup(1,1));

		children.put(579, new ChildGroup(1,1));

		children.put(581, new ChildGroup(1,1));

	}


	public String getObjectTypeName() {
		return "AvGeneral";
	}


	/**
	 * Returns the first entry of group 578, or null while no GeneralInfo has been placed; the
	 * LogHandling and AvVirusDefOptions getters work the same way on groups 579 and 581.
	 */
	public GeneralInfo getGeneralInfo() {

		ChildGroup childGroup = children.get(578);

		if(childGroup.size()>0) {
			return (GeneralInfo)childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Null clears the slot by removing the current child if there is one; a non-null value is
	 * handed to the inherited setChild. A read-only object throws Error rather than an exception,
	 * so callers that catch Exception will not intercept it.
	 */
	public void setGeneralInfo(GeneralInfo value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {

			GeneralInfo obj = getGeneralInfo();
			if(obj != null) {
				removeChild(obj);
			}

		} else {
			setChild(value);
		}
	}


	public LogHandling getLogHandling() {

		ChildGroup childGroup = children.get(579);

		if(childGroup.size()>0) {
			return (LogHandling)childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setLogHandling(LogHandling value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {

			LogHandling obj = getLogHandling();
			if(obj != null) {
				removeChild(obj);
			}

		} else {
			setChild(value);
		}
	}


	public AvVirusDefOptions getAvVirusDefOptions() {

		ChildGroup childGroup = children.get(581);

		if(childGroup.size()>0) {
			return (AvVirusDefOptions)childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setAvVirusDefOptions(AvVirusDefOptions value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		if(value == null) {

			AvVirusDefOptions obj = getAvVirusDefOptions();
			if(obj != null) {
				removeChild(obj);
			}

		} else {
			setChild(value);
		}
	}


	public int getObjectType() {
		return 576;
	}

	/**
	 * Checks presence only, in the order GeneralInfo, LogHandling, AvVirusDefOptions, so the first
	 * missing child is the one reported; the children's own contents are not validated here.
	 */
	public void validate() throws ValidationException
	{
		if(getGeneralInfo()==null) {
			throw new ValidationException("AvGeneral/GeneralInfo: attribute is required!");
		}

		if(getLogHandling()==null) {
			throw new ValidationException("AvGeneral/LogHandling: attribute is required!");
		}

		if(getAvVirusDefOptions()==null) {
			throw new ValidationException("AvGeneral/AvVirusDefOptions: attribute is required!");
		}

	}

	/**
	 * Routes a parsed child to its slot by runtime type, and setClean(false) runs only after a
	 * successful set. Runtime or checked failures from a setter become SAXException, but the Error
	 * thrown for a read-only object is not caught. An object of any other type is silently
	 * ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException
	{
		if(sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
		}
		else if(sonObject instanceof GeneralInfo) {
			try {
				this.setGeneralInfo((GeneralInfo)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof LogHandling) {
			try {
				this.setLogHandling((LogHandling)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		else if(sonObject instanceof AvVirusDefOptions) {
			try {
				this.setAvVirusDefOptions((AvVirusDefOptions)sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException
	{
		//do nothing here
	}


	/**
	 * Reads this node's own attributes through the inherited readElement and turns any exception
	 * into a SAXException for the parser.
	 */
	public void initByAttributes(Attributes attris) throws SAXException
	{
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * super.setReadonly() runs first, then the flag is pushed down to each present child and to
	 * every obsolete item, so the whole subtree rejects changes through its setters.
	 */
	public void setReadonly() {
		super.setReadonly();
		if(getGeneralInfo()!=null) getGeneralInfo().setReadonly();
		if(getLogHandling()!=null) getLogHandling().setReadonly();
		if(getAvVirusDefOptions()!=null) getAvVirusDefOptions().setReadonly();

		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

	}

	/**
	 * Only touches each group: any Throwable raised while fetching or sizing it, such as a
	 * NullPointerException when the group is absent, becomes a SAXException naming the child. It
	 * does not check that a child was actually placed; validate does that.
	 */
	public void checkIntegrity() throws SAXException
	{


		try {

			children.get(578).size();

		} catch(Throwable t) {
			throw new SAXException("AvGeneral: can't import element == GeneralInfo!");
		}


		try {

			children.get(579).size();

		} catch(Throwable t) {
			throw new SAXException("AvGeneral: can't import element == LogHandling!");
		}


		try {

			children.get(581).size();

		} catch(Throwable t) {
			throw new SAXException("AvGeneral: can't import element == AvVirusDefOptions!");
		}

	}



	/**
	 * Unlike placeSonObject, this path enforces counts: each of the three child elements must
	 * occur exactly once, so zero or two GeneralInfo elements both raise ValidationException.
	 * Children are imported before this node's own attributes are read by readElement.
	 */
	public void importFromElement(Element element) throws ValidationException
	{
		if(!"AvGeneral".equals(element.getNodeName())) {
			throw new ValidationException("AvGeneral: can't import element("+element.getNodeName()+")!");
		}

		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "GeneralInfo");

		if(v.size()==1) {

			GeneralInfo generalInfoObj = new GeneralInfo();
			generalInfoObj.importFromElement(v.get(0));
			setGeneralInfo(generalInfoObj);
		} else {
			throw new ValidationException("AvGeneral/GeneralInfo: element is require!");
		}

		v = XMLHelper.getChildElementByName(element, "LogHandling");

		if(v.size()==1) {

			LogHandling logHandlingObj = new LogHandling();
			logHandlingObj.importFromElement(v.get(0));
			setLogHandling(logHandlingObj);
		} else {
			throw new ValidationException("AvGeneral/LogHandling: element is require!");
		}

		v = XMLHelper.getChildElementByName(element, "AvVirusDefOptions");

		if(v.size()==1) {

			AvVirusDefOptions avVirusDefOptionsObj = new AvVirusDefOptions();
			avVirusDefOptionsObj.importFromElement(v.get(0));
			setAvVirusDefOptions(avVirusDefOptionsObj);
		} else {
			throw new ValidationException("AvGeneral/AvVirusDefOptions: element is require!");
		}


		// ObsoleteItem children need a DeletedI attribute; DeletedT is optional but must parse as
		// a long, so for example DeletedT="12x" fails Long.parseLong and is reported as an invalid
		// attribute value.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null) {
				throw new ValidationException("AvGeneral/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("AvGeneral/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}

			addObsoleteItem(obItem);



		}

		readElement(element);

		this.setClean(false);
	}

	/**
	 * validate runs first so an incomplete object throws before any element is built. Children are
	 * appended in getChildren order, then one ObsoleteItem element per obsolete item, with a
	 * DeletedT of -1 treated as unset and left out; updateElement then adds this node's own
	 * attributes.
	 */
	public Element exportToElement(Document doc) throws ValidationException {

		validate();

		Element element = doc.createElement("AvGeneral");


		Vector<?> v = this.getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1L){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);

		return element;
	}


	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}



	/**
	 * The open tag carries NameSpace only when it is non-blank, plus the _i, _t, _d and _v values,
	 * and trim() drops the trailing space left by the last append. closed records whether '>' has
	 * been written, so the tag ends as '/>' when there are no children, obsolete items or
	 * metadata, and with '</AvGeneral>' otherwise.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			StringBuffer strAttrs = new StringBuffer("<AvGeneral ");
			if(this.nameSpace!=null&&this.nameSpace.trim().length()>0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}


			strAttrs.append("_i=\"").append(getI()).append("\" ");
				strAttrs.append("_t=\"").append(getT()).append("\" ");
				strAttrs.append("_d=\"").append(getD()).append("\" ");
				strAttrs.append("_v=\"").append(getV()).append("\" ");


			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			Vector<?> v = this.getChildren();
			int cNum = v.size();

			int oNum = getObsoleteItemCount();

			if(cNum>0||oNum>0) {
				os_for_xml_generating.write('>');
				closed = true;

				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for(int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}

			}



			// Metadata is written only when requested and present; if nothing has opened the tag
			// yet, '>' is written first so the Metadata element lands inside AvGeneral.
			if(appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null) {
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}

					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null){
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}


			if(!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</AvGeneral>".getBytes("UTF-8"));
			}



		} catch (IOException e) {
			// Only I/O failures are converted here, and only the IOException's message is carried
			// over.
			throw new ValidationException(e.getMessage());
		}
	}


}
