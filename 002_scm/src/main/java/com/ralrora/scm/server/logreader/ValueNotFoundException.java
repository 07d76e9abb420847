package com.ralrora.scm.server.logreader;

/**
 * Thrown by the getters of parsed log and state data when the message did not carry the value
 * asked for.
 */
public class ValueNotFoundException extends Exception
{
    /**
     * Fixed serial version; the class adds no fields of its own.
     */
    private static final long serialVersionUID = 1L;

    public ValueNotFoundException()
    {
        super();
    }

    public ValueNotFoundException(String message)
    {
        super(message);
    }
}
