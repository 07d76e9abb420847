package com.ralrora.scm.util.mail;

import com.ralrora.scm.common.valueobject.EmailServerSettingsVO;

import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * An Email whose content type is "text/plain"
 */
public class SimpleEmail extends Email
{

    /**
     * Constructs a new instance of an empty simple Email.
     */
    protected SimpleEmail(EmailServerSettingsVO serverSettings,
			List<String> toList,
			List<String> ccList,
			List<String> bccList,
			List<String> replyList,
			String subject,
			String content){
    	// The content type is fixed to text/plain and the charset to UTF-8 for every email built
    	// this way.
    	super(serverSettings,
    			toList,
    			ccList,
    			bccList,
    			replyList,
    			subject,
    			content,
    			"text/plain",
    			"UTF-8"); // UTF-8 is the default charset
    }

    protected SimpleEmail(
    		EmailServerSettingsVO serverSettings,
    		MimeMessage message,
    		String charset){
    	super(serverSettings, message, charset);
    }

    /**
     * Set the content of this simple Email as plain text
     */
    @Override
    protected void setContent() throws MessagingException
    {
        // The content is always sent as text/plain, whichever constructor built this email.
        setContent(content, "text/plain");
    }
}
