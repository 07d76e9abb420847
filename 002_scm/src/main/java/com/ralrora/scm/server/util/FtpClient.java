/*
 * Thin wrapper that forwards each call to a JDK-internal sun.net.ftp.FtpClient and rethrows its
 * FtpProtocolException and IOException. Callers connect and log in first, then optionally change
 * directory and switch to binary mode. They then open a file stream and close the client when
 * done.
 */
package com.ralrora.scm.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import sun.net.ftp.FtpProtocolException;

public class FtpClient {
    private sun.net.ftp.FtpClient ftpClient;

    public FtpClient() {
        super();
        // One underlying client per wrapper, reused for every call until close.
        ftpClient = sun.net.ftp.FtpClient.create();
    }

    public void connect(InetSocketAddress inetSocketAddress) throws FtpProtocolException, IOException {
        ftpClient.connect(inetSocketAddress);
    }

    public void login(String user, char[] charArray) throws FtpProtocolException, IOException {
        ftpClient.login(user, charArray);

    }

    public void changeDirectory(String path) throws FtpProtocolException, IOException {
        ftpClient.changeDirectory(path);

    }

    public void setBinaryType() throws FtpProtocolException, IOException {
        ftpClient.setBinaryType();
    }

    public InputStream getFileStream(String fileName) throws FtpProtocolException, IOException {
        return ftpClient.getFileStream(fileName);
    }

    public void close() throws IOException {
        ftpClient.close();
    }

}
