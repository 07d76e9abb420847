/*
 * Checked base exception for fingerprint list errors, holding a message and an optional cause; its
 * static res resource lets subclasses look up default message text by key.
 */
package com.ralrora.scm.util.systemlockdown.exception;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

public class FingerprintListException extends Exception
{
    static final long serialVersionUID = -3387516993124229948L;
    protected static final MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.util.util");

    public FingerprintListException(String msg) {
        super(msg);
    }
    
    public FingerprintListException(String msg, Exception e) {
        super(msg, e);
    }
}
