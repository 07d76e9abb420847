/*
 * Lets an exception expose a settable integer error code, and messages with or without it.
 */
package com.ralrora.scm.common.util;

public interface ErrorCodeException {
   public String getMessageWithErrorCode();
   public String getMessageWithoutErrorCode();
   public int getErrorCode();
   public void setErrorCode(int errorCode);
}
