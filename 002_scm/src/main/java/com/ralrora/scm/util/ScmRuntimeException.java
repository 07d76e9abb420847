package com.ralrora.scm.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Runtime exception class that takes a Throwable as an
 * optional constructor parameter, and prints out both the 
 * stack trace of the object this class represents as well as 
 * the Throwable param.
 */
public class ScmRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Kept apart from the cause, so getCause stays null; reach it through getThrown.
     */
    private Throwable t; 
    
    public ScmRuntimeException(String exceptionText)
    {
        super(exceptionText);
    }
    
    /**
     * The message is null with this constructor.
     */
    public ScmRuntimeException(Throwable t)
    {
        this.t = t; 
    }

    @Override
    public void printStackTrace() 
    {
        // The wrapped trace prints first, then this exception's own; the two overrides below keep
        // the same order.
        if ( t != null )
            t.printStackTrace();
        super.printStackTrace(); 
    }
    
    @Override
    public void printStackTrace(PrintStream s) 
    {
        if ( t != null )
            t.printStackTrace( s );
        super.printStackTrace( s );
    }
    
    @Override
    public void printStackTrace(PrintWriter s) 
    {
        if ( t != null )
            t.printStackTrace( s );
        super.printStackTrace( s );
    }
    
    /**
     * @return The Throwable param given during construction, or null
     */
    public Throwable getThrown()
    {
        return t; 
    }
}
