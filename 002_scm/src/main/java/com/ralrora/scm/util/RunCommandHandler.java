package com.ralrora.scm.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Implementation of {@link ICommandHandler ICommandHandler} interface
 * 
 * 
 */
public class RunCommandHandler implements ICommandHandler {

    private static final int MAXLEN = 1024;

    private int maxOutputLength = MAXLEN;

    OutputStream normalOut;

    OutputStream errorOut;

    StringBuffer normalString = null;

    StringBuffer errorString = null;

    // No timeout: no watchdog thread is started.
    public static final long NO_TIMEOUT = 0L;

    // How long to wait for the WatchDog thread to quit once the process is done.
    public static final int MAX_WATCHDOGTHREAD_QUIT_TIME_MS = 60000;

    private static final String CATALINA_BASE = System.getProperty(
            "catalina.base", "");

    protected Object lock =     new Object();

    private String[] windowsProcessName = { "msiexec",
            "cmd", "net", "reg", "gpresult",
            "RunDll32",
            "sc"
            };

    /**
     * Constructor
     * 
     * @param normal
     *                standard output stream
     * @param error
     *                error output stream
     */
    public RunCommandHandler(OutputStream normal, OutputStream error) {
        normalOut = normal;
        errorOut = error;
        // The default cap keeps at most about 1024 bytes (plus one chunk) of each stream in
        // memory.
        maxOutputLength = MAXLEN;
    }

    /**
     * Constructor
     * 
     * @param normal
     *            standard output stream
     * @param error
     *            error output stream
     * @param maxOutputLength
     *            max output length of standard err stream and std output stream.
     *            A value of 0 or less indicates that maximum output length is not restricted
     */
    public RunCommandHandler(OutputStream normal, OutputStream error, int maxOutputLength) {
        normalOut = normal;
        errorOut = error;
        this.maxOutputLength = maxOutputLength;
    }

    /**
     * Returns the instance of ICommandHandler. If running under Catalina in server mode then 
     * instance of ServerRunCommandHandler is returned else instance of RunCommandHandler is returned
     * @return new instance of ICommandHandler(RunCommandHandler or ServerRunCommandHandler)
     */
    public static ICommandHandler getInstance(){
        ICommandHandler handler = null;
        try {
            Class commandHandler = null;
            // The server handler is chosen only when catalina.base is non-empty and the JVM runs
            // in server mode. Otherwise this class is used.
            if (!StringUtilities.isEmpty(CATALINA_BASE) && Utility.isJVMServerMode()) {
                try {
                    commandHandler = Class
                            .forName("com.ralrora.scm.server.util.ServerRunCommandHandler");
                } catch (ClassNotFoundException cnfe) {
                    System.out
                            .println("RunCommandHandler>> getInstance> ClassNotFoundException raised Error: "
                                    + cnfe.getMessage());
                    cnfe.printStackTrace();
                    commandHandler = Class
                            .forName("com.ralrora.scm.util.RunCommandHandler");
                }
            } else {
                commandHandler = Class
                        .forName("com.ralrora.scm.util.RunCommandHandler");
            }
            handler = (ICommandHandler) commandHandler.getConstructor(
                    new Class[] { OutputStream.class, OutputStream.class })
                    .newInstance(new Object[] { null, null });
        } catch (Exception ex) {
            ex.printStackTrace();
        }  finally{
            // handler instance is null (because an exception is thrown within
            // get class, constructor or invoke) then create instance of
            // RunCommandHandler class and return it back
            if(handler==null){
                // Any reflective failure still yields a usable handler. Its null streams mean
                // output is only collected into the string buffers.
                handler = new RunCommandHandler(null, null);
            }
        }
        return handler;
    }

