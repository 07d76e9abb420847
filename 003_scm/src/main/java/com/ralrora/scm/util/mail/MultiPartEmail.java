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
 * A MultiPartEmail is an Email that comprises multiple body parts.
 * Attachment file names are MIME-encoded so that non-ASCII names are kept.
 */
public class MultiPartEmail extends Email {

    /**
     * EmbeddedImage or attachment
     */
    public enum AttachmentType {

        /**
         * Attach as file
         */
        ATTACHMENT("attachment"),

        /**
         * Attach inline and set REF ID
         */
        INLINE("inline");

        private String value;

        private AttachmentType(String s) {
            this.value = s;
        }

        protected String getValue() {
            return this.value;
        }
    }

    /**
     * MimeMultipart that serves as a container for the email
     */
    protected MimeMultipart container;

    /**
     * Attribute to store the body part of the email
     */
    protected MimeBodyPart primaryBodyPart;

    /**
     * Builds a UTF-8 email and creates the "related" container right away, so addPart and attach
     * have a container to add to.
     */
    protected MultiPartEmail(EmailServerSettingsVO serverSettings, List<String> toList, List<String> ccList, List<String> bccList, List<String> replyToList, String subject, String content, String contentType) {
        super(serverSettings, toList, ccList, bccList, replyToList, subject, content, contentType, "UTF-8");
        init();
    }

    /**
     * Unlike the other constructor this does not call init, so the container stays null until
     * setContent(MimeMultipart) is called.
     */
    protected MultiPartEmail(EmailServerSettingsVO serverSettings, MimeMessage mimeMessage, String charset) {
        super(serverSettings, mimeMessage, charset);
    }

    /**
     * Add a partial MimeMultiPart to this email. This is to be used for
     * creating a multipart alternative message.
     *
     * @param partialContent the content for this part
     * @param partialContentType MIME type of the content. For example,
     * "text/plain".
     * @return an Email with the partial MimeMultiPart added
     */
    public Email addPart(String partialContent, String partialContentType) throws EmailException {
        BodyPart bodyPart = new MimeBodyPart();

        try {
            bodyPart.setContent(partialContent, partialContentType);
            getContainer().addBodyPart(bodyPart);
            return this;
        } catch (MessagingException me) {
            throw new EmailException(me);
        }
    }

    /**
     * Add a partial MimeMultiPart at the end of this email.
     *
     * @param mimeMultipart the partial MimeMultiPart to add
     * @return an Email with the partial MimeMultiPart added
     */
    public Email addPart(MimeMultipart mimeMultipart) throws EmailException {
        try {
            // Passing the current part count as the index appends the part; with 3 parts it goes
            // in at index 3.
            return addPart(mimeMultipart, getContainer().getCount());
        } catch (javax.mail.MessagingException me) {
            throw new EmailException(me);
        }
    }

    /**
     * Embed a partial MimeMultiPart to the specified position in this email.
     *
     * @param mimeMultipart the partial MimeMultiPart to add
     * @param index the index of this part
     * @return an Email with the embedded partial MimeMultiPart added
     */
    public Email addPart(MimeMultipart mimeMultipart, int index) throws EmailException {
        // The nested multipart is wrapped in its own body part, because a container holds body
        // parts, not multiparts.
        BodyPart bodyPart = new MimeBodyPart();

        try {
            bodyPart.setContent(mimeMultipart);
            getContainer().addBodyPart(bodyPart, index);
            return this;
        } catch (MessagingException me) {
            throw new EmailException(me);
        }
    }

    /**
     * Initialize MimeMultiPart container for the email with RELATED subtype.
     */
    protected void init() {
        // The "related" subtype groups the body with its parts, such as inline images referenced
        // by Content-ID.
        this.container = new MimeMultipart("related");
        setContent(this.container);
    }

    /**
     * Attach a URL to the email.
     *
     * @param url A url resource to attach
     * @param name The name to associate with the attachment
     * @param description A description
     * @return A MultiPartEmail
     * @throws EmailException if the attachment could not be applied
     */
    public MultiPartEmail attach(URL url, String name, String description) throws EmailException {
        return attach(url, name, description, AttachmentType.ATTACHMENT);
    }

