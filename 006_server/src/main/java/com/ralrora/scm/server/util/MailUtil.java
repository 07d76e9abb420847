/*
 * Sends plain-text mail with optional file attachments through the SMTP server configured for this
 * server instance. The constructor reads the troubleshoot flag, then reSync finds this server's
 * entry in the local site's server array and passes its email settings to init, which builds a
 * JavaMail session and one MimeMessage. That message object is kept in a field and reused: each
 * sendMail call overwrites its sender, recipients, subject, date and content before sending it. A
 * null message means mail is disabled, which canSendMail reports and sendMail treats as a silent
 * no-op. buildHeader separately formats a localized block naming the local host and its IP
 * address.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public final class MailUtil {
    /**
     * Configured sender address, set by init only when the SMTP user name contains '@' after at
     * least one character; while null, sendMail falls back to setFrom() with no argument.
     */
    private String m_sMailSender = null;
    /**
     * Reused by every sendMail call; null when no SMTP server, no email config or no matching
     * server entry was found, or when reading the configuration failed.
     */
    private MimeMessage msg;
    /**
     * Only the exact value "1" enables session debug output; the constructor assigns it before
     * reSync so that init sees the configured value.
     */
    private String m_cfg_mailTroubleshoot = "0";
    
    /**
     * These labels are resolved once, at class load, from the serverutil message bundle and are
     * used only by buildHeader.
     */
    private static final MessageResources m_messages = MessageResources.getInstance();
    private static final String MSG_LABEL_FROM   = m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.MessageFrom");
    private static final String MSG_LABEL_IP     = m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.MessageServerIP");
    private static final String MSG_LABEL_SERVER = m_messages.getString("com.ralrora.scm.server.util.serverutil", "MailUtil.ServerName");
    
    /**
     * Leaves msg null for a null or empty host, so the instance can never send; otherwise every
     * later step ends in a new session and message.
     */
    private void init(String smtpServer, String userName, String userPwd) {
        if (smtpServer == null || smtpServer.length() == 0) {
            ServerLogger.debugThreadWarning("Mail Server is not specified!");
            msg = null;
            return;
        }
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", smtpServer);
        
        try {
            // mail.smtp.localhost is the name JavaMail announces in HELO/EHLO; the local IP is
            // used, and if it cannot be resolved the property is left for JavaMail to decide.
            InetAddress localhost = java.net.InetAddress.getLocalHost();
            props.put("mail.smtp.localhost", localhost.getHostAddress());
        } catch (Exception e) {
            // leave mail.smtp.localhost unset if the local address can't be resolved
        }
        
        // the SMTP user name doubles as sender address when it looks like one
        String sender = userName;
        // indexOf("@") > 0 requires at least one character before the '@', so "a@b" becomes the
        // sender while "@b" or "admin" do not.
        if((sender != null) && (sender.trim().length() > 0)  && 
                   (sender.indexOf("@") > 0)){
            m_sMailSender = sender;
            // mail.from is what setFrom() with no argument falls back to, and mail.smtp.from sets
            // the SMTP envelope sender.
            props.put("mail.from", sender);
            props.put("mail.smtp.from", sender);
        }

        Session session = null;
        // Authentication is switched on only when both user name and password are non-blank; a
        // user name without a password gives an unauthenticated session even if it was taken as
        // the sender.
        if (userName != null && userPwd != null && userName.trim().length() > 0 && userPwd.trim().length() > 0) {
            props.put("mail.smtp.auth", "true");
            // Local Authenticator that hands the captured credentials to the session whenever the
            // server asks for them.
            class MyAuthenticator extends Authenticator {
                String smtpUsername = null;
                String smtpPassword = null;

                public MyAuthenticator(String userName, String userPwd) {
                    super();
                    this.smtpUsername = userName;
                    this.smtpPassword = userPwd;
                }
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(smtpUsername, smtpPassword);
                }
            }
            // getInstance creates a new session rather than the shared default one, so these
            // properties and credentials stay private to this instance.
            session = Session.getInstance(props, new MyAuthenticator(userName, userPwd));
        } else {
            session = Session.getInstance(props);
        }

        if ("1".equals(m_cfg_mailTroubleshoot)) {
            session.setDebug(true);
        }
        msg = new MimeMessage(session);
    }

    // Read the smtp server defined in the SCM, and read the from info
    public MailUtil() {
        // Defaults to "0", so debug output stays off unless the property is set to "1".
        m_cfg_mailTroubleshoot = ScmProperties.get("scm.mail.troubleshoot", "0");
        reSync();
    }

    public void sendMail(String from, String to, String cc, String subject, String message,
            Vector attName, String hostUrl) {

        try {
            // no smtp server defined. no mail sending.
            if (msg == null) {
                // Mail is disabled, so the request is dropped without logging anything.
                return;
            }
            
            InternetAddress[] fromList = null;
            if (m_sMailSender != null) {
                try {
                    // Parsed non-strictly; an AddressException leaves fromList null, which later
                    // makes setFrom() fall back to the mail.from property.
                    fromList = InternetAddress.parse(m_sMailSender, false);
                } catch (AddressException e) {
                    // admin define a invalid From with sender.
                }
            }

            // The caller's first parsed address becomes From and the whole list becomes Reply-To;
            // an empty parse result makes the configured sender the From instead.
            if (from != null) {
                InternetAddress[] fa = InternetAddress.parse(from, false);
                if (fa.length > 0)
                    msg.setFrom(fa[0]);
                else {
                    if (fromList == null) {
                        msg.setFrom();
                    } else {
                        msg.setFrom(fromList[0]);
                    }
                }
                msg.setReplyTo(fa);
            } else {
                // Reply-To, CC and Subject are cleared explicitly because msg is reused, and
                // otherwise the previous call's values would still be on it.
                msg.setReplyTo(null);
                if (fromList == null) {
                    msg.setFrom();
                } else {
                    msg.setFrom(fromList[0]);
                }
            }
            
            // Semicolons become commas because parse splits on commas, so "a@x;b@y" yields two To
            // recipients.
            InternetAddress[] ia = InternetAddress.parse(to.replaceAll(";", ","), false);
            msg.setRecipients(Message.RecipientType.TO, ia);
            if (cc != null) {
                ia = InternetAddress.parse(cc.replaceAll(";", ","), false);
                msg.setRecipients(Message.RecipientType.CC, ia);
            } else {
                msg.setRecipients(Message.RecipientType.CC, (InternetAddress[]) null);
            }
            if (subject != null) {
                msg.setSubject(subject, "UTF-8");
            } else {
                msg.setSubject(null, "UTF-8");
            }
            msg.setSentDate(new Date());
            
            // Create a Multipart
            Multipart mp = new MimeMultipart();
            
            
            // The text part is optional; with a null message the mail carries only the
            // attachments.
            if (message != null) {
                MimeBodyPart mbp1 = new MimeBodyPart();
                mbp1.setText(message, "UTF-8");

                // Add MailUtil's body-part to multipart
                mp.addBodyPart(mbp1);
            }

            // Add multipart of attached files (if any)
            if (attName != null) {
                // Each non-null entry is treated as a file path; the attachment takes its file
                // name from FileDataSource.getName, and a null entry is logged and skipped.
                for (int i = 0; i < attName.size(); i++) {
                    String tstr = ((String) (attName.get(i)));
                    if (tstr != null) {
                        FileDataSource fds = new FileDataSource(tstr);
                        MimeBodyPart mbp2 = new MimeBodyPart();
                        mbp2.setDataHandler(new DataHandler(fds));
                        mbp2.setFileName(fds.getName());
                        mp.addBodyPart(mbp2);
                    } else {
                        ServerLogger.debugThreadInfo("Attached file name is null!");
                    }
                }
            }

            // Associate multipart with message
            msg.setContent(mp);

            // Send message
            Transport.send(msg);

        } catch (MessagingException mex) {
            // Send failures are wrapped in a ServerException carrying the cause, logged at WARNING
            // and not rethrown, so the caller never sees whether delivery succeeded.
            ServerException se = new ServerException(419495936, 131);
            se.setRootCause(mex);
            ServerSystemLogRecord record = new ServerSystemLogRecord(se);
            record.setLevel(Level.WARNING);
            ServerLogger.log(record);
        }

    }
    
    /**
     * True only when init built a message; this does not check that the SMTP server is reachable.
     */
    public boolean canSendMail() {
        return msg != null;
    }
    
    // Mail server info is always taken from the local server's entry in the server array.
    private void reSync() {
        try {
            ConfigManager cfgManager = ConfigManager.getConfigManager();
            String localServerId = ScmProperties.getServerId();
            
            // Get the local site Id from local settings
            SemLocalSettings localSettings = cfgManager.getSemLocalSettings();
            if (localSettings == null){
                // Missing local settings or site are reported as ScmServerError.
                throw new ScmServerError("Can't read local setting from database!");
            }
            
            SemSite localSite = cfgManager.getSemSiteObject(new GUID(localSettings.getSiteId()));
            if (localSite == null) {
                throw new ScmServerError("Can't read local site from database!");
            }
            
            ServerArray serverArray = localSite.getServerArray();
            for (int i=0; i< serverArray.getSemServerCount(); i++) {
                SemServer semServer = serverArray.getSemServer(i);
                if (localServerId.equals(semServer.getId())) {
                    EmailServerConfig emailServerConfig = semServer.getOptEmailServerConfig();
                    if (emailServerConfig == null) {
                        msg = null;
                        return;
                    } else {
                        // The optional user name and password may be null; init then skips
                        // authentication and sender setup.
                        init(emailServerConfig.getSmtpServerAddress(), emailServerConfig.getOptUserName(), emailServerConfig.getOptUserPassword());
                        return;
                    }
                }
            }
        }catch (ServerException se) {
            // A configuration failure disables mail for this instance and is logged.
            msg = null;
            ServerLogger.log(se);
            return;
        }
    }
    
    /**
     * Appends the From label, then tab-indented server name and IP lines, ending with a blank
     * line; if the local host cannot be resolved nothing is appended.
     */
    public  void buildHeader(StringBuffer sb){
        try{
            InetAddress localhost = java.net.InetAddress.getLocalHost();
            sb.append(MSG_LABEL_FROM)
                .append("\r\n\t")
                .append(MSG_LABEL_SERVER)
                .append(" ")
                .append(localhost.getHostName())
                .append("\r\n\t")
                .append(MSG_LABEL_IP)
                .append(" ")
                .append(localhost.getHostAddress())
                .append("\r\n\r\n");
        }catch(IOException e){
           /*consume exception
             * in case user does
             * not have proper configuration*/
        }
        
    }

}
