/*
 * Presents one buffer-overrun compatibility pack as a table row and moves packs to and from an XML
 * file. Export writes an ApplicationCompatibility root with one CompatibilityCode child per code.
 * Import parses that form into a new pack with a fresh id, and each failure type becomes its own
 * ConsoleException. Column 0 is an applied checkbox: editing it adds or removes this pack's
 * reference in the OverflowObject set by setAppliedStatus, so that call must come before any edit
 * of column 0.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComCode;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class OverrunComPackObject extends AbstractUIObject implements TableRow
{

	private BufferOverrunAppComPack _comPack;
	/**
	 * Checkbox state shown in column 0. It is changed by setAppliedStatus and by setValueAt on
	 * column 0.
	 */
	private boolean isApplied = false;
	/**
	 * Target of add and remove calls when column 0 is edited. It is null until setAppliedStatus
	 * runs.
	 */
	private OverflowObject overflowObj;
	
	public OverrunComPackObject(BufferOverrunAppComPack comPack)
	{
		_comPack = comPack;
	}
	
	/**
	 * Exports this Compatibility Pack object to the <code>file</code> specified.
	 * 
	 * @param file		the file to write to
	 * @throws ConsoleException	thrown on error
	 */
	public void exportFile(File file) throws ConsoleException
	{
		try {
			Document doc = XMLHelper.newDocument();
			Element root = doc.createElement("ApplicationCompatibility");
			String acpName = _comPack.getName();
			root.setAttribute("ACPName",acpName);
			String version = _comPack.getVersion();
			root.setAttribute("Version",version);
			Long lastModify = _comPack.getLastModifiedTime();
			// Timestamps are written as hexadecimal, for example 255 becomes "ff". importFile
			// parses them back with radix 16.
			root.setAttribute("LastModifiedTime", Long.toHexString(lastModify));
			BufferOverrunAppComPackContent content = _comPack.getBufferOverrunAppComPackContent();
			List<BufferOverrunAppComCode> allCodes = content.getBufferOverrunAppComCode();
			Iterator<BufferOverrunAppComCode> it = allCodes.iterator();
			while(it.hasNext())
			{
				BufferOverrunAppComCode code = it.next();
				Element elemt = doc.createElement("CompatibilityCode");
				// Every exported code is marked enabled, whatever its stored optional enable flag
				// is.
				elemt.setAttribute("Enable", "1");
				String name = code.getName();
				elemt.setAttribute("Name", name);
				String revision = code.getVersion();
				elemt.setAttribute("Revision", revision);
				lastModify = code.getLastModifiedTime();
				elemt.setAttribute("LastModifiedTime", Long.toHexString(lastModify));
				String data = code.getContent();
				// Content goes in as a text node, so the serializer handles escaping of markup
				// characters.
				Node cdata = doc.createTextNode(data);
				elemt.appendChild(cdata);
				root.appendChild(elemt);
			}
			doc.appendChild(root);
			// The stream is closed in the finally block even when serialization throws. The
			// wrapped IOException then reaches the catch below.
			OutputStream out =  new BufferedOutputStream(new FileOutputStream(file));
            try {
                XMLHelper.serialize(doc, out);
                out.flush();
            } finally {
                IOUtilities.closeOutputStream(out);
            }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new ConsoleException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ConsoleException(e);
		}
	}
	
	/**
	 * Imports the Compatibility Pack object into a new instance object from the <code>file</code> specified.
	 * 
	 * @param file		the file to read from
	 * @throws ConsoleException	thrown on error
	 */
	public static OverrunComPackObject importFile(File file) throws ConsoleException
	{
		InputStream in = null;
		BufferedInputStream bis = null;
		try {
			in = new FileInputStream(file);
			bis = new BufferedInputStream(in);
			Document doc = XMLHelper.parse(bis);
			Element elemt = doc.getDocumentElement();
			String tag = elemt.getNodeName();
			// Any other root element is rejected through ValidationException, which becomes a
			// ConsoleException below.
			if(!tag.equals("ApplicationCompatibility"))
				throw new ValidationException("Element Name should be \"ApplicationCompatibility\" instead of \"" + tag + "\"");
			String acpName = elemt.getAttribute("ACPName");
			String version = elemt.getAttribute("Version");
			String lastModify = elemt.getAttribute("LastModifiedTime");
			BufferOverrunAppComPack newPack = new BufferOverrunAppComPack();
			// A new GUID is assigned on each import, so importing the same file twice gives two
			// separate packs. The creation time is set to the import moment.
			newPack.setId(new GUIDGenerator().getGUIDString());
			newPack.setName(acpName);
			newPack.setVersion(version);
			// Parsed as hexadecimal to match exportFile, so "ff" gives 255.
			long time = Long.parseLong(lastModify, 16);
			newPack.setLastModifiedTime(time);
			newPack.setCreationTime(new Date().getTime());
			BufferOverrunAppComPackContent content = new BufferOverrunAppComPackContent();
			newPack.setBufferOverrunAppComPackContent(content);
			// getElementsByTagName matches CompatibilityCode elements at any depth below the root,
			// not only direct children.
			NodeList list = elemt.getElementsByTagName("CompatibilityCode");
			int length = list.getLength();
			for (int i = 0; i < length; i++)
			{
				Node item = list.item(i);
				// Node type 1 is the DOM element node type. Only elements are converted, which
				// justifies the cast.
				if (item.getNodeType() == 1)
				{
					Element subElemt = (Element)item;
					String enable = subElemt.getAttribute("Enable");
					String name = subElemt.getAttribute("Name");
					String revision = subElemt.getAttribute("Revision");
					String lastModifyTime = subElemt.getAttribute("LastModifiedTime");
					BufferOverrunAppComCode code = new BufferOverrunAppComCode();
					// Only the literal "0" disables a code. A missing attribute reads as an empty
					// string and gives an enabled code.
					if(enable.equals("0"))
						code.setOptEnable(Boolean.FALSE);
					else
						code.setOptEnable(Boolean.TRUE);
					code.setName(name);
					code.setVersion(revision);
					time = Long.parseLong(lastModifyTime, 16);
					code.setLastModifiedTime(time);
					// A code without a text child stops the whole import, so no partial pack is
					// returned.
					Node childTextNode = XMLHelper.getTextNode(subElemt);
					if(childTextNode == null)
						throw new ValidationException("CompatibilityCode: content is require!");
					String data = childTextNode.getNodeValue();
					code.setContent(data);
					content.addBufferOverrunAppComCode(code);
				}
			}
			return new OverrunComPackObject(newPack);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new ConsoleException(-535756800, 134);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ConsoleException(-535691264, 135);
		} catch (SAXException e) {
			e.printStackTrace();
			throw new ConsoleException(-535625728, 136);
		} catch (ValidationException e) {
			e.printStackTrace();
			throw new ConsoleException(-535560192, 137);
		}finally{
			// Both the file stream and its buffer are closed, whether the import succeeded or
			// threw.
			IOUtilities.closeInputStream(in);
			IOUtilities.closeInputStream(bis);
		}
	}

	@Override
	public Object getValueAt(int index) {
		// Column 0 is the applied flag, column 1 the name and column 2 the version. Any other
		// index gives an empty string.
		switch(index)
		{
		case 0:
			return Boolean.valueOf(isApplied);
		case 1:
			return _comPack.getName();
		case 2:
			return _comPack.getVersion();
		}
		return "";
	}

	@Override
	public Class<?> getValueTypeAt(int type) {
		switch(type)
		{
		case 0:
			return Boolean.class;
		case 1:
			return String.class;
		case 2:
			return String.class;
		}
		return String.class;
	}

	@Override
	public void setValueAt(Object value,int index) {
		// Only column 0 is editable. The value must be a Boolean, and changing it updates the
		// OverflowObject's references right away.
		if(index == 0)
		{
			Boolean applied = (Boolean)value;
			isApplied = applied.booleanValue();
			if(isApplied)
				overflowObj.addComPack(this);
			else
				overflowObj.deleteComPack(this);
		}
	}

	public String getId() {
		return _comPack.getId();
	}

	/**
	 * Sets the initial state and target without touching the OverflowObject's references, unlike
	 * editing column 0.
	 */
	public void setAppliedStatus(boolean b,OverflowObject overflowObj) {
		this.overflowObj = overflowObj;
		isApplied = b;
	}

	public String getName() {
		return _comPack.getName();
	}

	/**
	 * @return the _comPack
	 */
	public BufferOverrunAppComPack getSchemaObj() {
		return _comPack;
	}

}
