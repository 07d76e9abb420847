/*
 * Holds the agent-namespace scan options node: a required WhereToScanFiles enumeration stored as
 * an Integer code from 0 to 3, plus optional FileListingDetails and FolderListingDetails children,
 * each read back as the first entry of its group in the inherited children map.
 * setWhereToScanFilesValue and getWhereToScanFilesValue convert between the text names and the
 * codes, and the attribute parsing and output paths go through them, so an unknown name or code
 * surfaces as a ValidationException. Parsing fills the object via initByAttributes then
 * placeSonObject, or via importFromElement; exportToElement and doSerialize produce output and
 * both call validate first.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class ApScanOptions
		extends AbstractSchema {
	/**
	 * The codes follow the order of the names in getWhereToScanFilesValue, and
	 * setWhereToScanFilesValue stores these shared instances.
	 */
	public static final Integer DO_NOT_SCAN		= new Integer(0);
	public static final Integer SCAN_EVERYWHERE	= new Integer(1);
	public static final Integer SCAN_ONLY_IN	= new Integer(2);
	public static final Integer SCAN_EXCEPT_IN	= new Integer(3);

	private static final long serialVersionUID = 1L;

	// Required attribute's value cache
	private Integer whereToScanFiles;

	public ApScanOptions() {
		nameSpace="agent";

		// The getOpt methods read each group back with get(0), so only its first entry is ever
		// returned.
		children.put(new Integer(327961),new ChildGroup(0,1)); // Child NO.0 FileListingDetails
		children.put(new Integer(327962),new ChildGroup(0,1)); // Child NO.1 FolderListingDetails
	}

	public String getObjectTypeName() {
		return "ApScanOptions";
	}

	// Get the int type Default Value
	public Integer getDefWhereToScanFiles() {
		return ApScanOptions.SCAN_EVERYWHERE;
	}

	// Get the number type Required Value
	// return null if Required Value is NOT defined
	public Integer getWhereToScanFiles() {
		return whereToScanFiles;
	}

	// Get the display value of Enumeration Required Value
	// return null if Required Value is NOT defined
	public String getWhereToScanFilesValue()
			throws ValidationException {
		// Null maps to null without error, while any code outside 0 to 3, e.g. 7 stored through
		// setWhereToScanFiles, throws, which also makes exportToElement and doSerialize fail.
		if (whereToScanFiles==null)
			return null;
		String s = null;
		switch(whereToScanFiles.intValue()) {
			case 0:
				s = "DO_NOT_SCAN";
				break;
			case 1:
				s = "SCAN_EVERYWHERE";
				break;
			case 2:
				s = "SCAN_ONLY_IN";
				break;
			case 3:
				s = "SCAN_EXCEPT_IN";
				break;
			default:
				throw new ValidationException("ApScanOptions/WhereToScanFiles: invalid attribute value:"+whereToScanFiles.intValue()+"!");
		}
		return s;
	}

	// Set the Required Value
	public void setWhereToScanFiles(Integer value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Any Integer is stored, including null and codes outside 0 to 3; validate or
		// getWhereToScanFilesValue reports those later.
		whereToScanFiles = value;
	}

	// Set the display value of Enumeration Required Value
	public void setWhereToScanFilesValue(String value)
			throws ValidationException {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Matching is exact and case-sensitive: "SCAN_ONLY_IN" gives 2, while "scan_only_in" or
		// null throws.
		if ("DO_NOT_SCAN".equals(value)) {
			whereToScanFiles = ApScanOptions.DO_NOT_SCAN;
		} else if ("SCAN_EVERYWHERE".equals(value)) {
			whereToScanFiles = ApScanOptions.SCAN_EVERYWHERE;
		} else if ("SCAN_ONLY_IN".equals(value)) {
			whereToScanFiles = ApScanOptions.SCAN_ONLY_IN;
		} else if ("SCAN_EXCEPT_IN".equals(value)) {
			whereToScanFiles = ApScanOptions.SCAN_EXCEPT_IN;
		} else
			throw new ValidationException("ApScanOptions/WhereToScanFiles: invalid attribute value:"+value+"!");
	}

	// Get one or null of the ChildNO.0 FileListingDetails
	public FileListingDetails getOptFileListingDetails() {
		ChildGroup childGroup = children.get(new Integer(327961));
		if (childGroup.size()>0)
			return (FileListingDetails)childGroup.get(0);
		else
			return null;
	}

	// Set the Optional Child ChildNO.0 FileListingDetails
	public void setOptFileListingDetails(FileListingDetails value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// A null argument removes the current child if there is one, and a non-null one goes to
		// the one-argument setChild; in read-only state Error is thrown before either.
		if (value==null) {
			FileListingDetails t = getOptFileListingDetails();
			if (t!=null)
				this.removeChild(t);
		}
		else
			setChild(value);
	}

	// Get one or null of the ChildNO.1 FolderListingDetails
	public FolderListingDetails getOptFolderListingDetails() {
		ChildGroup childGroup = children.get(new Integer(327962));
		if (childGroup.size()>0)
			return (FolderListingDetails)childGroup.get(0);
		else
			return null;
	}

	// Set the Optional Child ChildNO.1 FolderListingDetails
	public void setOptFolderListingDetails(FolderListingDetails value) {
		if (this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value==null) {
			FolderListingDetails t = getOptFolderListingDetails();
			if (t!=null)
				this.removeChild(t);
		}
		else
			setChild(value);
	}

	public int getObjectType() {
		return 327960;
	}

	public void validate()
			throws ValidationException {
		if (whereToScanFiles==null)
			throw new ValidationException("ApScanOptions/WhereToScanFiles: attribute is required!");
	}

	public void placeSonObject(AbstractSchema sonObject)
			throws SAXException {
		// Each parsed child goes to its optional setter, so a repeated FileListingDetails element
		// calls setOptFileListingDetails again; other child types are ignored.
		if (sonObject instanceof FileListingDetails) {
			try {
				this.setOptFileListingDetails((FileListingDetails)sonObject);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

		if (sonObject instanceof FolderListingDetails) {
			try {
				this.setOptFolderListingDetails((FolderListingDetails)sonObject);
				return;
			} catch (RuntimeException re) {
				throw new SAXException(re);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}

	}

	public void putTextContent(String tContent)
			throws SAXException {
		// do nothing
	}

	public void initByAttributes(Attributes attris)
			throws SAXException {
		try {
			// A missing attribute gives a required-attribute error and an unrecognised name gives
			// an invalid-value error; both reach the caller wrapped in SAXException.
			String value = attris.getValue("WhereToScanFiles");
			if (value!=null)
				this.setWhereToScanFilesValue(value);
			else
				throw new ValidationException("ApScanOptions/WhereToScanFiles: attribute is required!");
		} catch (RuntimeException re) {
			throw new SAXException(re);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	public void setReadonly() {
		// Read-only is set on this object before its children; the unguarded getters still reach
		// the children afterwards.
		super.setReadonly();
		if (getOptFileListingDetails()!=null)
			getOptFileListingDetails().setReadonly();
		if (getOptFolderListingDetails()!=null)
			getOptFolderListingDetails().setReadonly();
	}

	public void checkIntegrity()
			throws SAXException {
		// do nothing as for ApScanOptions
	}

	public void importFromElement(Element element)
			throws ValidationException {
		if (!"ApScanOptions".equals(element.getNodeName()))
			throw new ValidationException("ApScanOptions: can't import element("+element.getNodeName()+")!");

		// The attribute is checked before any child, so a missing or invalid value aborts the
		// import with no children added.
		String value = XMLHelper.getAttribute(element,"WhereToScanFiles");
		if (value!=null)
			this.setWhereToScanFilesValue(value);
		else
			throw new ValidationException("ApScanOptions/WhereToScanFiles: attribute is required!");

		ArrayList<Element> v;
		v = XMLHelper.getChildElementByName(element,"FileListingDetails");
		// Only the first matching element of each child name is imported; any further ones with
		// the same name are ignored.
		if (v.size()>0) {
			FileListingDetails fileListingDetailsObj = new FileListingDetails();
			fileListingDetailsObj.importFromElement(v.get(0));
			this.setOptFileListingDetails(fileListingDetailsObj);
		}
		v = XMLHelper.getChildElementByName(element,"FolderListingDetails");
		if (v.size()>0) {
			FolderListingDetails folderListingDetailsObj = new FolderListingDetails();
			folderListingDetailsObj.importFromElement(v.get(0));
			this.setOptFolderListingDetails(folderListingDetailsObj);
		}

	}

	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();

		Element element = doc.createElement("ApScanOptions");

		if (whereToScanFiles != null)
			element.setAttribute("WhereToScanFiles",getWhereToScanFilesValue());
		Vector<?> v = this.getChildren();
		for (int i=0;i<v.size();i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		return element;
	}

	/**
	 * With code 1 and no children the output is <ApScanOptions WhereToScanFiles="SCAN_EVERYWHERE"
	 * NameSpace="agent"/>; the NameSpace attribute appears here but not in exportToElement.
	 */
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		try {
			validate();

			// write out tag begin and attributes
			StringBuffer strAttrs = new StringBuffer("<ApScanOptions ");
			if (whereToScanFiles != null)
				strAttrs.append("WhereToScanFiles=").append("\"").append(this.getWhereToScanFilesValue()).append("\" ");
			if (nameSpace!=null && nameSpace.trim().length()>0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			// The trim drops the trailing space left by the last append before the start tag is
			// written.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			if (cNum>0) {
				// The '>' byte (62) closes the start tag only when children follow; otherwise the
				// tag is self-closed below.
				os_for_xml_generating.write(62);
				closed = true;
				for (int i=0;i<v.size();i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}

			// write out tag end
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ApScanOptions>".getBytes("UTF-8"));

		} catch (IOException e) {
			// Only the IOException message is carried into the ValidationException; its cause and
			// stack trace are not.
			throw new ValidationException(e.getMessage());
		}
	}

}
