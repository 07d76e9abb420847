/*
 * Holds up to one each of six log-setting child objects under a "Log" configuration node, and
 * converts that tree to and from XML. The children live in the inherited children map under type
 * codes 210 to 215, and each typed getter reads index 0 of its group. The tree is filled either by
 * SAX callbacks (initByAttributes, then placeSonObject once per parsed child) or from a DOM
 * Element through importFromElement. It is written out either as a DOM Element or as UTF-8 bytes
 * to a stream. setReadonly passes down to every present child and obsolete item, and after that
 * each setter throws an Error.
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

/**
 * 相关日志子类的集合。 包含子对象： SystemLogSetting (1个) 系统日志（可选） SecurityLogSetting (1个)
 * 安全检测日志（可选） TrafficLogSetting (1个) 流量日志（可选） PacketLogSetting (1个) 数据包日志及过滤（可选）
 * BehaviorLogSetting (1个) 行为日志（可选） LogUpload (1个) 日志上报（可选）
 */
public class Log extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Same as Log(true), so the inherited init() runs before the child groups are registered.
	 */
	public Log() {
		this(true);
	}

	/**
	 * The six child groups are registered whether or not init() runs. The getters call size() on
	 * the looked-up group with no null check, so they depend on these entries being present. Each
	 * group is built with (0, 1), which matches the single optional child described in the class
	 * comment.
	 */
	public Log(boolean needInit) {
		super.nameSpace = "schema";

		if (needInit) {
			super.init();
		}

		// SystemLogSetting
		children.put(new Integer(210), new ChildGroup(0, 1));

		// SecurityLogSetting
		children.put(new Integer(211), new ChildGroup(0, 1));

		// TrafficLogSetting
		children.put(new Integer(212), new ChildGroup(0, 1));

		// PacketLogSetting
		children.put(new Integer(213), new ChildGroup(0, 1));

		// BehaviorLogSetting
		children.put(new Integer(214), new ChildGroup(0, 1));

		// LogUpload
		children.put(new Integer(215), new ChildGroup(0, 1));

	};

	/**
	 * The same name is the tag that importFromElement requires and that the export methods write.
	 */
	public String getObjectTypeName() {
		return "Log";
	}

	/**
	 * Returns the first entry of group 210, or null when the group is empty. Every getOpt method
	 * below follows this pattern with its own code.
	 */
	public SystemLogSetting getOptSystemLogSetting() {
		ChildGroup childGroup = children.get(new Integer(210));
		if (childGroup.size() > 0) {
			return (SystemLogSetting) childGroup.get(0);
		} else {
			return null;
		}
	}

	/**
	 * The read-only check runs first, so passing null to a read-only object still throws. Null
	 * removes the current child and does nothing when there is none; a non-null value goes to the
	 * inherited setChild. The setters below repeat this logic for their own child types.
	 */
	public void setOptSystemLogSetting(SystemLogSetting value) {
		// 如果对象是只读的，抛出一个运行时错误
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			SystemLogSetting obj = getOptSystemLogSetting();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public SecurityLogSetting getOptSecurityLogSetting() {
		ChildGroup childGroup = children.get(new Integer(211));
		if (childGroup.size() > 0) {
			return (SecurityLogSetting) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptSecurityLogSetting(SecurityLogSetting value) {
		// 如果对象是只读的，抛出一个运行时错误
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			SecurityLogSetting obj = getOptSecurityLogSetting();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public TrafficLogSetting getOptTrafficLogSetting() {
		ChildGroup childGroup = children.get(new Integer(212));
		if (childGroup.size() > 0) {
			return (TrafficLogSetting) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptTrafficLogSetting(TrafficLogSetting value) {
		// 如果对象是只读的，抛出一个运行时错误
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			TrafficLogSetting obj = getOptTrafficLogSetting();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public PacketLogSetting getOptPacketLogSetting() {
		ChildGroup childGroup = children.get(new Integer(213));
		if (childGroup.size() > 0) {
			return (PacketLogSetting) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptPacketLogSetting(PacketLogSetting value) {
		// 如果对象是只读的，抛出一个运行时错误
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			PacketLogSetting obj = getOptPacketLogSetting();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public BehaviorLogSetting getOptBehaviorLogSetting() {
		ChildGroup childGroup = children.get(new Integer(214));
		if (childGroup.size() > 0) {
			return (BehaviorLogSetting) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptBehaviorLogSetting(BehaviorLogSetting value) {
		// 如果对象是只读的，抛出一个运行时错误
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			BehaviorLogSetting obj = getOptBehaviorLogSetting();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	public LogUpload getOptLogUpload() {
		ChildGroup childGroup = children.get(new Integer(215));
		if (childGroup.size() > 0) {
			return (LogUpload) childGroup.get(0);
		} else {
			return null;
		}
	}

	public void setOptLogUpload(LogUpload value) {
		// 如果对象是只读的，抛出一个运行时错误
		if (this.isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}

		if (value == null) {
			LogUpload obj = getOptLogUpload();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}
	}

	/**
	 * Code 209 is one less than the child codes 210 to 215 registered in the constructor.
	 */
	public int getObjectType() {
		return 209;
	}

	/**
	 * Has no checks, so the validate() calls at the start of both export paths always pass for
	 * this node.
	 */
	public void validate() throws ValidationException {

	}

	/**
	 * Sends each parsed child to its typed setter according to its runtime class. A child that
	 * matches none of these classes is ignored without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

		if (sonObject instanceof ObsoleteItem) {
			// Obsolete item
			addObsoleteItem((ObsoleteItem) sonObject);
			// Each accepted child clears the clean flag, marking the node as changed since
			// parsing.
			setClean(false);
			return;
		}

		if (sonObject instanceof SystemLogSetting) {
			// The setters report read-only misuse with Error, which neither catch clause matches.
			// That Error therefore leaves this method as it is, rather than wrapped in
			// SAXException.
			try {
				setOptSystemLogSetting((SystemLogSetting) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof SecurityLogSetting) {
			try {
				setOptSecurityLogSetting((SecurityLogSetting) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof TrafficLogSetting) {
			try {
				setOptTrafficLogSetting((TrafficLogSetting) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof PacketLogSetting) {
			try {
				setOptPacketLogSetting((PacketLogSetting) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof BehaviorLogSetting) {
			try {
				setOptBehaviorLogSetting((BehaviorLogSetting) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

		if (sonObject instanceof LogUpload) {
			try {
				setOptLogUpload((LogUpload) sonObject);
				setClean(false);
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
			return;
		}

	}

	/**
	 * Text content inside a Log element is ignored, because all of its data comes from attributes
	 * and child elements.
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/**
	 * Any failure in readElement, checked or unchecked, reaches the SAX parser as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * The parent is marked first, then each child that its getter returns as non-null. Absent
	 * children are skipped.
	 */
	public void setReadonly() {
		super.setReadonly();
		if (this.getOptSystemLogSetting() != null) {
			getOptSystemLogSetting().setReadonly();
		}
		if (this.getOptSecurityLogSetting() != null) {
			getOptSecurityLogSetting().setReadonly();
		}
		if (this.getOptTrafficLogSetting() != null) {
			getOptTrafficLogSetting().setReadonly();
		}
		if (this.getOptPacketLogSetting() != null) {
			getOptPacketLogSetting().setReadonly();
		}
		if (this.getOptBehaviorLogSetting() != null) {
			getOptBehaviorLogSetting().setReadonly();
		}
		if (this.getOptLogUpload() != null) {
			getOptLogUpload().setReadonly();
		}

		// Obsolete items also become read-only, so nothing under this node stays writable.
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {

	}

	/**
	 * Builds each child from the first matching child element and attaches it through the typed
	 * setters. Obsolete items and this node's own attributes are read afterwards.
	 */
	public void importFromElement(Element element) throws ValidationException {

		if (!"Log".equals(element.getNodeName())) {
			throw new ValidationException("Log: can't import element(" + element.getNodeName() + ")!");
		}

		// SystemLogSetting
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SystemLogSetting");
		// Only the first matching element is used; any later elements with the same name are
		// ignored.
		if (v.size() > 0) {
			SystemLogSetting systemLogSettingObj = new SystemLogSetting();
			// The child is imported in full before it is attached. If its import throws, that
			// child is not attached, but children attached earlier in this method remain.
			systemLogSettingObj.importFromElement(v.get(0));
			setOptSystemLogSetting(systemLogSettingObj);
		}

		// SecurityLogSetting
		v = XMLHelper.getChildElementByName(element, "SecurityLogSetting");
		if (v.size() > 0) {
			SecurityLogSetting securityLogSettingObj = new SecurityLogSetting();
			securityLogSettingObj.importFromElement(v.get(0));
			setOptSecurityLogSetting(securityLogSettingObj);
		}

		// TrafficLogSetting
		v = XMLHelper.getChildElementByName(element, "TrafficLogSetting");
		if (v.size() > 0) {
			TrafficLogSetting trafficLogSettingObj = new TrafficLogSetting();
			trafficLogSettingObj.importFromElement(v.get(0));
			setOptTrafficLogSetting(trafficLogSettingObj);
		}

		// PacketLogSetting
		v = XMLHelper.getChildElementByName(element, "PacketLogSetting");
		if (v.size() > 0) {
			PacketLogSetting packetLogSettingObj = new PacketLogSetting();
			packetLogSettingObj.importFromElement(v.get(0));
			setOptPacketLogSetting(packetLogSettingObj);
		}

		// BehaviorLogSetting
		v = XMLHelper.getChildElementByName(element, "BehaviorLogSetting");
		if (v.size() > 0) {
			BehaviorLogSetting behaviorLogSettingObj = new BehaviorLogSetting();
			behaviorLogSettingObj.importFromElement(v.get(0));
			setOptBehaviorLogSetting(behaviorLogSettingObj);
		}

		// LogUpload
		v = XMLHelper.getChildElementByName(element, "LogUpload");
		if (v.size() > 0) {
			LogUpload logUploadObj = new LogUpload();
			logUploadObj.importFromElement(v.get(0));
			setOptLogUpload(logUploadObj);
		}

		// ==== Element ObsoleteItem ====
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);

			// DeletedI is required. If any ObsoleteItem element lacks it, the whole import fails,
			// although items added before it remain.
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("Log/ObsoleteItem/DeletedI: element is require!");
			}

			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long. For example, "12" gives 12, while "x" throws
					// NumberFormatException, which is reported as a ValidationException.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("Log/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		// The node's own attributes are read after all children and obsolete items have been
		// added.
		readElement(element);
		setClean(false);
	}

	/**
	 * Children are written in the order getChildren returns them, followed by one ObsoleteItem
	 * element per obsolete entry. The node's own attributes are applied last through
	 * updateElement.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();

		Element element = doc.createElement("Log");

		// sonObjs
		final Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		// output obsoleteItems
		for (int i = 0; i < this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is taken to mean unset, and the attribute is left out.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}

	/**
	 * Writes the XML without the Metadata element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Opens the start tag and adds NameSpace only when it is non-blank. The trailing space
			// is trimmed before writing, so the next write can be either ">" or "/>".
			StringBuffer strAttrs = new StringBuffer("<Log ");
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether ">" has been written, which decides whether the element ends with
			// "/>" or "</Log>". For example, with no children, no obsolete items and no metadata,
			// the output is <Log ... _v="..."/>.
			boolean closed = false;
			final Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Each child writes itself to the same stream through its own doSerialize, so the
			// output is nested without a buffer.
			if (cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;

				// sonObjs
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				// output obsoleteItems
				for (int i = 0; i < this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata can turn an otherwise empty element into an open one. With only metadata,
			// the output is <Log ...><Metadata .../></Log>.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name is written exactly as shown here. Owner is added only
					// when it is non-null.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</Log>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is kept in the ValidationException; the exception
			// itself is not attached as a cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
