/*
 * Checks the English text returned for the IO_EXCEPTION error id.
 */
package com.ralrora.scm.util.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.util.ErrorMsg;

import org.junit.jupiter.api.Test;

/**
 * The English texts of the error ids.
 */
public class ErrorMsg_en_USTest {

    @Test
    public void ioExceptionIdKeepsItsOwnText() {
        // Created only for its side effect before the lookup; the instance is not kept.
        new ErrorMsg_en_US();
        assertEquals("An input/output error occurred.", ErrorMsg.getMessage(ErrorMsg.IO_EXCEPTION));
    }
}
