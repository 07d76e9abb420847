/*
 * Wraps one buffer overrun application compatibility pack schema object so it can be shown as a
 * table row and moved to and from an XML file. exportFile builds a DOM with an
 * ApplicationCompatibility root carrying the pack name, version and hex last-modified time, and
 * adds one CompatibilityCode child per code. importFile reads that layout back into a new pack
 * with a freshly generated id. setAppliedStatus must be called before setValueAt edits column 0,
 * because that edit adds this object to, or removes it from, the OverflowObject it stores.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComCode;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPack;
import com.ralrora.scm.common.configobject.schema.BufferOverrunAppComPackContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;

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

/**
 * This class is logic object of buffer overrun application compatibility
 * pack. It defines the properties of one object.
 */
public class OverrunComPackObject extends AbstractUIObject implements TableRow {
    /**
     * Wrapped schema object; the getters and the export read straight from it, and getSchemaObj
     * hands out this same instance.
     */
    private BufferOverrunAppComPack _comPack = null;

    /**
     * Backs table column 0; only setAppliedStatus and setValueAt change it.
     */
    private boolean isApplied = false;

    /**
     * Stays null until setAppliedStatus runs; setValueAt on column 0 dereferences it.
     */
    private OverflowObject overflowObj;

    /**
     * Constructor.
     * @param comPack The xml object.
     */
    public OverrunComPackObject(BufferOverrunAppComPack comPack) {
        _comPack = comPack;
    }