    /**
     * Run command line using the given output streams.
     * All running commands are subjected to failure. This function does not handle
     * those situations.
     * @param command the command to exec
     * @return the return value of the command
     * @throws IOException if there is an io error when open process
     * @throws InterruptedException if interrupted while waiting for completion of process
     */
    public static int runCommandLine(String[] command) throws IOException,
            InterruptedException {
        return runCommandLine(command, null, null, null, null);
    }

    /**
     * Run command line using the given output streams.
     * All running commands are subjected to failure. This function does not handle
     * those situations.
     * @param command the command to run
     * @param env environment variables, null means inherit from parent process
     * @param workDir working directory, null means inherit from parent process
     * @param normalOut the stream the command output go to
     * @param errorOut the stream the command error produces go to
     * @return return the return code of the command
     * @throws IOException if there is an io error when open process
     * @throws InterruptedException if interrupted while waiting for completion of process
     */
    public static int runCommandLine(String[] command, String[] env,
            String workDir, OutputStream normalOut, OutputStream errorOut)
            throws IOException, InterruptedException {
        ICommandHandler comHandler = new RunCommandHandler(normalOut, errorOut);
        File fWorkingDir = null;
        if (workDir != null)
            fWorkingDir = new File(workDir);
        return comHandler.run(command, env, fWorkingDir, NO_TIMEOUT);
    }

    /**
     * Handle the command executing.
     * 
     * @param process
     *            the process executing the command, cannot be null
     * @param maxDuration
     *            the max time (in milliseconds) to try to wait for the child
     *            process before killing it. A value of 0 means there is no
     *            watchdog checking.
     * @return return the return code of the process executed.
     * @exception InterruptedException
     *                if interrupted while waiting for completion of process
     */
    public int handleProcess(Process process, long maxDuration)
            throws InterruptedException {
        // set up a watch dog thread that destroys the process if it is still running after maxDuration
        Thread processWatchDog = null;
        // The watchdog waits on lock for up to maxDuration ms. An interrupt from the finally block
        // below, or a notify on lock, ends the wait early. Either way it then checks whether the
        // process has exited.
        if (maxDuration > 0) {
        	processWatchDog = new com.ralrora.scm.util.BabyThread() {
                public void run() {
                    try {
                        synchronized (lock) {
                            lock.wait(maxDuration);
                        }
                    } catch (InterruptedException ie) {
                        //finished
                        System.out.println("RunCommandHandler>> processWatchDog> Done.");
                    } finally {
                        try {
                            process.exitValue();
                        } catch (IllegalThreadStateException ex) { //still  processing
                            process.destroy();
                            System.out.println("RunCommandHandler>> processWatchDog> Execution timed out, process is destroyed");
                        }
                    }
                }
            };
            // Daemon, so a watchdog that is still waiting never keeps the JVM alive.
            processWatchDog.setDaemon(true);
            processWatchDog.start();
        }

        int ret = -1;
        try {
            // The buffers are created once per handler and never cleared. Output from later runs
            // on the same handler is appended after earlier output.
            if (normalString == null) {
                normalString = new StringBuffer();
            }
            if (errorString == null) {
                errorString = new StringBuffer();
            }
            ReadThread normal = new ReadThread(process.getInputStream(),
                    normalOut, normalString, "stdin", maxOutputLength);
            ReadThread error = new ReadThread(process.getErrorStream(),
                    errorOut, errorString, "stderr", maxOutputLength);
            normal.start();
            error.start();
            // Both readers are started before waitFor so the child's output pipes keep draining.
            // Joining afterwards makes sure all output is captured before returning.
            ret = process.waitFor();

            normal.join();
            error.join();
        } finally {
            this.closeProcess(process);
            // The watchdog join is bounded by MAX_WATCHDOGTHREAD_QUIT_TIME_MS so a stuck watchdog
            // cannot hold this call indefinitely.
            if (processWatchDog != null && processWatchDog.isAlive()) {
                processWatchDog.interrupt();
                processWatchDog.join(MAX_WATCHDOGTHREAD_QUIT_TIME_MS);
            }
        }
        return ret;
    }

