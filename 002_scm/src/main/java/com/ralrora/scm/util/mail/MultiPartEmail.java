package com.ralrora.scm.util.mail;

import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;
import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.URLDataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * An Email whose content is held in a MIME multipart container.
 */
public class MultiPartEmail extends Email
{


    /**
     * The value is written as the part's Content-Disposition.
     */
    public static enum AttachmentType {
    	ATTACHMENT ("attachment"),
    	INLINE("inline");

    	private String value;
    	private AttachmentType(String value) {
    		this.value = value;
    	}

    	protected String getValue() {
    		return value;
    	}
    };
    /** The MIME Multipart object */
    protected MimeMultipart container;

    /** The primary Body Part for the enclosed message */
    protected MimeBodyPart primaryBodyPart;

    /**
     * Constructs a new instance of an empty multi-part email.
     */
    protected MultiPartEmail(EmailServerSettingsVO serverSettings,
							List<String> toList,
							List<String> ccList,
							List<String> bccList,
							List<String> replyList,
							String subject,
							String content,
							String contentType){
    	super(serverSettings,
    			toList,
    			ccList,
    			bccList,
    			replyList,
    			subject,
    			content,
    			contentType,
    			"UTF-8"); // UTF-8 is the default charset
    	// init must run before any addPart or attach, because they all add to the container it
    	// creates.
    	init();
    }

    /**
     * This constructor does not call init itself, so container stays null unless it is set
     * elsewhere.
     */
    protected MultiPartEmail(
    		EmailServerSettingsVO serverSettings,
    		MimeMessage message,
    		String charset){
    	super(serverSettings, message, charset);
    }

    /**
     * Adds a body part to this email
     * @param partContent the content of the part
     * @param partContentType the MIME type of the part
     * @return An Email
     * @throws EmailException
     */
    public Email addPart(String partContent, String partContentType) throws EmailException
    {
        BodyPart bodyPart = new MimeBodyPart();

        try{
        	bodyPart.setContent( partContent, partContentType );
        	getContainer().addBodyPart(bodyPart);
        	return this;
        }catch(MessagingException me){
        	throw new EmailException(me);
        }
    }

    /**
     * Adds a nested multipart to the end of this email
     * @param multipart MimeMultipart to be added to the end of this email
     * @return An Email
     * @throws EmailException
     */
    public Email addPart(MimeMultipart multipart) throws EmailException
    {
        try{
			// Using the current count as the index appends the multipart after all existing parts.
			return addPart(multipart, getContainer().getCount());
		} catch(MessagingException me){
			throw new EmailException(me);
		}
    }

    /**
     * Adds a nested multipart at the given position of this email
     * @param multipart MimeMultipart to be added
     * @param index the position in this multi-part where the new BodyPart is to be inserted
     * @return An Email
     * @throws EmailException
     */
    public Email addPart(MimeMultipart multipart, int index) throws EmailException
    {
        BodyPart bodyPart = new MimeBodyPart();

        try{
        	bodyPart.setContent( multipart);
        	getContainer().addBodyPart( bodyPart, index);
        	return this;
        }catch(MessagingException me){
        	throw new EmailException(me);
        }
    }

    /**
     * Initializes this new multi-part Email message by creating a
     * MimeMultipart instance to be used for storing the body
     * parts for the Email.
     */
    protected void init()
    {
        // Create a mime multi part message and add it to the mime message container
        container = new MimeMultipart();
        // This only stores the container. The message itself receives it later in setContent().
        setContent( container );
    }

    /**
     * Add the document at a URL to this Email.  A DataSource is created
     * for it, then passed to the
     * <code>attach(DataSource, String, String, AttachmentType)</code> method.
     *
     * @param url    A URL representing the document to include in the Email
     * @param name   A String representing the desired name for the attachment or
     *               null to utilize the name provided by the DataSource
     * @param description A String describing the attachment
     * @return An Email
     * @throws EmailException if the attachment could not be added
     */
    public MultiPartEmail attach(URL url, String name, String description) throws EmailException
    {
        return attach(url, name, description, AttachmentType.ATTACHMENT);
    }

    public MultiPartEmail attach(URL url, String name, String description, AttachmentType type) throws EmailException
    {
        if( url == null )
        {
            throw new EmailException( "Invalid URL set: null" );
        }

        // make sure the URL can be opened
        InputStream is = null;
        // The stream is opened only to prove the URL is reachable and is closed at once.
        // URLDataSource reads the URL again when the message is written. A failure to close is
        // also reported as an invalid URL.
        try {
        	is = url.openStream();
        } catch (IOException e) {
        	throw new EmailException("Invalid URL set:" + url, e);
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {
        			throw new EmailException("Invalid URL set:" + url, e);
        		}
        	}
        }

