package com.ralrora.scm.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * To use execute Runtime process to execute a system command on multiple platform.
 * 
 * in client side, it can get the output normal with
 * getNormalOut() method.
 * in server side, it would be Normaloutputs which are
 * specified with its Constructor.
 */
public class RunCommandHandler  implements ICommandHandler{
	OutputStream normalOut;
	OutputStream errorOut;

	StringBuffer normalString = null;
	StringBuffer errorString = null;
	private final static int MAXLEN = 1024;
	/**
	 * A maxDuration of 0 or less means no watchdog is started and the call waits until the process
	 * ends.
	 */
	public static final long NO_TIMEOUT = 0;
	public static final int MAX_WATCHDOGTHREAD_QUIT_TIME_MS = 1000 * 60;// 60
	// seconds

	protected Object lock = new Object();

	/**
	 * Commands with these base names, with or without .exe, are passed through unchanged instead
	 * of being turned into quoted absolute paths.
	 */
	private String[] windowsProcessName = new String[]{"msiexec", "cmd", "net", "reg", "gpresult"};
	
	public RunCommandHandler(final OutputStream normal, final OutputStream error){
		this.normalOut = normal;
		this.errorOut = error;
	}

	/*
	 * this class will instantiate a ServerRunCommandHandler if it is used on server side
	 */
	public static ICommandHandler getInstance() {
		ICommandHandler handler = null;
		try {
			Class<?> commandHandler = null;
			if (Utility.isJVMServerMode()) {
				// Loaded by name so that this class has no compile-time dependency on the server
				// handler.
				commandHandler = (Class<?>) Class.forName("com.ralrora.scm.server.util.ServerRunCommandHandler");
			} else {
				commandHandler = (Class<?>) Class.forName("com.ralrora.scm.util.RunCommandHandler");
			}
			Class<?>[] params = { OutputStream.class, OutputStream.class };
			Object[] args = { null, null };
			handler = (ICommandHandler)commandHandler.getConstructor(params).newInstance(args);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Any failure to load or construct the class falls back to a plain client handler.
			if (handler == null) {
				handler = new RunCommandHandler(null, null);
			}
		}

		return handler;
	}

	/**
	 * It is to execute an system command with multiple platform
	 *
	 * @param command the string array of command
	 * @return int the exit value of the system command
	 */
	public static int runCommandLine(String[] command)throws IOException,InterruptedException{
		return runCommandLine(command,null, null,null,null);
	}

	/**
	 * It is to execute an system command with multiple platform
	 *
	 * @param command String[] array of command
	 * @param env the environment, or null to inherit it
	 * @param workDir String indicate working directory
	 * @param normalOut the normal outputstream
	 * @param errorOut the error outputstream
	 * @return int the exit value of the system command
	 */
	public static int runCommandLine(String[] command,String[] env, String workDir,OutputStream normalOut,OutputStream errorOut)throws IOException,InterruptedException{
		ICommandHandler comHandler = new RunCommandHandler(normalOut, errorOut);
		File fWorkingDir = null;
		if(workDir != null)
			fWorkingDir = new File(workDir);
		return comHandler.run(command, env, fWorkingDir,NO_TIMEOUT);
	}

	@Override
	public int handleProcess(Process process, long maxDuration) throws InterruptedException{

		// The watchdog thread destroys the process if it is still running
		// after maxDuration ms. With NO_TIMEOUT no watchdog is started.
		Thread processWatchDog = null;
		if (maxDuration > NO_TIMEOUT) {
			processWatchDog = new BabyThread() {
				@Override
				public void run() {
					try {
						// wait for maxDuration ms unless interrupted
						synchronized (lock) {
							// Waits on the shared lock. The wait ends early only when the thread
							// is interrupted, which handleProcess does in its finally block.
							lock.wait(maxDuration);
						}// synchronized (lock)
					} catch (InterruptedException ie) {
						System.out.println("RunCommandHandler>> processWatchDog> Done.");
					} finally {
						// Destroy the process if it has not exited yet.
						try {
							// exitValue throws IllegalThreadStateException while the process is
							// still running; that case is what triggers destroy.
							process.exitValue();
						} catch (IllegalThreadStateException ex) {
							process.destroy();
							System.out.println("RunCommandHandler>> processWatchDog> Execution timed out, process is destroyed");
						}
					}
				}// public void run()
			};// new Thread()

			// A daemon watchdog cannot keep the JVM alive.
			processWatchDog.setDaemon(true);
			processWatchDog.start();
		}

		int ret = -1;
		try {
			if (normalString == null) {
				normalString = new StringBuffer(MAXLEN);
			}
			if (errorString == null) {
				errorString = new StringBuffer(MAXLEN);
			}

			// Both streams are drained on their own threads so that a full pipe buffer cannot
			// block the process before waitFor returns.
			ReadThread normal = new ReadThread(process.getInputStream(), normalOut,normalString,"stdin");
			ReadThread error = new ReadThread(process.getErrorStream(), errorOut,errorString,"stderr");
			normal.start();
			error.start();
			ret = process.waitFor();
			
			// Joining the readers makes sure the captured output is complete before the streams
			// are closed.
			normal.join();
			error.join();
		} finally {
			closeProcess(process);
			if (processWatchDog != null && processWatchDog.isAlive()) {
				processWatchDog.interrupt();
				// Waits a bounded time so that a stuck watchdog cannot hang the caller.
				processWatchDog.join(MAX_WATCHDOGTHREAD_QUIT_TIME_MS);
			}
		}
		return ret;
	}

