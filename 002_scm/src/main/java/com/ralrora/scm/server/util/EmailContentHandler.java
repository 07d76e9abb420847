/*
 * Chooses the HTML or plain-text email generator from the scm.email.content.type property, with
 * text/html as the default passed to ScmProperties.get. Each method calls ScmProperties.get itself
 * rather than sharing a stored value.
 */
package com.ralrora.scm.server.util;

public class EmailContentHandler {

    public static final String EMAIL_CONTENT_TYPE_HTML = "text/html";

    public static final String EMAIL_CONTENT_TYPE_PLAIN = "text/plain";

    public static EmailContentGenarator getEmailContentGenarator() {
        String emailContentType = ScmProperties.get("scm.email.content.type", EMAIL_CONTENT_TYPE_HTML);
        if (EMAIL_CONTENT_TYPE_HTML.equalsIgnoreCase(emailContentType)) {
            return new EmailHtmlContentGenrator();
        } else {
            return new EmailPlainContentGenarator();
        }
    }

    public static String getContentType() {
        return ScmProperties.get("scm.email.content.type", EMAIL_CONTENT_TYPE_HTML);
    }

    public static boolean isPlainContentType() {
        // True only for text/plain, case ignored, while any non-HTML value still selects the plain
        // generator above.
        return EMAIL_CONTENT_TYPE_PLAIN.equalsIgnoreCase(ScmProperties.get("scm.email.content.type", EMAIL_CONTENT_TYPE_HTML));
    }

}