        // add the attachment
        return attach( new URLDataSource(url), name, description, type);
    }

    /**
     * Attach a javax.activation.DataSource to this Email
     *
     * @param ds  A javax.activation.DataSource representing the document
     *            to be included as an attachment
     * @param name   A String representing the desired name for the attachment or
     *               null to utilize the name provided by the DataSource for the file
     * @param description A String describing the attachment
     * @return An Email
     * @throws EmailException if the attachment could not be added
     */
    public MultiPartEmail attach(DataSource ds, String name, String description) throws EmailException
    {
        return attach(ds, name, description, AttachmentType.ATTACHMENT);
    }

    public MultiPartEmail attach(DataSource ds, String name, String description, AttachmentType attachmentType) throws EmailException
    {
        try{
	        // A DataSource that cannot supply a stream is rejected before any body part is built.
	        if(ds == null || ds.getInputStream() == null )
	        {
	            throw new EmailException("Invalid Datasource");
	        }
        }catch(IOException ioe){
        	throw new EmailException("Invalid Datasource", ioe);
        }

        BodyPart bodyPart = new MimeBodyPart();
        try{
            bodyPart.setDisposition( attachmentType.getValue() );
            bodyPart.setDescription( description );
            bodyPart.setDataHandler( new DataHandler( ds ) );

            String attachmentName = ds.getName();
            // Parts whose data source name ends in ".mht" get no Content-ID header. Every other
            // part uses the source name as its Content-ID.
            if (attachmentName == null || !attachmentName.endsWith(".mht"))
            	bodyPart.setHeader("Content-ID", ds.getName());
            // An empty or null name falls back to the data source name. MimeUtility.encodeText
            // leaves pure ASCII unchanged, for example "report.pdf". Other names become a UTF-8
            // base64 encoded-word.
            String fileName = (StringUtilities.isEmpty( name )? ds.getName() : name);
            fileName = MimeUtility.encodeText(fileName, "UTF-8", "B");

	        bodyPart.setFileName(fileName);
	        getContainer().addBodyPart( bodyPart );
	        return this;
        }catch(MessagingException me){
        	throw new EmailException(me);
        }catch (UnsupportedEncodingException uee) {
        	throw new EmailException(uee);
		}
    }

    /**
     * Retrieves the primary body part for the Email body that
     * will be enclosed with in the container of the mime multi-part
     * object contained in this Email.
     *
     * @return The primary MimeBodyPart contained in the mime multi-part object
     */
    protected MimeBodyPart getPrimaryBodyPart() throws MessagingException
    {
        // The primary part is created once and inserted at index 0, so it stays first even when
        // attachments were added earlier.
        if(primaryBodyPart == null)
        {
            primaryBodyPart = new MimeBodyPart();
            getContainer().addBodyPart( primaryBodyPart, 0);
        }

        return primaryBodyPart;
    }

    /**
     * Returns the MimeMultipart that contains the content of this
     * email.
     *
     * @return The MimeMultipart of this email.
     */
    protected MimeMultipart getContainer()
    {
        return container;
    }

    protected void setContent(MimeMultipart mimeMultipart){
    	container = mimeMultipart;
    }

    /**
     * Puts the content into the primary body part and sets the
     * multipart container as the content of the mime message.
     *
     * @throws MessagingException if an error occurs while setting
     *                            the content object
     */
    @Override
    protected void setContent() throws MessagingException
    {
    	// With no content type, the text is set with the email's charset and the message takes the
    	// container's own multipart type. Otherwise the same content type string is applied to
    	// both the primary part and the message.
    	MimeBodyPart primary = getPrimaryBodyPart();
    	if(StringUtilities.isEmpty(contentType)){
    		primary.setText(getContentString(), getCharset());
    		message.setContent(container);
    	}
    	else {
    		primary.setContent(getContentString(), getContentTypeString());
    		message.setContent(container, getContentTypeString());
    	}
    }

    /**
     * Sets the subtype of the multipart container.
     *
     * Could be used for something like an multipart/alternative email.
     *
     * @param subType Subtype string without content type
     *              (example: "alternative" as in multipart/alternative)
     * @throws EmailException if the subtype could not be set.
     *
     */
    public void setSubType(String subType) throws EmailException
    {
        try{
        	// For example, "alternative" makes the container multipart/alternative. The container
        	// must already exist.
        	getContainer().setSubType( subType );
        } catch(MessagingException me){
        	throw new EmailException(me);
        }
    }
}
