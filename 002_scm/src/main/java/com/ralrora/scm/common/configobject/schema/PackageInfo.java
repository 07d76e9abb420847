/*
 * Holds one PackageInfo element as in-memory fields: required and optional attributes as nullable
 * boxed values, plus three child groups (ObjReference, at most one PackageLuInfo, PackageLuFile)
 * kept in the inherited children map. Data comes in either during SAX parsing, where
 * initByAttributes fills the attributes and placeSonObject attaches each parsed child, or from a
 * DOM Element through importFromElement. Data goes out as a DOM Element through exportToElement,
 * or as UTF-8 XML bytes written straight to a stream through doSerialize. Both output paths call
 * validate first, so a missing required attribute stops output with a ValidationException. Setters
 * and add methods refuse changes once the object is readonly, and setReadonly passes that flag
 * down to every child and obsolete item.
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
 * The PackageInfo class is for the element: "PackageInfo" in the schema files.
 * 
 */
public class PackageInfo extends ConfigObject {
    private static final long serialVersionUID = 0x1L;

    // all attributes
    private Integer type;
    /**
     * Each attribute field here, Type above included, is a boxed type or String so that null can
     * mean the attribute is absent. validate requires Type, Version, Size, CreationTime,
     * LastModifiedTime and Checksum to be non-null. The rest stay null unless set or read from
     * XML, and null fields are left out of both output forms.
     */
    private String version;
    private Long size;
    private Long unZippedSize;
    private Long pkgSizeWithoutDefs;
    /**
     * Timestamps are plain Long values parsed with Long.valueOf and written back with toString.
     * Nothing here converts or checks their unit.
     */
    private Long creationTime;
    private Long lastModifiedTime;
    private String lanuage;
    private String checksum;
    private String platformType;
    private String productBuildNum;
    /**
     * This field has three states: null when the attribute is absent, true only when the XML value
     * is exactly "1", and false for any other present value. On output it is written as "1" or
     * "0".
     */
    private Boolean securityFixPackage;
    private String packageName;
    private String releaseNotesUrl;

    /** construct with init. */
    public PackageInfo() {
        // Delegates with needInit set to true, so init() runs before the child groups are created.
        this(true);
    }

    /** construct with/without init */
    public PackageInfo(boolean needInit) {
        // nameSpace is written as the NameSpace attribute by doSerialize whenever it is non-blank.
        // It is set to "schema" here, so that attribute appears unless the field is reassigned
        // later.
        this.nameSpace = "schema";
        if (needInit) {
            // init() runs only when requested. The child groups below are created on both paths,
            // so the child accessors never find a missing group in the map.
            this.init();
        }
        // init all son-objects: ObjReference (multi), PackageLuInfo (optional), PackageLuFile (multi)
        children.put(3, new ChildGroup(0, Integer.MAX_VALUE));
        children.put(173, new ChildGroup(0, 1));
        children.put(174, new ChildGroup(0, Integer.MAX_VALUE));
    }

    /** get object type-name */
    public String getObjectTypeName() {
        // Matches the element name that importFromElement requires and that both output paths
        // write.
        return "PackageInfo";
    }

    // ///////////////////////////////////////////////////////////////////////////////////////
    // operations for attributes

    /** get the attribute value for Type. */
    public Integer getType() {
        return type;
    }

    /** set the attribute value for Type. */
    public void setType(Integer value) {
        // Every setter and add method in this class repeats this guard. It throws java.lang.Error,
        // not an Exception, so code that catches only Exception will not catch a write to a
        // readonly object.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The object is marked dirty before the assignment, and this happens even when the new
        // value equals the old one or is null.
        this.setDirty();
        type = value;
    }

    /** get the attribute value for Version. */
    public String getVersion() {
        return version;
    }

    /** set the attribute value for Version. */
    public void setVersion(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        version = value;
    }

    /** get the attribute value for Size. */
    public Long getSize() {
        return size;
    }

    /** set the attribute value for Size. */
    public void setSize(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        size = value;
    }

