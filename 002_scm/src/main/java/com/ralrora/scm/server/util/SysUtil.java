package com.ralrora.scm.server.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Stand-in for the server's native system helper (signature checks of client packages run by
 * the Windows host). The native check can't run here, so every verification is refused.
 */
public class SysUtil {

    /** Return code of a client package whose signatures could not be verified. */
    public static final int VERIFY_FAILED = 1;

    private static final SysUtil instance = new SysUtil();

    public static SysUtil getInstance() {
        return instance;
    }

    /**
     * Verifies the signatures of the extracted client package contents.
     *
     * @return 0 when verified; always VERIFY_FAILED here
     */
    public int verifyClientPackage(String folderPath) {
        return VERIFY_FAILED;
    }

    /**
     * Checks a domain logon given as user principal name (user@domain) and password.
     *
     * @return 1 for valid domain credentials; the native logon check can't run here, so the
     *         logon is never confirmed and 0 is returned
     */
    public int verifyLogonUserWithUPN(String userPrincipalName, String password) {
        return 0;
    }

    /**
     * @return the Windows account (DOMAIN\\user) this process runs under, as whoami prints it,
     *         or null when it prints nothing
     */
    public String getLoginWindowsUserName() throws IOException, InterruptedException {
        // Error output is merged, so one reader drains both streams. Only the first line is used.
        Process p = new ProcessBuilder("cmd.exe", "/C", "whoami").redirectErrorStream(true).start();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
            String line = in.readLine();
            // The process is waited for only after its first line has been read.
            p.waitFor();
            return line == null || line.trim().isEmpty() ? null : line.trim();
        }
    }

    /**
     * Starts the command under another Windows account (PowerShell Start-Process -Credential) and
     * returns the PowerShell process, which waits for the command and exits with its exit code.
     * The password is handed over on the process's standard input, not on its command line.
     */
    public Process runas(List<String> command, String userName, String password) throws IOException {
        StringBuilder args = new StringBuilder();
        // Index 0 is the program, so arguments start at 1. Each one goes in single quotes with
        // inner quotes doubled, the escape PowerShell uses in such strings: a'b becomes 'a''b'.
        // The arguments are joined by commas into one array.
        for (int i = 1; i < command.size(); i++) {
            args.append(i > 1 ? "," : "").append('\'').append(command.get(i).replace("'", "''")).append('\'');
        }
        // The script takes the password from the first line of its standard input and makes the
        // credential from it.
        String script = "$pw = ConvertTo-SecureString ([Console]::In.ReadLine()) -AsPlainText -Force; "
                + "$cred = New-Object System.Management.Automation.PSCredential('" + userName.replace("'", "''") + "', $pw); "
                + "$p = Start-Process -FilePath '" + command.get(0).replace("'", "''") + "'"
                + (args.length() > 0 ? " -ArgumentList " + args : "")
                + " -Credential $cred -Wait -PassThru -NoNewWindow; exit $p.ExitCode";
        Process p = new ProcessBuilder("powershell.exe", "-NoProfile", "-NonInteractive", "-Command", script).start();
        // Closing the writer closes standard input after one CRLF-ended line, so ReadLine returns.
        // A null password is sent as an empty line.
        try (Writer w = new OutputStreamWriter(p.getOutputStream(), "UTF-8")) {
            w.write(password == null ? "" : password);
            w.write("\r\n");
        }
        return p;
    }
}
