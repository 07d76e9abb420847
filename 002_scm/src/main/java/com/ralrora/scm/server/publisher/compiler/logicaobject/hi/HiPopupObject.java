/*
 * Compiles a popup parameter into a ShowMessageDialog call with a fixed list of arguments in
 * order: cookie, message, title, a constant 1 for encoding, button-type code, icon code, timeout
 * seconds, timeout answer, default button and the result object. Each optional setting is mapped
 * to a number, with a fallback when it is missing or not recognised, so the call always has the
 * same number of arguments. Read errors are logged and give null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_Popup;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiPopupObject implements HiFunction {
  static final String SCRIPT_FUNCNAME = "ShowMessageDialog";
  
  public String compile(UnknownContent param) {
    try {
      HiParm_Popup paramObj = 
          (HiParm_Popup)AbstractSchema.readXML(
              param.getContent());
      StringBuffer buffer = new StringBuffer();
      buffer.append(SCRIPT_FUNCNAME);
      buffer.append("("+ SAFE_COOKIE + ", ");
      String msg = paramObj.getText();
      String title = paramObj.getOptTitle();
      Integer type = paramObj.getOptType();
      Integer iconType  = paramObj.getOptIcon();
      Integer secondToWait = paramObj.getOptSecondsToWait();
      Boolean dismiss = paramObj.getOptEnableAutoDismiss();
      // Auto-dismiss falls back to the schema default. It is unboxed in the timeout test below.
      if(dismiss == null) {
        dismiss = paramObj.getDefEnableAutoDismiss();
      }
      Integer defaultAnswer = paramObj.getOptButtonWhenTimeout();
      Integer defaultButton = paramObj.getOptDefaultButton();
      
      buffer.append(Spa50CompilerHandler.makeStringOutput(msg)
           + COMMA + " ");
      
      // A missing title becomes SetUndefined() rather than an empty string.
      if (title != null) {
        buffer.append(Spa50CompilerHandler.makeStringOutput(title) 
          + COMMA + " ");
      }
      else {
        buffer.append(" SetUndefined()" + COMMA +" ");
      }
      
      //encoding
      buffer.append("1" + COMMA + " ");
      
      // For the button type, OK/Cancel gives 1 and Yes/No gives 4; anything else, including null,
      // gives 0.
      int typeValue = 0;
      if(HiParm_Popup.MSG_OK_CANCEL.equals(type)) {
        typeValue = 1;
      }
      else if(HiParm_Popup.MSG_YES_NO.equals(type)) {
        typeValue = 4;
      }
      buffer.append(typeValue + COMMA + " ");
      
      // For the icon, question gives 32, stop 16 and exclamation 48; any other or missing icon
      // gives 64.
      int iconValue = 64;
      if(HiParm_Popup.MSG_QUESTION.equals(iconType)) {
        iconValue = 32;
      }
      else if(HiParm_Popup.MSG_STOP.equals(iconType)) {
        iconValue = 16;
      }
      else if(HiParm_Popup.MSG_EXCLAMATION.equals(iconType)) {
        iconValue = 48;
      }
      buffer.append(iconValue + COMMA + " ");
      //seconds to wait, -1 when auto dismiss is off
      if(dismiss && secondToWait != null) {
        buffer.append(secondToWait);
      }
      else {
        buffer.append("-1");
      }
      buffer.append(COMMA);
      
      //answer on timeout
      if(defaultAnswer != null) {
        // OK or Yes as the timeout answer emits 1; No, Cancel, any other value or none emits 0.
        if(HiParm_Popup.BTN_OK.equals(defaultAnswer) ||
            HiParm_Popup.BTN_YES.equals(defaultAnswer)) {
          buffer.append("1");
        }
        else {
          buffer.append("0");
        }
      }
      else {
        buffer.append("0");
      }
      buffer.append(COMMA);
      
      // For the default button, OK gives 1, Yes 6, No 7 and Cancel 2; an unknown or missing button
      // gives 1.
      if(defaultButton != null) {
        if(defaultButton.equals(HiParm_Popup.BTN_OK)) {
          buffer.append("1");
        }
        else if(HiParm_Popup.BTN_YES.equals(defaultButton)) {
          buffer.append("6");
        }
        else if(HiParm_Popup.BTN_NO.equals(defaultButton)) {
          buffer.append("7");
        }
        else if(HiParm_Popup.BTN_CANCEL.equals(defaultButton)) {
          buffer.append("2");
        }
        else { //as default
          buffer.append("1");
        }
      }
      else { //as default
        buffer.append("1");
      }      
      
      buffer.append(COMMA);      
      buffer.append(OBJ_RET);
      buffer.append(")");
      return buffer.toString();
    }
    catch (SAXException e) {
      ServerLogger.log(e);
    }
    catch (IOException e) {
      ServerLogger.log(e);
    }
    catch (ValidationException e) {
      ServerLogger.log(e);
    }
    
    return null;
  }

}