	@Override
	public int run(String[] command, String[] env, File workDir, long maxDuration) throws IOException, InterruptedException{
		if(command == null || command.length == 0){
			return 0;
		}
		Process process = getProcess(command, env, workDir);
		return handleProcess(process, maxDuration);
	}

	@Override
	public int run(String[] command, String[] env, File workDir, long maxDuration, String interactiveUserInput) throws IOException, InterruptedException{
		if(command == null || command.length == 0 || interactiveUserInput == null){
			return 0;
		}
		Process process = getProcess(command, env, workDir);
		BufferedWriter processInputWriter = null;
		try {
			processInputWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
			// Input is written in full and the stream is closed before handling starts, so the
			// process sees end of input.
			processInputWriter.write(interactiveUserInput);
			processInputWriter.flush();
		} finally {
			IOUtilities.closeWriter(processInputWriter);
		}
		return handleProcess(process, maxDuration);
	}
	/*
	 * Just let subclass override the Method
	 */
	@Override
	public Process getProcess(String [] command) throws IOException
	{
	    return getProcess(command, null, null);
	}
	@Override
	public Process getProcess(String [] command, String[] env, File workDir) throws IOException
	{
		// Modifies the caller's array in place.
		if(!isWindowsProcess(command[0])){
			String adjustedCmd = adjustLaunchCommand(command[0]);
			if(adjustedCmd != null){
				command[0] = adjustedCmd;
			}
		}		
		return Runtime.getRuntime().exec(command, env, workDir);
	}
	/*
	 * Returns the captured standard output of the last process.
	 */
	@Override
	public String getNormalOut() 
	{
		// Throws NullPointerException if no process has been handled yet. The buffers are reused,
		// so output from several runs accumulates.
		return normalString.toString();
	}
	/*
	 * Returns the captured error output of the last process.
	 */
	@Override
	public String getErrorOut()
	{
		return errorString.toString();
	}
	
	@Override
	public void closeProcess(Process pro){
		try{
			if(pro != null){
				pro.getErrorStream().close();
				IOUtilities.closeInputStream(pro.getInputStream());
				IOUtilities.closeOutputStream(pro.getOutputStream());
			}
			if(pro != null){
				pro.destroy();
			}
		}catch(Exception ignore){//will ignore the exception on close
			ignore.printStackTrace();
		}
	}

	protected static class ReadThread extends BabyThread{
		InputStream in;
		OutputStream out;
		StringBuffer strOutput;
		final String threadNamePostfix;
		ReadThread(InputStream in,OutputStream out,StringBuffer stringOutput,String threadNamePostfix){
			if (threadNamePostfix==null)
				throw new IllegalArgumentException("ThreadNamePostfix arg is null");
			this.in = in;
			this.out = out;
			this.strOutput = stringOutput;
			this.threadNamePostfix="_"+threadNamePostfix;
		}
		@Override
		public void run(){
			byte []buff = new byte[MAXLEN];
			int len = -1;
			int wholeLen = 0;
			String threadName=Thread.currentThread().getName()+threadNamePostfix;
			Thread.currentThread().setName(threadName);
			try{
				while((len = in.read(buff,0,MAXLEN)) != -1){
					if(out != null){
						out.write(buff,0,len);
						out.flush();
					}
					// Only about the first MAXLEN bytes are kept in the buffer; the last chunk may
					// go slightly past it. All output still goes to out.
					if(wholeLen<MAXLEN){
						// Decodes with the platform charset, and a multibyte character split
						// across reads can be garbled.
						strOutput.append(new String(buff,0,len));
						wholeLen+=len;
					}
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
    
    @Override
    public String adjustLaunchCommand(String cmd){
        String adjustedCmd = null;
        if(cmd != null){
        	// Surrounding quotes are removed first so the path can be resolved, and then added
        	// back.
        	if(cmd.startsWith("\"") && cmd.endsWith("\"")){
        		cmd = cmd.substring(1, cmd.length()-1);
        	}
            File processTobeLaunched = new File(cmd);
            if(processTobeLaunched.getParent() == null && !processTobeLaunched.exists()){
                return cmd;
            }
            adjustedCmd = cmd;
            if(!processTobeLaunched.isAbsolute()){
                adjustedCmd = processTobeLaunched.getAbsolutePath();
            }
            if(!adjustedCmd.startsWith("\""))
            	adjustedCmd = "\"" + processTobeLaunched.getAbsolutePath() + "\"";
        }        
        return adjustedCmd;
    }
    private boolean isWindowsProcess(String cmd){
    	String cmdName = cmd.trim().toLowerCase();
    	if(cmdName != null && cmdName.endsWith(".exe")){
    		int endIndex = cmdName.lastIndexOf(".exe");
    		cmdName = cmdName.substring(0, endIndex);
    	}
    	for(int i = 0, size = windowsProcessName.length; i < size; i++){
    		if(cmdName.equalsIgnoreCase(windowsProcessName[i]))
    			return true;
    	}
    	return false;
    }
}
