/*
 * Wraps an HiParm_FileChecksumEqualTo schema object that holds a file name and its expected
 * checksum. It is either created with empty strings or parsed from XML content. Getters and
 * setters pass values straight to the schema object, with no comparison or change flag.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileChecksumEqualTo;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_FileChecksumEqualToObject 
{
  private HiParm_FileChecksumEqualTo _param;

  public HiParam_FileChecksumEqualToObject()
  {
      _param = createParam();
  }
  public HiParam_FileChecksumEqualToObject(UnknownContent param) throws ConsoleException
  {
      _param = new HiParm_FileChecksumEqualTo();
      try {
          // Parse, I/O and validation failures are logged and rethrown wrapped in
          // ConsoleException, so a bad parameter produces no object.
          _param = (HiParm_FileChecksumEqualTo)AbstractSchema.readXML(param.getContent());
      } catch (SAXException e) {
          LoggerUtilities.logException(e);
          throw new ConsoleException(e);
      } catch (IOException e) {
          LoggerUtilities.logException(e);
          throw new ConsoleException(e);
      } catch (ValidationException e) {
          LoggerUtilities.logException(e);
          throw new ConsoleException(e);
      }    
  }
  /**
   * Returns the wrapped instance itself, so the setters below change what callers of this method
   * see.
   */
  public HiParm_FileChecksumEqualTo getSchemaObject()
  {
      return _param;
  }
  
  public String getFileName()
  {
      return _param.getFileName();
  }
  public String getFileChecksum()
  {
      return _param.getFileChecksum();
  }
  public void setFileName(String fileName)
  {
      _param.setFileName(fileName);
  }
  public void setFileChecksum(String checksum)
  {
      // The checksum string is stored as given; its format is not checked here.
      _param.setFileChecksum(checksum);
  }
  
  private HiParm_FileChecksumEqualTo createParam() {      
      // The default object has an empty file name and an empty checksum, so neither getter returns
      // null after construction.
      HiParm_FileChecksumEqualTo param = new HiParm_FileChecksumEqualTo();
      
      param.setFileName("");
      param.setFileChecksum("");      
      
      return param;
  }
}
