/*
 * Holds the Mac scan general settings as a schema object: four optional Boolean flags, one
 * optional two-valued display mode, and at most one CompressedFiles and one APActions child kept
 * in keyed child groups. Values come in from SAX parsing through initByAttributes and
 * placeSonObject, or from a DOM element through importFromElement. They go out through
 * exportToElement, or through doSerialize, which writes UTF-8 XML bytes directly to a stream.
 * Booleans travel as "1"/"0" and the display mode as its constant name, converted by the ...Value
 * accessors. Each setOpt method throws Error once the object is readonly, and setReadonly passes
 * that state down to any present child.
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

/**
 *
 * <p>Description: Mac scan general configuration. </p>
 *
 */
public class MacGeneralScanSettings
    extends AbstractSchema
{
  /**
   * The only two values getOptScanResultsDisplayValue can turn into a name; any other integer
   * stored in scanResultsDisplay makes that conversion, and so both export paths, throw
   * ValidationException.
   */
  public static final Integer SHOW_ONLY_WHEN_INFECTED_FILES_FOUND = 0;
  public static final Integer SHOW_ALL_SCHEDULED_SCAN_RESULTS = 1;

  private static final long serialVersionUID = 1L;

  public MacGeneralScanSettings()
  {
    // doSerialize writes this inherited value as a NameSpace attribute when it is not blank;
    // exportToElement does not write it.
    nameSpace = "agent";
    // The getters for CompressedFiles (key 327859) and APActions (key 327851) call size() on
    // children.get(key) without a null check, so both groups must be registered here before any
    // getter runs.
    children.put(327859,
                 new ChildGroup(0, 1));
    children.put(327851,
                 new ChildGroup(0, 1));
  }

  /**
   * Null means unset: the attribute is then left out of both exports, and the getDef value is not
   * substituted by this class.
   */
  private Boolean allowScanSnooze;
  private Boolean allowScanCancel;
  private Boolean autoRepairInfectedFiles;
  private Boolean quarantineUnrepairableFiles;
  /**
   * Holds 0, 1 or null; setOptScanResultsDisplay stores any Integer unchecked, so a value such as
   * 5 is only rejected later, when it is converted to a name at export time.
   */
  private Integer scanResultsDisplay;

  //+------------------------------------------+
  // Override required functions
  //+------------------------------------------+
  public String getObjectTypeName()
  {
    return "MacGeneralScanSettings";
  }

  //+------------------------------------------+
  // Access functions
  //+------------------------------------------+
  // AllowScanSnooze
  public Boolean getDefAllowScanSnooze()
  {
    // Default reported to callers; nothing in this class assigns it to the field.
    return Boolean.TRUE;
  }

  public Boolean getOptAllowScanSnooze()
  {
    return allowScanSnooze;
  }

  public void setOptAllowScanSnooze(Boolean value)
  {
    // The guard throws Error rather than an Exception, so callers that catch Exception, including
    // the wrappers in placeSonObject, let it through unwrapped.
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    allowScanSnooze = value;
  }

  // AllowScanCancel
  public Boolean getDefAllowScanCancel()
  {
    return Boolean.TRUE;
  }

  public Boolean getOptAllowScanCancel()
  {
    return allowScanCancel;
  }

  public void setOptAllowScanCancel(Boolean value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    allowScanCancel = value;
  }

  // AutoRepairInfectedFiles
  public Boolean getDefAutoRepairInfectedFiles()
  {
    return Boolean.TRUE;
  }

  public Boolean getOptAutoRepairInfectedFiles()
  {
    return autoRepairInfectedFiles;
  }

  public void setOptAutoRepairInfectedFiles(Boolean value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    autoRepairInfectedFiles = value;
  }

  // QuarantineUnrepairableFiles
  public Boolean getDefQuarantineUnrepairableFiles()
  {
    return Boolean.TRUE;
  }

  public Boolean getOptQuarantineUnrepairableFiles()
  {
    return quarantineUnrepairableFiles;
  }

  public void setOptQuarantineUnrepairableFiles(Boolean value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    quarantineUnrepairableFiles = value;
  }

  // ScanResultsDisplay
  public Integer getDefScanResultsDisplay()
  {
    return SHOW_ONLY_WHEN_INFECTED_FILES_FOUND;
  }

  public Integer getOptScanResultsDisplay()
  {
    return scanResultsDisplay;
  }

  public String getOptScanResultsDisplayValue() throws
      ValidationException
  {
    if (scanResultsDisplay == null)
    {
      return null;
    }
    String s = null;
    // Maps the stored integer to its attribute name, for example 1 gives
    // "SHOW_ALL_SCHEDULED_SCAN_RESULTS", while 2 reaches the default branch and throws.
    switch (scanResultsDisplay.intValue())
    {
      case 0:
        s = "SHOW_ONLY_WHEN_INFECTED_FILES_FOUND";
        break;
      case 1:
        s = "SHOW_ALL_SCHEDULED_SCAN_RESULTS";
        break;
      default:
        throw new ValidationException(
            "MacGeneralScanSettings/ScanResultsDisplay: invalid attribute value:" +
            scanResultsDisplay + "!");
    }
    return s;
  }

  public void setOptScanResultsDisplay(Integer value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    scanResultsDisplay = value;
  }

  public void setOptScanResultsDisplayValue(String value) throws
      ValidationException
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // A null name clears the mode, so the attribute is omitted on later export.
    if (value == null)
    {
      this.scanResultsDisplay = null;
      return;
    }

    // Matching is exact and case-sensitive, so "show_all_scheduled_scan_results" or a name with
    // surrounding spaces throws ValidationException.
    if ("SHOW_ONLY_WHEN_INFECTED_FILES_FOUND".equals(value))
    {
      this.scanResultsDisplay = SHOW_ONLY_WHEN_INFECTED_FILES_FOUND;
    }
    else if ("SHOW_ALL_SCHEDULED_SCAN_RESULTS".equals(value))
    {
      this.scanResultsDisplay = SHOW_ALL_SCHEDULED_SCAN_RESULTS;
    }
    else
    {
      throw new ValidationException(
          "MacGeneralScanSettings/ScanResultsDisplay: invalid attribute value:" +
          value + "!");
    }
  }

  // CompressedFiles - Optional Single
  public CompressedFiles getOptCompressedFiles()
  {
    ChildGroup childGroup = children.get(
        327859);
    // Returns only the first entry of the group; an empty group means the child is unset.
    if (childGroup.size() > 0)
    {
      return (CompressedFiles) childGroup.get(0);
    }
    else
    {
      return null;
    }
  }

  public void setOptCompressedFiles(CompressedFiles value)
  {
    if (isReadonly())
    {
      throw new Error("The schema object is got by readonly, can't be changed!");
    }
    // Null removes whichever child is currently stored; a non-null value is handed to the
    // inherited setChild.
    if (value == null)
    {
      CompressedFiles obj = this.getOptCompressedFiles();
      if (obj != null)
      {
        removeChild(obj);
      }
    }
    else
    {
      setChild(value);
    }
  }

  // APActions - Optional Single
  public APActions getOptAPActions() {
        ChildGroup childGroup = children.get(327851);
        if (childGroup.size() > 0) {
            return (APActions)childGroup.get(0);
        }
        return null;
    }

    public void setOptAPActions(APActions value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            APActions obj = this.getOptAPActions();
            if (obj != null) {
                removeChild(obj);
          }
        } else {
            setChild(value);
        }
    }

  //+------------------------------------------+
  // Implements required functions
  //+------------------------------------------+
  public int getObjectType()
  {
    // Fixed type code identifying this schema class to the shared framework.
    return 327906;
  }

  /**
   * Empty, so the validate() calls in both export paths check nothing here; the only value check
   * during export is the display-mode conversion.
   */
  public void validate() throws ValidationException
  {
  }

  //+------------------------------------------+
  // Implements required interface callls
  //+------------------------------------------+
  // Place son object
  public void placeSonObject(AbstractSchema sonObject) throws SAXException
  {
    // Routes a parsed child object to its slot by runtime type; an object of any other type is
    // ignored without error.
    if (sonObject instanceof CompressedFiles)
    {
      try
      {
        setOptCompressedFiles( (CompressedFiles) sonObject);
        return;
      }
      catch (RuntimeException e)
      {
        // Checked and unchecked failures are both rethrown wrapped in SAXException so the parser
        // reports them.
        throw new SAXException(e);
      }
      catch (Exception e)
      {
        throw new SAXException(e);
      }
    }
    if (sonObject instanceof APActions)
    {
      try
      {
        setOptAPActions( (APActions) sonObject);
        return;
      }
      catch (RuntimeException e)
      {
        throw new SAXException(e);
      }
      catch (Exception e)
      {
        throw new SAXException(e);
      }
    }
  }

  // Put text content
  public void putTextContent(String tContent) throws SAXException
  {
  }

  // Init by attributes
  public void initByAttributes(Attributes attris) throws SAXException
  {
    try
    {
      String value;

      // AllowScanSnooze
      value = attris.getValue("AllowScanSnooze");
      if (value != null)
      {
        // Any value other than exactly "1" becomes FALSE, so "true" or "yes" turns the flag off;
        // an absent attribute leaves the field unchanged. Fields are written directly, so this
        // path skips the readonly guard.
        allowScanSnooze = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }

      // AllowScanCancel
      value = attris.getValue("AllowScanCancel");
      if (value != null)
      {
        allowScanCancel = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }

      // AutoRepairInfectedFiles
      value = attris.getValue("AutoRepairInfectedFiles");
      if (value != null)
      {
        autoRepairInfectedFiles = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
      }

      // QuarantineUnrepairableFiles
      value = attris.getValue("QuarantineUnrepairableFiles");
      if (value != null)
      {
        quarantineUnrepairableFiles = "1".equals(value) ? Boolean.TRUE : Boolean.
            FALSE;
      }

      // ScanResultsDisplay
      value = attris.getValue("ScanResultsDisplay");
      if (value != null)
      {
        // Goes through the name setter, so an unknown name raises ValidationException, which the
        // catch below wraps in SAXException.
        setOptScanResultsDisplayValue(value);
      }
    }
    catch (RuntimeException e)
    {
      throw new SAXException(e);
    }
    catch (Exception e)
    {
      throw new SAXException(e);
    }
  }

  // Set object readonly
  public void setReadonly()
  {
    // Marks this object first, then each child that is present, so the whole subtree rejects later
    // setter calls.
    super.setReadonly(); // Use default
    if (getOptCompressedFiles() != null)
    {
      getOptCompressedFiles().setReadonly();
    }
    if (getOptAPActions() != null) {
            getOptAPActions().setReadonly();
        }
  }

  // Check data integrity
  public void checkIntegrity() throws SAXException
  {
  }

  // Import configuration data from XML Element
  public void importFromElement(Element element) throws ValidationException
  {
    ArrayList v;
    // Rejects any element not named MacGeneralScanSettings before reading attributes, so a wrong
    // element changes nothing.
    if (!"MacGeneralScanSettings".equals(element.getNodeName()))
    {
      throw new ValidationException(
        "MacGeneralScanSettings: can't import element(" + element.getNodeName() +
        ")!");
    }
    String value;

    // AllowScanSnooze
    value = XMLHelper.getAttribute(element, "AllowScanSnooze");
    if (value != null)
    {
      // Same rule as attribute parsing: only "1" yields TRUE, and a missing attribute keeps the
      // current value.
      allowScanSnooze = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    // AllowScanCancel
    value = XMLHelper.getAttribute(element, "AllowScanCancel");
    if (value != null)
    {
      allowScanCancel = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    // AutoRepairInfectedFiles
    value = XMLHelper.getAttribute(element, "AutoRepairInfectedFiles");
    if (value != null)
    {
      autoRepairInfectedFiles = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    // QuarantineUnrepairableFiles
    value = XMLHelper.getAttribute(element, "QuarantineUnrepairableFiles");
    if (value != null)
    {
      quarantineUnrepairableFiles = "1".equals(value) ? Boolean.TRUE : Boolean.
        FALSE;
    }

    // ScanResultsDisplay
    value = XMLHelper.getAttribute(element, "ScanResultsDisplay");
    if (value != null)
    {
      // Unlike the SAX path, a ValidationException here reaches the caller unwrapped.
      setOptScanResultsDisplayValue(value);
    }

    // Only the first matching child element is imported and any later ones are ignored; if none
    // exists, the current CompressedFiles child is kept.
    v = XMLHelper.getChildElementByName(element, "CompressedFiles");
    if (v.size() > 0)
    {
      CompressedFiles compressedFilesObj = new CompressedFiles();
      compressedFilesObj.importFromElement( (Element) v.get(0));
      setOptCompressedFiles(compressedFilesObj);
    }
    // APActions
        v = XMLHelper.getChildElementByName(element, "APActions");
        // Imports the nested APActions element the same way, fully building the child before
        // attaching it.
        if (v.size() > 0) {
            APActions aPActionsObj = new APActions();
            aPActionsObj.importFromElement((Element)v.get(0));
            setOptAPActions(aPActionsObj);
        }
  }

  // Export configuration data to XML Element
  public Element exportToElement(Document doc) throws
      ValidationException
  {
    Element element;

    // Check integrity & validation
    validate();

    // Export MacGeneralScanSettings element itself
    element = doc.createElement("MacGeneralScanSettings");

    // AllowScanSnooze
    if (allowScanSnooze != null)
    {
      // Booleans are written as "1" or "0", the same form importFromElement reads back.
      element.setAttribute("AllowScanSnooze", allowScanSnooze.booleanValue() ?"1" :"0");
    }

    // AllowScanCancel
    if (allowScanCancel != null)
    {
      element.setAttribute("AllowScanCancel", allowScanCancel.booleanValue() ?"1" :"0");
    }

    // AutoRepairInfectedFiles
    if (autoRepairInfectedFiles != null)
    {
      element.setAttribute("AutoRepairInfectedFiles",
                           autoRepairInfectedFiles.booleanValue() ? "1" : "0");
    }

    // QuarantineUnrepairableFiles
    if (quarantineUnrepairableFiles != null)
    {
      element.setAttribute("QuarantineUnrepairableFiles",
                           quarantineUnrepairableFiles.booleanValue()?"1":"0");
    }

    // ScanResultsDisplay
    if (scanResultsDisplay != null)
    {
      // Throws ValidationException if the stored integer is neither 0 nor 1.
      element.setAttribute("ScanResultsDisplay", getOptScanResultsDisplayValue());
    }

    // Export children
    Vector v = this.getChildren();
    // Children are appended in the order getChildren returns them, each exporting its own element.
    for (int i = 0; i < v.size(); i++)
    {
      Transportable t = (Transportable) v.get(i);
      element.appendChild(t.exportToElement(doc));
    }

    return element;
  }

  // Serialize configuration data to output stream
  public void doSerialize(OutputStream os_for_xml_generating) throws
      ValidationException
  {
    try
    {
      // Check integrity & validation
      validate();

      // Export attributes
      StringBuffer strAttrs = new StringBuffer();

      // Export MacGeneralScanSettings element itself
      strAttrs.append("<MacGeneralScanSettings ");

      // AllowScanSnooze
      if (allowScanSnooze != null)
      {
        // Each attribute is appended with quoted value and a trailing space; the trailing space
        // left at the end is trimmed before writing.
        strAttrs.append("AllowScanSnooze=").append(allowScanSnooze.booleanValue() ?
            "\"1\" " : "\"0\" ");
      }

      // AllowScanCancel
      if (allowScanCancel != null)
      {
        strAttrs.append("AllowScanCancel=").append(allowScanCancel.booleanValue() ?
            "\"1\" " : "\"0\" ");
      }

      // AutoRepairInfectedFiles
      if (autoRepairInfectedFiles != null)
      {
        strAttrs.append("AutoRepairInfectedFiles=").append(
            autoRepairInfectedFiles.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      // QuarantineUnrepairableFiles
      if (quarantineUnrepairableFiles != null)
      {
        strAttrs.append("QuarantineUnrepairableFiles=").append(
            quarantineUnrepairableFiles.booleanValue() ? "\"1\" " : "\"0\" ");
      }

      // ScanResultsDisplay
      if (scanResultsDisplay != null)
      {
        strAttrs.append("ScanResultsDisplay=\"").append(
            getOptScanResultsDisplayValue()).append("\" ");
      }

      // Name space
      if (nameSpace != null && nameSpace.trim().length() > 0)
      {
        // With the constructor's value this adds NameSpace="agent".
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
      }

      // Write out attributes
      os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

      // Export children
      boolean closed = false;
      Vector v = this.getChildren();
      int cNum = v.size();

      // With no children the start tag is closed as an empty element; for example, only
      // AllowScanSnooze set to TRUE gives <MacGeneralScanSettings AllowScanSnooze="1"
      // NameSpace="agent"/>.
      if (cNum > 0)
      {
        // Closes the start tag so each child can stream its own markup directly after it.
        os_for_xml_generating.write('>');
        closed = true;
        for (int i = 0; i < v.size(); i++)
        {
          Transportable t = (Transportable) v.get(i);
          t.doSerialize(os_for_xml_generating);
        }
      }

      // Write out end tag
      if (!closed)
      {
        os_for_xml_generating.write("/>".getBytes("UTF-8"));
      }
      else
      {
        // A full end tag is needed only when children were written inside the element.
        os_for_xml_generating.write(
            "</MacGeneralScanSettings>".getBytes("UTF-8"));
      }
    }
    catch (IOException e)
    {
      // Stream failures become ValidationException carrying only the message, so the original
      // IOException and its stack trace are dropped.
      throw new ValidationException(e.getMessage());
    }
  }
}
