/*
 * Wraps an HiParm_FileAge schema object that holds a file name, a comparison operator and a
 * numeric value. It is either built with fixed defaults or parsed from XML content. The getters
 * and setters pass straight through to the schema object and do no change tracking.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileAge;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_FileAgeObject
{
  private HiParm_FileAge _param;
  
  public HiParam_FileAgeObject()
  {
   // Starts from the defaults in createParam instead of a policy-handler lookup.
   _param = createParam();
  }
  
  public HiParam_FileAgeObject(UnknownContent param) throws ConsoleException
  {
   _param = new HiParm_FileAge();
   try {
       // Parse, I/O and validation failures are logged and wrapped in ConsoleException.
       _param = (HiParm_FileAge)AbstractSchema.readXML(param.getContent());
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
  
  private HiParm_FileAge createParam()
  {
      HiParm_FileAge param = new HiParm_FileAge();

      // The defaults are an empty file name, the LESS_THAN operator and a value of 0.
      param.setFileName("");
      param.setOperator(HiParm_FileAge.LESS_THAN);
      param.setValue((long)0);      
      return param;
  }
  
  public HiParm_FileAge getSchemaObject()
  {
   return _param;
  }
  
  public String getFileName()
  {
      return _param.getFileName();
  }
  
  public Integer getOperator()
  {
      return _param.getOperator();
  }
  
  public long getValue()
  {
      return _param.getValue();
  }
  
  public void setFileName(String fileName)
  {
      _param.setFileName(fileName);
  }
  /**
   * The operator is stored as given, with no check against the known operator constants.
   */
  public void setOperator(Integer op)
  {
      _param.setOperator(op);
  }
  public void setValue(long value)
  {
      _param.setValue(value);
  }
}