    /**
     * Attach a URL resource to the email
     *
     * @param url A url resource to attach
     * @param name The name to associate with the attachment
     * @param description A description
     * @param attachType ATTACHMENT type attached as file<br/>
     * INLINE type embedded or inline with REF ID
     * @return A MultiPartEmail
     * @throws EmailException if the attachment could not be applied
     */
    public MultiPartEmail attach(URL url, String name, String description, AttachmentType attachType) throws EmailException {
        if (url == null) {
            throw new EmailException("Invalid URL set: null");
        }

        InputStream is = null;

        // The stream is opened only to check that the URL can be read and is closed straight away.
        // URLDataSource opens its own stream when the message is written.
        try {
            is = url.openStream();
        } catch (IOException e) {
            throw new EmailException("Invalid URL set:" + url, e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                throw new EmailException("Invalid URL set:" + url, e);
            }
        }

        return attach(new URLDataSource(url), name, description, attachType);
    }

    /**
     * Attaches a DataSource to this email.
     *
     * @param ds DataSource of content
     * @param name file name to appear in the email
     * @param description a description of the DataSource
     * @return an Attachmented MultiPartEmail
     * @throws EmailException if the attachment could not be applied
     */
    public MultiPartEmail attach(DataSource ds, String name, String description) throws EmailException {
        return attach(ds, name, description, AttachmentType.ATTACHMENT);
    }

    /**
     * Attaches a DataSource to this email.
     *
     * @param ds DataSource of content
     * @param name file name to appear in the email
     * @param description a description of the DataSource
     * @param attachType ATTACHMENT type attached as file<br/>
     * INLINE type embedded or inline with REF ID
     * @return an Attachmented MultiPartEmail
     * @throws EmailException if the attachment could not be applied
     */
    public MultiPartEmail attach(DataSource ds, String name, String description, AttachmentType attachType) throws EmailException {
        try {
            // Rejects a null source, or one whose getInputStream returns null, before any body
            // part is built.
            if (ds == null || ds.getInputStream() == null) {
                throw new EmailException("Invalid Datasource");
            }
        } catch (IOException e) {
            throw new EmailException("Invalid Datasource", e);
        }

        BodyPart textBodyPart = new MimeBodyPart();

        try {
            textBodyPart.setDisposition(attachType.getValue());
            textBodyPart.setDescription(description);
            textBodyPart.setDataHandler(new DataHandler(ds));

            // for mht file attachments, do not set content-id
            String dsName = ds.getName();
            // The Content-ID is the data source name, so INLINE content can refer to it. Names
            // ending in ".mht" get no Content-ID. A null name still gets a Content-ID set to null.
            if ((null == dsName) || (!dsName.endsWith(".mht"))) {
                textBodyPart.setHeader("Content-ID", ds.getName());
            }

            // An empty or missing name falls back to the data source name.
            name = StringUtilities.isEmpty(name) ? ds.getName() : name;
            // Base64 "B" encoding keeps non-ASCII file names intact. A name such as "résumé.pdf"
            // becomes an =?UTF-8?B?...?= word, while all-ASCII text is left unchanged.
            name = MimeUtility.encodeText(name, "UTF-8", "B");
            textBodyPart.setFileName(name);
            getContainer().addBodyPart(textBodyPart);
            return this;
        } catch (MessagingException me) {
            throw new EmailException(me);
        } catch (UnsupportedEncodingException e) {
            throw new EmailException(e);
        }
    }

    /**
     * Get primary body part of the message
     *
     * @return the part of the email allocated as content
     * @throws MessagingException for errors during manipulation of the bodyPart
     */
    protected MimeBodyPart getPrimaryBodyPart() throws MessagingException {
        // The part is created lazily and always inserted at index 0, so the text body comes before
        // any parts added earlier.
        if (this.primaryBodyPart == null) {
            this.primaryBodyPart = new MimeBodyPart();
            getContainer().addBodyPart(this.primaryBodyPart, 0);
        }
        return this.primaryBodyPart;
    }

    /**
     * Get the Multipart container for the message parts
     *
     * @return Multipart MimeMultipart specified at initialization
     */
    protected MimeMultipart getContainer() {
        return this.container;
    }

    /**
     * Sets the Multipart content container for the Email.
     *
     * @param aContainer A multipart container, such as MimeMultipart
     */
    protected void setContent(MimeMultipart aContainer) {
        this.container = aContainer;
    }

    /**
     * Sets the content of this email.
     *
     * @throws MessagingException
     */
    @Override
    protected void setContent() throws MessagingException {
        MimeBodyPart bodyPart = getPrimaryBodyPart();

        // With no content type the text is set as plain text in the email charset; otherwise the
        // given content type string is used for both the part and the message.
        if (StringUtilities.isEmpty(this.contentType)) {
            bodyPart.setText(getContentString(), getCharset());
            this.message.setContent(this.container);
        } else {
            bodyPart.setContent(getContentString(), this.getContentTypeString());
            this.message.setContent(container, getContentTypeString());
        }
    }
}
