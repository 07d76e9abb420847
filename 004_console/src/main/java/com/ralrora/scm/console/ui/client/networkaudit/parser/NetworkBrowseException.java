package com.ralrora.scm.console.ui.client.networkaudit.parser;

/**
 * Thrown when the network browse result reports an error.
 *
 */
public class NetworkBrowseException extends Exception {
    /**
     * Fixed version for serialization. Change it only when the serialized form changes
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new exception with <code>null</code> as its
     * detail message. The cause is not initialized, and may subsequently be
     * initialized by a call to {@link #initCause}.
     */
    public NetworkBrowseException() {
        // Carries no message. Callers that show getMessage to the user get null.
        super();
    }
    
    /**
     * Constructs a new exception with the specified detail message. The
     * cause is not initialized, and may subsequently be initialized by
     * a call to {@link #initCause}
     *
     * @param  message
     *         The detail message.
     */
    public NetworkBrowseException(String message) {
        // parseNetworkBrowseErrors passes the text of the first Error element here.
        super(message);
    }
    
    /**
     * Constructs a new exception with the specified detail message and
     * cause.
     *
     * @param message 
     *        The detail message.
     * 
     * @param  cause
     *         The cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is
     *         permitted, and indicates that the cause is nonexistent or
     *         unknown.)
     */
    public NetworkBrowseException(String message, Throwable cause) {
        // Keeps the underlying failure reachable through getCause while giving its own message.
        super(message, cause);
    }
    
    /**
     * Constructs a new exception with the specified cause.
     *
     * @param cause
     *        The cause (which is saved for later retrieval by the
     *        {@link #getCause()} method).  (A <tt>null</tt> value is
     *        permitted, and indicates that the cause is nonexistent or
     *        unknown.)
     */
    public NetworkBrowseException(Throwable cause) {
        // The message defaults to the cause's toString, or null when the cause is null.
        super(cause);
    }
}