    /**
     * Writes this pack and all its compatibility codes as xml to the given file.
     *
     * @param file assign the file.
     */
    public void exportFile(File file) throws ConsoleException {

        try {

            Document doc = XMLHelper.newDocument();
            Element root = doc.createElement("ApplicationCompatibility");

            String acpName = _comPack.getName();
            root.setAttribute("ACPName", acpName);

            String version = _comPack.getVersion();
            root.setAttribute("Version", version);

            Long lastModify = _comPack.getLastModifiedTime();
            // Timestamps are written as unprefixed hex, e.g. 255 becomes "ff", which importFile
            // parses back with radix 16.
            root.setAttribute("LastModifiedTime", Long.toHexString(lastModify
                    .longValue()));

            BufferOverrunAppComPackContent content = _comPack
                    .getBufferOverrunAppComPackContent();

            // With no content, the root is written with its attributes only and no
            // CompatibilityCode children.
            if (content != null) {

                List<BufferOverrunAppComCode> allCodes = content
                        .getBufferOverrunAppComCode();
                Iterator<BufferOverrunAppComCode> it = allCodes.iterator();
                while (it.hasNext()) {

                    BufferOverrunAppComCode code = it.next();

                    Element elemt = doc.createElement("CompatibilityCode");
                    // Every exported code is marked "1", so each code in a reimported pack comes
                    // back enabled.
                    elemt.setAttribute("Enable", "1");

                    String name = code.getName();
                    elemt.setAttribute("Name", name);

                    String revision = code.getVersion();
                    elemt.setAttribute("Revision", revision);

                    lastModify = code.getLastModifiedTime();
                    elemt.setAttribute("LastModifiedTime", Long
                            .toHexString(lastModify.longValue()));

                    String data = code.getContent();
                    // The code content becomes the element's text child, which importFile reads
                    // back through XMLHelper.getTextNode.
                    Node cdata = doc.createTextNode(data);
                    elemt.appendChild(cdata);

                    root.appendChild(elemt);
                }
            }

            doc.appendChild(root);

            OutputStream out = new BufferedOutputStream(new FileOutputStream(
                    file));

            // The finally block closes the stream even when serialization throws; flush runs first
            // so buffered bytes reach the file.
            try {

                XMLHelper.serialize(doc, out);
                out.flush();

            } finally {
                IOUtilities.closeOutputStream(out);
            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so its catch must come first;
            // both paths log the error and wrap the cause in a ConsoleException.
            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        } catch (IOException e) {

            LoggerUtilities.logException(e);
            throw new ConsoleException(e);
        }
    }

    /**
     * Import the xml file and convert it to
     * <code>OverrunComPackObject</code> object.
     *
     * @param file assign the file.
     * @return <code>OverrunComPackObject</code>
     */
    public static OverrunComPackObject importFile(File file)
            throws ConsoleException {

        InputStream in = null;
        BufferedInputStream bis = null;

        try {

            in = new FileInputStream(file);
            bis = new BufferedInputStream(in);

            Document doc = XMLHelper.parse(bis);

            Element elemt = doc.getDocumentElement();

            String tag = elemt.getNodeName();
            // A wrong root name raises ValidationException, which the catch below turns into a
            // VALIDATION_EXCEPTION ConsoleException.
            if (!tag.equals("ApplicationCompatibility")) {
                throw new ValidationException(
                        "Element Name should be \"ApplicationCompatibility\" instead of \""
                                + tag + "\"");
            }

            String acpName = elemt.getAttribute("ACPName");
            String version = elemt.getAttribute("Version");
            String lastModify = elemt.getAttribute("LastModifiedTime");

            BufferOverrunAppComPack newPack = new BufferOverrunAppComPack();

            // The pack gets a new GUID and does not take an id from the file, so importing the
            // same file twice yields two packs with different ids.
            GUIDGenerator guidData = new GUIDGenerator();
            String id = guidData.getGUIDString();

            newPack.setId(id);
            newPack.setName(acpName);
            newPack.setVersion(version);
            // A missing attribute makes getAttribute return an empty string, which parseLong
            // rejects with NumberFormatException; none of the catches below handle it, so it
            // reaches the caller as is.
            long time = Long.parseLong(lastModify, 16);
            newPack.setLastModifiedTime(time);
            // Creation time is the moment of import, while the last-modified time comes from the
            // file.
            newPack.setCreationTime(new Date().getTime());

            BufferOverrunAppComPackContent content = new BufferOverrunAppComPackContent();
            newPack.setBufferOverrunAppComPackContent(content);

            // getElementsByTagName matches descendants at any depth, in document order, not only
            // direct children of the root.
            NodeList list = elemt.getElementsByTagName("CompatibilityCode");
            int length = list.getLength();
            for (int i = 0; i < length; i++) {

                Node item = list.item(i);
                if (item.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                Element subElemt = (Element) item;

                String enable = subElemt.getAttribute("Enable");

                String name = subElemt.getAttribute("Name");
                String revision = subElemt.getAttribute("Revision");
                String lastModifyTime = subElemt
                        .getAttribute("LastModifiedTime");

                BufferOverrunAppComCode code = new BufferOverrunAppComCode();

                // Only an exact "0" disables a code; "1", any other value or a missing attribute
                // (empty string) enables it.
                if (enable.equals("0")) {
                    code.setOptEnable(Boolean.FALSE);
                } else {
                    code.setOptEnable(Boolean.TRUE);
                }

                code.setName(name);
                code.setVersion(revision);

                time = Long.parseLong(lastModifyTime, 16);

                code.setLastModifiedTime(time);

                Node childTextNode = XMLHelper.getTextNode(subElemt);
                // A code without a text child fails the whole import, and no pack is returned.
                if (childTextNode == null) {

                    throw new ValidationException(
                            "CompatibilityCode: content is require!");
                }
                String data = childTextNode.getNodeValue();
                code.setContent(data);

                content.addBufferOverrunAppComCode(code);
            }

            return new OverrunComPackObject(newPack);

        } catch (FileNotFoundException e) {

            LoggerUtilities.logException(e);
            // Each failure is logged and then rethrown as a ConsoleException built from an
            // ErrorCode and a number, without the caught exception being passed along.
            throw new ConsoleException(ErrorCode.FILE_NOT_FOUND, 134);
        } catch (IOException e) {

            LoggerUtilities.logException(e);
            throw new ConsoleException(ErrorCode.IO_EXCEPTION, 135);
        } catch (SAXException e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(ErrorCode.SAX_EXCEPTION, 136);
        } catch (ValidationException e) {
            LoggerUtilities.logException(e);
            throw new ConsoleException(ErrorCode.VALIDATION_EXCEPTION, 137);
        } finally {
            // Both streams are closed whatever the outcome; either can still be null if opening
            // the file failed.
            IOUtilities.closeInputStream(in);
            IOUtilities.closeInputStream(bis);
        }
    }

    @Override
    public Object getValueAt(int index) {
        // Column 0 is the applied flag, 1 the pack name and 2 its version; any other index yields
        // an empty string.
        switch (index) {
        case 0:
            return this.isApplied ? Boolean.TRUE : Boolean.FALSE;
        case 1:
            return _comPack.getName();
        case 2:
            return _comPack.getVersion();
        }
        return "";
    }

    @Override
    public Class<?> getValueTypeAt(int index) {
        // Column types match getValueAt; unknown indexes report String, in line with its
        // empty-string fallback.
        switch (index) {
        case 0:
            return Boolean.class;
        case 1:
            return String.class;
        case 2:
            return String.class;
        }
        return String.class;
    }

    /**
     * Column 0 toggles the applied status and adds this pack to or removes
     * it from the held <code>OverflowObject</code>.
     */
    @Override
    public void setValueAt(Object value, int index) {
        // Only column 0 is editable; edits to other indexes are ignored. The value must be a
        // Boolean, or the cast throws.
        if (index == 0) {
            Boolean applied = (Boolean) value;
            this.isApplied = applied.booleanValue();

            // Keeps the OverflowObject's set of packs in step with the checkbox state.
            if (isApplied) {
                overflowObj.addComPack(this);
            } else {
                overflowObj.deleteComPack(this);
            }
        }
    }

    /**
     * Get the id of this xml object.
     * @return the id.
     */
    public String getId() {
        return _comPack.getId();
    }

    /**
     * Define the applied status for this object and hold the <code>OverflowObject</code>.
     * @param applied applied or not
     * @param overflowObj The outer overflow object
     */
    public void setAppliedStatus(boolean applied, OverflowObject overflowObj) {

        // Only records the state; unlike setValueAt, it does not add this object to or remove it
        // from overflowObj.
        this.overflowObj = overflowObj;
        this.isApplied = applied;
    }

    public String getName() {
        return _comPack.getName();
    }

    /**
     * Returns the wrapped instance itself, so changes made through it show up in this object and
     * in any later export.
     */
    public BufferOverrunAppComPack getSchemaObj() {
        return _comPack;
    }
}