    /**
     * Run command and handle the execution of it.
     * @see RunCommandHandler#handleProcess(Process, long)
     * @exception IOException if error occurs when trying to open the process
     */
    public int run(String[] command, String[] env, File workDir,
            long maxDuration) throws IOException, InterruptedException {
        // An empty or null command launches nothing and reports exit code 0.
        if (command == null || command.length == 0) {
            return 0;
        }
        Process process = getProcess(command, env, workDir);
        return handleProcess(process, maxDuration);
    }

    /**
     * Run process with interactive prompts and handle it
     * Use this method to run process which needs user interaction.
     * @see RunCommandHandler#handleProcess(Process, long)
     */
    public int run(String[] command, String[] env, File workDir,
    		long maxDuration, String interactiveUserInput) throws IOException, InterruptedException {
    	// A null input also skips launching and returns 0.
    	if (command == null || command.length == 0 || interactiveUserInput == null) 
    	{
    		return 0;
    	}
    	Process process = getProcess(command, env, workDir);
    	BufferedWriter processInputWriter = null;
    	try
    	{
    		processInputWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream(), "UTF-8"));
    		processInputWriter.write(interactiveUserInput);
    		processInputWriter.flush();		
    	}	
    	finally
    	{
    		// Closing the writer closes the child's stdin, so the child sees end of input before
    		// its output is handled.
    		IOUtilities.closeWriter(processInputWriter);
    	}
    	return handleProcess(process, maxDuration);
    }
    
    /**
     * Retrives process using the command.
     * @see RunCommandHandler#getProcess(String[], String[], File)
     * @param command commands to be executed
     * @return instance of java.lang.Process
     * @throws IOException If an I/O error occurs
     */
    public Process getProcess(String[] command) throws IOException {
        return getProcess(command, null, null);
    }

    /**
     * Retrieves process using the command, environment and working directory.
     * @param command
     *            commands to be executed
     * @param env
     *            environment for the execution
     * @param workDir
     *            working directory of the command
     * @return instance of java.lang.Process
     * @throws IOException If an I/O error occurs
     */
    public Process getProcess(String[] command, String[] env, File workDir)
            throws IOException {
        // command must hold at least one element. Unless it names a listed system tool, command[0]
        // is replaced in the caller's array by its quoted absolute path.
        if (!isWindowsProcess(command[0])) {
            String adjustedCmd = adjustLaunchCommand(command[0]);
            if (adjustedCmd != null)
                command[0] = adjustedCmd;
        }
        return Runtime.getRuntime().exec(command, env, workDir);
    }

    /**
     * Returns normal output
     * 
     * @return the output string
     */
    public String getNormalOut() {
        // normalString is created in handleProcess, so this is meant to be called after a run.
        return normalString.toString();
    }

    /**
     * Returns error output
     * 
     * @return the output string
     */
    public String getErrorOut() {
        // errorString is created in handleProcess, so this is meant to be called after a run.
        return errorString.toString();
    }

    /**
     * Closes the process and destroy the process
     * 
     * @param pro
     *            the running command process. 
     *            This method closes the streams and kills the processes.
     *            Highly recommended to be used after reading from the process.
     */
    public void closeProcess(Process pro) {
        try{
            if (pro != null) {
                pro.getErrorStream().close();

                IOUtilities.closeInputStream(pro.getInputStream());
                IOUtilities.closeOutputStream(pro.getOutputStream());
            }
            if (pro != null) {
                pro.destroy();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * BabyThread implementation for reading the process
     * 
     */
    protected static class ReadThread extends com.ralrora.scm.util.BabyThread {
        /**
         * maximum number of bytes kept in strOutput; 0 or less means unlimited
         */
        int maxOutputLength;
        InputStream in;

        OutputStream out;

        StringBuffer strOutput;

        final String threadNamePostfix;

        /**
         * Constructor
         * 
         * @param in
         *            the input stream
         * @param out
         *            the output stream
         * @param stringOutput
         *            the output string
         * @param threadNamePostfix
         *            thread name post fix
         * @param maxOutputLength
        *            maximum output length
         */
        ReadThread(InputStream in, OutputStream out, StringBuffer stringOutput,
                String threadNamePostfix, int maxOutputLength) {
            if (threadNamePostfix == null) {
                throw new IllegalArgumentException(
                        "ThreadNamePostfix arg is null");
            }
            this.in = in;
            this.out = out;
            this.strOutput = stringOutput;
            this.threadNamePostfix = "_" + threadNamePostfix;
            this.maxOutputLength = maxOutputLength;
        }

        public void run() {
            byte[] buff = new byte[MAXLEN];
            int len = -1;
            int wholeLen = 0;
            String threadName = Thread.currentThread().getName()
                    + this.threadNamePostfix;
            Thread.currentThread().setName(threadName);

            try {
                // MAXLEN is also the read chunk size, so each append adds at most 1024 bytes.
                while ((len = in.read(buff, 0, MAXLEN)) != -1) {
                    if (out != null) {
                        out.write(buff, 0, len);
                        out.flush();
                    }
                    // Once the cap is reached, reading continues so the child never blocks on a
                    // full pipe. Bytes still go to out but are no longer kept in strOutput. The
                    // cap is checked before appending, so up to one extra chunk is kept: with a
                    // cap of 1024 and two 1000-byte reads, 2000 bytes are stored.
                    if (this.maxOutputLength > 0 && wholeLen >= this.maxOutputLength) {
                        continue;
                    }
                    this.strOutput.append(new String(buff, 0, len, "UTF-8"));
                    wholeLen += len;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String adjustLaunchCommand(String cmd) {
        String adjustedCmd = null;
        if (cmd != null) {
            // A fully quoted path is unquoted first, so quotes are not doubled.
            if (cmd.startsWith("\"") && cmd.endsWith("\""))
                cmd = cmd.substring(1, cmd.length() - 1);
            File processTobeLaunched = new File(cmd);
            if (processTobeLaunched.getParent() == null && !processTobeLaunched.exists())
                return cmd;
            adjustedCmd = cmd;
            // A relative path is resolved against the JVM's current directory, not the workDir
            // given to getProcess. Example: "bin/tool" with current directory /opt becomes
            // "\"/opt/bin/tool\"".
            if (!processTobeLaunched.isAbsolute())
                adjustedCmd = processTobeLaunched.getAbsolutePath();
            if (!adjustedCmd.startsWith("\""))
                adjustedCmd = "\"" + processTobeLaunched.getAbsolutePath()
                        + "\"";
        }
        return adjustedCmd;
    }

    private boolean isWindowsProcess(String cmd) {
        // Matching is case-insensitive. "C:\\Windows\\System32\\CMD.EXE" reduces to "cmd" and
        // matches. A bare "net" matches without a suffix.
        String cmdName = cmd.trim().toLowerCase();
        // cmd may contain ".exe" or ".com" etc, it will fail for windows process name to match
        // we need to strip out .exe  
        if (cmdName != null && cmdName.endsWith(".exe")) {
            //cmdname can be eg: 
            //a. "cmd.exe" or 
            //b. "c:\windows\system32\cmd.exe
            // need to nail off .exe and any preceeding path if any.
            int endIndex = cmdName.lastIndexOf(".exe");
            // Only backslash separators are stripped. If none is present, lastIndexOf returns -1
            // and the substring starts at 0.
            int startIndex = cmdName.lastIndexOf("\\");

            cmdName = cmdName.substring(startIndex+1, endIndex);
        }
        for (int i = 0, size = windowsProcessName.length; i < size; i++) {
            if (cmdName.equalsIgnoreCase(windowsProcessName[i])) {
                return true;
            }
        }
        return false;
    }

}
