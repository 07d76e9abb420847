/*
 * Checked exception that carries only a message string, passed up to Exception.
 */
package com.ralrora.scm.util;

public class BadFormatException extends Exception
{

    private static final long serialVersionUID = 1L;
    
    public BadFormatException(String s) {super(s);}

}