    /**
     * get the (optional) attribute value for UnZippedSize. If the attribute is existed, return the value of it in the schema file; otherwise return null.
     */
    public Long getOptUnZippedSize() {
        // No default is applied: a missing attribute gives null here, even where a getDef method
        // exists.
        return unZippedSize;
    }

    /** set the (optional) attribute value for UnZippedSize. */
    public void setOptUnZippedSize(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        unZippedSize = value;
    }

    /**
     * get the (optional) attribute value for PkgSizeWithoutDefs. If the attribute is existed, return the value of it in the schema file; otherwise return null.
     */
    public Long getOptPkgSizeWithoutDefs() {
        return pkgSizeWithoutDefs;
    }

    /** set the (optional) attribute value for PkgSizeWithoutDefs. */
    public void setOptPkgSizeWithoutDefs(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        pkgSizeWithoutDefs = value;
    }

    /** get the attribute value for CreationTime. */
    public Long getCreationTime() {
        return creationTime;
    }

    /** set the attribute value for CreationTime. */
    public void setCreationTime(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        creationTime = value;
    }

    /** get the attribute value for LastModifiedTime. */
    public Long getLastModifiedTime() {
        return lastModifiedTime;
    }

    /** set the attribute value for LastModifiedTime. */
    public void setLastModifiedTime(Long value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        lastModifiedTime = value;
    }

    /**
     * get the (optional) attribute value for Lanuage. If the attribute is existed, return the value of it in the schema file; otherwise return null.
     */
    public String getOptLanuage() {
        return lanuage;
    }

    /** set the (optional) attribute value for Lanuage. */
    public void setOptLanuage(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        lanuage = value;
    }

    /** get the attribute value for Checksum. */
    public String getChecksum() {
        return checksum;
    }

    /** set the attribute value for Checksum. */
    public void setChecksum(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        checksum = value;
    }

    /** get the default value for PlatformType. */
    public String getDefPlatformType() {
        // This is only a constant. getOptPlatformType does not fall back to it, and neither output
        // path writes it, so a caller that wants a value must use this when the optional getter
        // returns null.
        return "WIN32BIT";
    }

    /**
     * get the (optional) attribute value for PlatformType. If the attribute is existed, return the value of it in the schema file; otherwise return null.
     */
    public String getOptPlatformType() {
        // Returns null when the attribute was absent. Combine it with getDefPlatformType if a
        // value is always needed.
        return platformType;
    }

    /** set the (optional) attribute value for PlatformType. */
    public void setOptPlatformType(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        platformType = value;
    }

    /** get the (optional) attribute value for ProductBuildNum, or null. */
    public String getOptProductBuildNum() {
        return productBuildNum;
    }

    /** set the (optional) attribute value for ProductBuildNum. */
    public void setOptProductBuildNum(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        productBuildNum = value;
    }

    /** get the (optional) attribute value for SecurityFixPackage, or null. */
    public Boolean getOptSecurityFixPackage() {
        // May return null, so unboxing it directly with an if test throws NullPointerException
        // when the attribute is absent.
        return securityFixPackage;
    }

    /** set the (optional) attribute value for SecurityFixPackage. */
    public void setOptSecurityFixPackage(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        securityFixPackage = value;
    }

    /** get the default value for PackageName. */
    public String getDefPackageName() {
        // Like getDefPlatformType, this constant is never applied automatically to the packageName
        // field or written out.
        return "Symantec AntiVirus.msi";
    }

    /**
     * get the (optional) attribute value for PackageName. If the attribute is existed, return the value of it in the schema file; otherwise return null.
     */
    public String getOptPackageName() {
        return packageName;
    }

