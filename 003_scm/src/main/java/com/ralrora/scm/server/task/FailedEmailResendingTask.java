/*
 * Retries emails that were saved as .eml files under the configured email folder. sendEmail
 * collects the files through getFailedEmailList, which searches subfolders and deletes files older
 * than 30 days. For each remaining file, buildMessageFromFile decrypts the text into a MimeMessage
 * and wraps it in an Email. A file is deleted only after it sends without an EmailException, so a
 * failed file waits for the next run.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.MailUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.mail.Email;
import com.ralrora.scm.util.mail.EmailException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.mail.internet.MimeMessage;

public class FailedEmailResendingTask extends MonitoredTimerTask {
    /**
     * Read once when the class is initialized, so later changes to the setting are not seen here.
     */
    private static String emailFolder = ScmProperties.getEmailFolder();

    public void execute() throws Throwable {
        sendEmail();
    }

    private static List<File> getFailedEmailList(String path) {
        List<File> activeEmails = new ArrayList<File>();

        // listFiles returns null if the path is not a readable directory, and then the result is
        // an empty list.
        File[] files = new File(path).listFiles();
        if (files != null)
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".eml")) {
                    // 30*24*60*60*1000L is 2,592,000,000 ms. The L makes the last multiply a long,
                    // because the result is larger than Integer.MAX_VALUE.
                    if (System.currentTimeMillis() - file.lastModified() > 30 * 24 * 60 * 60 * 1000L) {
                        ServerLogger.log(Level.FINE, "Delete the file " + file.getName() + "older than 30 days.");
                        Utility.delete(file);
                    } else {
                        activeEmails.add(file);
                    }

                } else if (file.isDirectory()) {
                    // The recursion picks up .eml files in subfolders at any depth and applies the
                    // same age purge to them.
                    activeEmails.addAll(getFailedEmailList(file.getAbsolutePath()));
                }
            }
        return activeEmails;
    }

    private static Email buildMessageFromFile(File file) {
        FileInputStream fis = null;
        ByteArrayInputStream bais = null;
        try {
            fis = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            StringBuffer buffer = new StringBuffer();
            int length = 0;
            while ((length = fis.read(bytes)) != -1) {

                buffer.append(new String(bytes, 0, length));
            }

            // The whole file text goes through Utility.decrypt before it is parsed as MIME.
            bais = new ByteArrayInputStream(Utility.decrypt(buffer.toString()).getBytes(Charset.defaultCharset()));
            MimeMessage message = new MimeMessage(null, bais);
            return Email.createEmail(MailUtil.getServerSettings(), message);
        } catch (Exception e) {

        } finally {
            IOUtilities.closeInputStream(bais);
            IOUtilities.closeInputStream(fis);

        }
        // Any read, decrypt or parse exception ends here with null. sendEmail then skips the file
        // and leaves it on disk.
        return null;
    }

    public static void sendEmail() {
        List<File> allFiles = getFailedEmailList(emailFolder);

        for (File file : allFiles) {
            Email email = buildMessageFromFile(file);
            if (email != null) {
                try {
                    email.sendMessage(file);
                    ServerLogger.log(Level.FINE, "Delete the file " + file.getName() + " which has been re-sent successfully.");
                    Utility.delete(file);
                } catch (EmailException e) {

                    // The file is kept, so the next run retries it until the 30-day purge removes
                    // it.
                    e.printStackTrace();
                }
            }

        }
    }

}