    /** set the (optional) attribute value for PackageName. */
    public void setOptPackageName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        packageName = value;
    }

    /**
     * get the (optional) attribute value for ReleaseNotesUrl. If the attribute is existed, return the value of it in the schema file; otherwise return null.
     */
    public String getOptReleaseNotesUrl() {
        return releaseNotesUrl;
    }

    /** set the (optional) attribute value for ReleaseNotesUrl. */
    public void setOptReleaseNotesUrl(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        releaseNotesUrl = value;
    }

    // //////////////////////////////////////////////////////////////////////////////
    // son-objects

    /** add the son-object: ObjReference. (multi) */
    public void addObjReference(ObjReference value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // The readonly guard is the only step added here. Adding the child is done by the
        // inherited addChild.
        this.addChild(value);
    }

    /** add the son-object: ObjReference. */
    public void addObjReference(int index, ObjReference value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Inserts at the given position within the child list through the inherited addChild(int,
        // …), after the same readonly guard.
        this.addChild(index, value);
    }

    /** get all the son-objects: ObjReference. (multi) */
    public Vector<ObjReference> getObjReference() {
        // Builds a new Vector on each call. Adding or removing entries in it does not change the
        // children of this object, but the ObjReference elements are the same objects, so changing
        // one of them does change this object.
        Vector<ObjReference> v = new Vector<ObjReference>();
        ChildGroup son = children.get(3);

        for (Transportable child : son) {
            // The cast assumes group 3 holds only ObjReference objects; any other type there would
            // raise ClassCastException.
            v.add((ObjReference) child);
        }

        return v;
    }

    /** get the son-objects count: ObjReference. (multi) */
    public int getObjReferenceCount() {
        ChildGroup son = children.get(3);
        // Reads the size of group 3 directly, with no copy.
        return son.size();
    }

    /** get the son-object: ObjReference, by an index. */
    public ObjReference getObjReference(int index) {
        ChildGroup son = children.get(3);
        // The index counts positions within group 3 only, not across all children.
        return (ObjReference) son.get(index);
    }

    /** get ObjReference by type */
    public ObjReference getObjReferenceByType(String type) {
        // A null type returns null before the loop, so type.equals is never called on null.
        if (type == null) {
            return null;
        }
        ChildGroup son = children.get(3);
        for (int i = 0; i < son.size(); i++) {
            ObjReference r = (ObjReference) son.get(i);
            // Returns the first match in group order. With two references of target type "X", only
            // the one at the lower index can be found this way; use getObjReference(int) to reach
            // the others.
            if (type.equals(r.getTargetType())) {
                return r;
            }
        }
        return null;
    }

    /** get ObjReference by type and name */
    public ObjReference getObjReferenceByTypeAndName(String type, String name) {
        // Either argument being null gives null, so a reference cannot be looked up by type alone
        // through this method.
        if (type == null || name == null) {
            return null;
        }
        ChildGroup son = children.get(3);
        for (int i = 0; i < son.size(); i++) {
            ObjReference r = (ObjReference) son.get(i);
            // Both comparisons use String.equals, so they are case-sensitive, and a reference
            // whose target type or name is null never matches.
            if (type.equals(r.getTargetType()) && name.equals(r.getName())) {
                return r;
            }
        }
        return null;
    }

    /** set the son-object: ObjReference, by an index. */
    public void setObjReference(int index, ObjReference value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Replaces by position using the inherited setChild, after the readonly guard.
        this.setChild(index, value);
    }

    /** remove the son-object: ObjReference. (multi) */
    public void removeObjReference(ObjReference value) {
        this.removeChild(value);
    }

    /** get the optional son-object: PackageLuInfo. If the object is existed, return it; otherwise return null. */
    public PackageLuInfo getOptPackageLuInfo() {
        ChildGroup son = children.get(173);
        // Only element 0 of group 173 is ever returned, and an empty group gives null.
        if (son.size() > 0) {
            return (PackageLuInfo) son.get(0);
        } else {
            return null;
        }
    }

    /** set the optional son-object: PackageLuInfo. */
    public void setOptPackageLuInfo(PackageLuInfo value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null is how the optional child is cleared. When no PackageLuInfo is present, a
        // null argument does nothing.
        if (value == null) {
            PackageLuInfo obj = this.getOptPackageLuInfo();
            if (obj != null) {
                this.removeChild(obj);
            }
        } else {
            // A non-null value goes to the inherited single-argument setChild, with no index.
            this.setChild(value);
        }
    }

    /** add the son-object: PackageLuFile. (multi) */
    public void addPackageLuFile(PackageLuFile value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Same pattern as addObjReference, but for the PackageLuFile group.
        this.addChild(value);
    }

    /** add the son-object: PackageLuFile. */
    public void addPackageLuFile(int index, PackageLuFile value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /** get all the son-objects: PackageLuFile. (multi) */
    public Vector<PackageLuFile> getPackageLuFile() {
        // Returns a new Vector holding the same PackageLuFile objects as group 174, in group
        // order.
        Vector<PackageLuFile> v = new Vector<PackageLuFile>();
        ChildGroup son = children.get(174);

        for (Transportable child : son) {
            v.add((PackageLuFile) child);
        }

        return v;
    }

    /** get the son-objects count: PackageLuFile. (multi) */
    public int getPackageLuFileCount() {
        ChildGroup son = children.get(174);
        return son.size();
    }

    /** get the son-object: PackageLuFile, by an index. */
    public PackageLuFile getPackageLuFile(int index) {
        ChildGroup son = children.get(174);
        // The index counts positions within group 174 only.
        return (PackageLuFile) son.get(index);
    }

    /** set the son-object: PackageLuFile, by an index. */
    public void setPackageLuFile(int index, PackageLuFile value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Replaces by position within the PackageLuFile children, after the readonly guard.
        this.setChild(index, value);
    }

    /** remove the son-object: PackageLuFile. (multi) */
    public void removePackageLuFile(PackageLuFile value) {
        this.removeChild(value);
    }

    // //////////////////////////////////////////////////////////////////////////////
    // methods for Transportable implemention

    /** get the (unique-id)object-type of this object, and the type is an integer. */
    public int getObjectType() {
        // A constant type id returned for every PackageInfo instance, whatever its contents.
        return 172;
    }

    /**
     * do the validation for the attributes/son-objects.
     */
    public void validate() throws ValidationException {
        // validate all required attributes
        if (type == null) {
            // Required attributes are checked in a fixed order, and the first null one is
            // reported. If both Version and Size are null, the message names Version. Children are
            // not checked here.
            throw new ValidationException("PackageInfo/Type: attribute is required!");
        }
        if (version == null) {
            throw new ValidationException("PackageInfo/Version: attribute is required!");
        }
        if (size == null) {
            throw new ValidationException("PackageInfo/Size: attribute is required!");
        }
        if (creationTime == null) {
            throw new ValidationException("PackageInfo/CreationTime: attribute is required!");
        }
        if (lastModifiedTime == null) {
            throw new ValidationException("PackageInfo/LastModifiedTime: attribute is required!");
        }
        if (checksum == null) {
            throw new ValidationException("PackageInfo/Checksum: attribute is required!");
        }

    }

    // ///////////////////////////////////////////////////////////////////////
    // methods for the SAX process

    /**
     * place a son-object to current object. It should be called only in the SAX process!
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // ObsoleteItem children go to the separate obsolete-item list, not the children groups.
        // They are counted by getObsoleteItemCount and not by any of the child getters.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            this.setClean(false);
            return;
        }

        if (sonObject instanceof ObjReference) {
            // Parse-time add failures are wrapped as SAXException. A readonly object raises Error,
            // which neither catch clause matches, so that Error passes through unwrapped.
            try {
                this.addObjReference((ObjReference) sonObject);
                // setClean(false) runs only after a successful placement, so a failed add leaves
                // the clean state untouched.
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof PackageLuInfo) {
            try {
                // A second PackageLuInfo in the parsed input goes through setOptPackageLuInfo
                // again, and from there to the inherited setChild.
                this.setOptPackageLuInfo((PackageLuInfo) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
        if (sonObject instanceof PackageLuFile) {
            try {
                this.addPackageLuFile((PackageLuFile) sonObject);
                this.setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            // A son object of any type not tested above falls through and is dropped without an
            // error.
            return;
        }
    }

    /**
     * set the text content of the current object. It should be called only in the SAX process!
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    /**
     * init the object by the attributes in schema file. It should be called only in the SAX process!
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        // Values are assigned straight to the fields, not through the setters, so there is no
        // readonly check and no setDirty here. If parsing fails partway, the fields assigned
        // before the failure keep their new values.
        try {
            String value;

            // all attributes
            value = attris.getValue("Type");
            if (value == null) {
                throw new ValidationException("PackageInfo/Type: attribute is required!");
            } else {
                try {
                    // Integer.valueOf rejects text such as "abc" or "3000000000" (too large for an
                    // int). The resulting ValidationException includes the raw value and is turned
                    // into a SAXException by the outer catch.
                    this.type = Integer.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PackageInfo/Type: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PackageInfo/Type: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("Version");
            if (value == null) {
                throw new ValidationException("PackageInfo/Version: attribute is required!");
            } else {
                this.version = value;
            }
            value = attris.getValue("Size");
            if (value == null) {
                throw new ValidationException("PackageInfo/Size: attribute is required!");
            } else {
                try {
                    this.size = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PackageInfo/Size: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PackageInfo/Size: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // optional attribute
            value = attris.getValue("UnZippedSize");
            // For an absent optional attribute the field is left as it was, not reset to null.
            if (value != null) {
                try {
                    this.unZippedSize = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PackageInfo/UnZippedSize: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PackageInfo/UnZippedSize: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // optional attribute
            value = attris.getValue("PkgSizeWithoutDefs");
            if (value != null) {
                try {
                    this.pkgSizeWithoutDefs = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PackageInfo/PkgSizeWithoutDefs: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PackageInfo/PkgSizeWithoutDefs: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("CreationTime");
            if (value == null) {
                throw new ValidationException("PackageInfo/CreationTime: attribute is required!");
            } else {
                try {
                    this.creationTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PackageInfo/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PackageInfo/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            value = attris.getValue("LastModifiedTime");
            if (value == null) {
                throw new ValidationException("PackageInfo/LastModifiedTime: attribute is required!");
            } else {
                try {
                    this.lastModifiedTime = Long.valueOf(value);
                } catch (RuntimeException e) {
                    throw new ValidationException("PackageInfo/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
                } catch (Exception e) {
                    throw new ValidationException("PackageInfo/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
                }
            }
            // optional attribute
            value = attris.getValue("Lanuage");
            if (value != null) {
                this.lanuage = value;
            }
            value = attris.getValue("Checksum");
            if (value == null) {
                throw new ValidationException("PackageInfo/Checksum: attribute is required!");
            } else {
                this.checksum = value;
            }
            // optional attribute
            value = attris.getValue("PlatformType");
            if (value != null) {
                this.platformType = value;
            }
            // optional attribute
            value = attris.getValue("ProductBuildNum");
            if (value != null) {
                this.productBuildNum = value;
            }
            // optional attribute
            value = attris.getValue("SecurityFixPackage");
            if (value != null) {
                // Only the exact string "1" gives true; "true", "0" and "yes" all give false.
                this.securityFixPackage = "1".equals(value);
            }
            // optional attribute
            value = attris.getValue("PackageName");
            if (value != null) {
                this.packageName = value;
            }
            // optional attribute
            value = attris.getValue("ReleaseNotesUrl");
            if (value != null) {
                this.releaseNotesUrl = value;
            }

            // readElement, which is inherited, runs only after every required attribute has been
            // found and parsed.
            this.readElement(attris);
        } catch (RuntimeException e) {
            // Every failure, including the ValidationExceptions thrown above, leaves this method
            // as a SAXException with the original as its cause.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /** set this object and all its son-objects readonly. */
    public void setReadonly() {
        // Marks this object first, then walks each child group and the obsolete items, so the
        // whole subtree becomes readonly.
        super.setReadonly();
        // set son-object: ObjReference. (multi)
        int objCnt = this.getObjReferenceCount();
        for (int i = 0; i < objCnt; i++) {
            this.getObjReference(i).setReadonly();
        }
        // set the optional son-object: PackageLuInfo.
        if (this.getOptPackageLuInfo() != null) {
            // getOptPackageLuInfo is called twice, which reads element 0 of group 173 both times.
            this.getOptPackageLuInfo().setReadonly();
        }
        // set son-object: PackageLuFile. (multi)
        objCnt = this.getPackageLuFileCount();
        for (int i = 0; i < objCnt; i++) {
            this.getPackageLuFile(i).setReadonly();
        }
        // meanwhile, we set readonly for all ObsoluteItem
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            // The loop reads getObsoleteItemCount again on each pass rather than caching it.
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /** check the integrity of attributes and son-objects. Throwing common SAX(Parsing) Exception */
    public void checkIntegrity() throws SAXException {
    }

    /**
     * import the data in an input element to current object: attributes and son-objects.
     * 
     * @param element
     *            Element
     */
    public void importFromElement(Element element) throws ValidationException {
        // getNodeName includes any namespace prefix, so the match is exact and case-sensitive, and
        // a prefixed name does not match.
        if (!"PackageInfo".equals(element.getNodeName())) {
            throw new ValidationException("PackageInfo: can't import element(" + element.getNodeName() + ")!");
        }

        String value;
        // all attributes
        value = XMLHelper.getAttribute(element, "Type");
        if (value == null) {
            throw new ValidationException("PackageInfo/Type: attribute is required!");
        } else {
            try {
                // Parsing and error messages follow initByAttributes, but failures here are thrown
                // as ValidationException directly instead of SAXException.
                this.type = Integer.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("PackageInfo/Type: invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("PackageInfo/Type: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "Version");
        if (value == null) {
            throw new ValidationException("PackageInfo/Version: attribute is required!");
        } else {
            this.version = value;
        }
        value = XMLHelper.getAttribute(element, "Size");
        if (value == null) {
            throw new ValidationException("PackageInfo/Size: attribute is required!");
        } else {
            try {
                this.size = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("PackageInfo/Size: invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("PackageInfo/Size: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // optional attribute
        value = XMLHelper.getAttribute(element, "UnZippedSize");
        // The optional numeric attributes catch only Exception. This has the same effect, because
        // NumberFormatException is one.
        if (value != null) {
            try {
                this.unZippedSize = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("PackageInfo/UnZippedSize: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // optional attribute
        value = XMLHelper.getAttribute(element, "PkgSizeWithoutDefs");
        if (value != null) {
            try {
                this.pkgSizeWithoutDefs = Long.valueOf(value);
            } catch (Exception e) {
                throw new ValidationException("PackageInfo/PkgSizeWithoutDefs: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "CreationTime");
        if (value == null) {
            throw new ValidationException("PackageInfo/CreationTime: attribute is required!");
        } else {
            try {
                this.creationTime = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("PackageInfo/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("PackageInfo/CreationTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        value = XMLHelper.getAttribute(element, "LastModifiedTime");
        if (value == null) {
            throw new ValidationException("PackageInfo/LastModifiedTime: attribute is required!");
        } else {
            try {
                this.lastModifiedTime = Long.valueOf(value);
            } catch (RuntimeException e) {
                throw new ValidationException("PackageInfo/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
            } catch (Exception e) {
                throw new ValidationException("PackageInfo/LastModifiedTime: invalid attribute value:" + value + "! " + e.getMessage());
            }
        }
        // optional attribute
        value = XMLHelper.getAttribute(element, "Lanuage");
        if (value != null) {
            this.lanuage = value;
        }
        value = XMLHelper.getAttribute(element, "Checksum");
        if (value == null) {
            throw new ValidationException("PackageInfo/Checksum: attribute is required!");
        } else {
            this.checksum = value;
        }
        // optional attribute
        value = XMLHelper.getAttribute(element, "PlatformType");
        if (value != null) {
            this.platformType = value;
        }
        // optional attribute
        value = XMLHelper.getAttribute(element, "ProductBuildNum");
        if (value != null) {
            this.productBuildNum = value;
        }
        // optional attribute
        value = XMLHelper.getAttribute(element, "SecurityFixPackage");
        if (value != null) {
            // Same "1"-only rule as in initByAttributes.
            this.securityFixPackage = "1".equals(value);
        }
        // optional attribute
        value = XMLHelper.getAttribute(element, "PackageName");
        if (value != null) {
            this.packageName = value;
        }
        // optional attribute
        value = XMLHelper.getAttribute(element, "ReleaseNotesUrl");
        if (value != null) {
            this.releaseNotesUrl = value;
        }

        // import all son-objects (multi)
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "ObjReference");

        // Each child element is imported into a new ObjReference and appended. Existing children
        // are not cleared first, so importing twice into the same object duplicates them.
        for (int i = 0; i < v.size(); i++) {
            ObjReference objReferenceObj = new ObjReference();
            objReferenceObj.importFromElement(v.get(i));
            this.addObjReference(objReferenceObj);
        }

        // import all son-objects (optional)
        v = XMLHelper.getChildElementByName(element, "PackageLuInfo");
        // Only the first PackageLuInfo element is imported; any others are ignored.
        if (v.size() > 0) {
            PackageLuInfo packageLuInfoObj = new PackageLuInfo();
            packageLuInfoObj.importFromElement(v.get(0));
            this.setOptPackageLuInfo(packageLuInfoObj);
        }

        // import all son-objects (multi)
        v = XMLHelper.getChildElementByName(element, "PackageLuFile");

        for (int i = 0; i < v.size(); i++) {
            PackageLuFile packageLuFileObj = new PackageLuFile();
            // Same append-only behaviour as the ObjReference loop, applied to PackageLuFile.
            packageLuFileObj.importFromElement(v.get(i));
            this.addPackageLuFile(packageLuFileObj);
        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            // DeletedI is required on every ObsoleteItem, and one missing value aborts the import
            // after the earlier items have already been added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("PackageInfo/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    // DeletedT is optional. Long.parseLong failures such as "12a" become a
                    // ValidationException, and an absent value leaves the item's default in place.
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("PackageInfo/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }

        // The inherited readElement runs after all attributes, children and obsolete items have
        // been read.
        this.readElement(element);

        // The object is marked not clean after the import completes, which matches what
        // placeSonObject does for parsed children.
        this.setClean(false);
    }

    /**
     * export the data in current object into an output xml element : attributes and son-objects.
     * 
     * @param doc
     *            Document
     * 
     * @return Element
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs before any output is built, so an element missing a required attribute is
        // never created.
        this.validate();

        Element element = doc.createElement("PackageInfo");

        if (type != null) {
            // Numeric values are written with toString, so parsing the output with Integer.valueOf
            // or Long.valueOf gives the same number back.
            element.setAttribute("Type", type.toString());
        }
        if (version != null) {
            element.setAttribute("Version", version);
        }
        if (size != null) {
            element.setAttribute("Size", size.toString());
        }
        if (unZippedSize != null) {
            element.setAttribute("UnZippedSize", unZippedSize.toString());
        }
        if (pkgSizeWithoutDefs != null) {
            element.setAttribute("PkgSizeWithoutDefs", pkgSizeWithoutDefs.toString());
        }
        if (creationTime != null) {
            element.setAttribute("CreationTime", creationTime.toString());
        }
        if (lastModifiedTime != null) {
            element.setAttribute("LastModifiedTime", lastModifiedTime.toString());
        }
        if (lanuage != null) {
            element.setAttribute("Lanuage", lanuage);
        }
        if (checksum != null) {
            element.setAttribute("Checksum", checksum);
        }
        if (platformType != null) {
            element.setAttribute("PlatformType", platformType);
        }
        if (productBuildNum != null) {
            element.setAttribute("ProductBuildNum", productBuildNum);
        }
        if (securityFixPackage != null) {
            // Written as "1" or "0", which import and parsing map back to true and false.
            element.setAttribute("SecurityFixPackage", securityFixPackage.booleanValue() ? "1" : "0");
        }
        if (packageName != null) {
            element.setAttribute("PackageName", packageName);
        }
        if (releaseNotesUrl != null) {
            element.setAttribute("ReleaseNotesUrl", releaseNotesUrl);
        }

        // The children are exported in the order getChildren returns them, and then the obsolete
        // items follow.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 means none was set, and the attribute is then left out. On import,
            // an absent DeletedT is left unset.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }

        // The inherited updateElement gets the finished element as its last step, after all
        // attributes and children are in place.
        this.updateElement(element);

        return element;
    }

    /**
     * serialize current object (attributes and son-objects) into an output stream, without the metadata.
     * 
     * @param os_for_xml_generating
     *            OutputStream
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Uses the default of no metadata. Children are always serialized this way from the
        // two-argument overload below.
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * serialize current object (attributes and son-objects) into an output stream.
     * 
     * @param os_for_xml_generating
     *            OutputStream
     * @param appendMetadata
     *            boolean : if true, the metadata will be serialized;
     * @throws ValidationException
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();

            // Builds the opening tag without its closing '>' so the choice between '>' and "/>"
            // can wait until it is known whether any content follows.
            StringBuffer strAttrs = new StringBuffer("<PackageInfo ");

            // all attributes
            if (type != null) {
                // Numeric values are appended as is. String values go through
                // AbstractSchema.checkXMLContent before they are placed inside quotes.
                strAttrs.append("Type=\"").append(type.toString()).append("\" ");
            }
            if (version != null) {
                strAttrs.append("Version=\"").append(AbstractSchema.checkXMLContent(version)).append("\" ");
            }
            if (size != null) {
                strAttrs.append("Size=\"").append(size.toString()).append("\" ");
            }
            // optional
            if (unZippedSize != null) {
                strAttrs.append("UnZippedSize=\"").append(unZippedSize.toString()).append("\" ");
            }
            // optional
            if (pkgSizeWithoutDefs != null) {
                strAttrs.append("PkgSizeWithoutDefs=\"").append(pkgSizeWithoutDefs.toString()).append("\" ");
            }
            if (creationTime != null) {
                strAttrs.append("CreationTime=\"").append(creationTime.toString()).append("\" ");
            }
            if (lastModifiedTime != null) {
                strAttrs.append("LastModifiedTime=\"").append(lastModifiedTime.toString()).append("\" ");
            }
            // optional
            if (lanuage != null) {
                strAttrs.append("Lanuage=\"").append(AbstractSchema.checkXMLContent(lanuage)).append("\" ");
            }
            if (checksum != null) {
                strAttrs.append("Checksum=\"").append(AbstractSchema.checkXMLContent(checksum)).append("\" ");
            }
            // optional
            if (platformType != null) {
                strAttrs.append("PlatformType=\"").append(AbstractSchema.checkXMLContent(platformType)).append("\" ");
            }
            if (productBuildNum != null) {
                strAttrs.append("ProductBuildNum=\"").append(AbstractSchema.checkXMLContent(productBuildNum)).append("\" ");
            }
            if (securityFixPackage != null) {
                // The quotes are part of the literals here, so the output is
                // SecurityFixPackage="1" or SecurityFixPackage="0".
                strAttrs.append("SecurityFixPackage=").append(securityFixPackage.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            // optional
            if (packageName != null) {
                strAttrs.append("PackageName=\"").append(AbstractSchema.checkXMLContent(packageName)).append("\" ");
            }
            // optional
            if (releaseNotesUrl != null) {
                strAttrs.append("ReleaseNotesUrl=\"").append(AbstractSchema.checkXMLContent(releaseNotesUrl)).append("\" ");
            }

            // write the NameSpace if it is set
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                // The nameSpace value is appended without checkXMLContent.
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }

            // all attributes from Transportable interface
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            // Each attribute appended above ends with a space, and trim removes the final one. For
            // example, "<PackageInfo Type=\"1\" _v=\"2\" " is written as "<PackageInfo Type=\"1\"
            // _v=\"2\"".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The tag is opened with '>' only when there are children or obsolete items to write.
            // The closed flag records whether that happened.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write((int) '>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Children use their one-argument doSerialize, so metadata is written only for
                    // this element and never for its children.
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }

            // The metadata element comes after the children and obsolete items. If the tag is
            // still open at this point, '>' is written first.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (metadata != null) {
                    // append Metadata
                    if (!closed) {
                        os_for_xml_generating.write((int) '>');
                        closed = true;
                    }

                    // The attribute name "ChechSum" is written as is, and the checksum and owner
                    // values are not escaped.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");

                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // With no children, no obsolete items and no metadata written, the element ends as an
            // empty tag like "<PackageInfo ... />". Otherwise a closing tag is written.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</PackageInfo>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept. Any bytes already written stay in the stream.
            throw new ValidationException(e.getMessage());
        }
    }

}
