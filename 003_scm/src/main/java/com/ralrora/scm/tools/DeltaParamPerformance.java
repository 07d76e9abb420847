/*
 * Benchmarks an external builder executable over a grid of parameters and records one result row
 * per combination. doPerformanceTest first calls setupCommandLine, which fills cmd and sets
 * paramFile. For each window in WINDOWS, each chunk from MIN_CHUNK to MAX_CHUNK inclusive and each
 * scheme in SCHEMES, it rewrites the parameter file, runs the command and times it. It then reads
 * the size of the patch file the run produced and appends a tab-separated row to result.txt in the
 * patch directory. With the values shown that is 3 × 25 × 5 = 375 runs.
 */
package com.ralrora.scm.tools;

import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class DeltaParamPerformance {
    String fileName;
    String srcDir;
    String dstDir;
	String patchDir;
	/**
	 * Thirteen slots: the executable path followed by six flag/value pairs, all filled by
	 * setupCommandLine.
	 */
	String[] cmd = new String[13];
	/**
	 * Stays null until setupCommandLine runs; the loop rewrites this file before every command
	 * run.
	 */
	String paramFile;
	
	static class TestResult {
		long window;
		int chunk;
		int scheme;
		float time;
		long fileSize;
		String comment;
		
		public TestResult(long window, int chunk, int scheme, float time, long fileSize, String comment) {
			this.window = window;
			this.chunk = chunk;
			this.scheme = scheme;
			this.time = time;
			this.fileSize = fileSize;
			this.comment = comment;
		}
		
		/**
		 * Fields follow the header column order, separated by tabs, and each row ends with CRLF;
		 * the comment column appears only when it is non-empty. For example, 50000, 8, 0, 1.5 and
		 * 1234 give "50000\t8\t0\t1.5\t1234\r\n".
		 */
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append(window);
			buf.append("\t");
			buf.append(chunk);
			buf.append("\t");
			buf.append(scheme);
			buf.append("\t");
			buf.append(time);
			buf.append("\t");
			buf.append(fileSize);
			if (comment != null && comment.length() > 0) {
				buf.append("\t");
				buf.append(comment);
			}
			buf.append("\r\n");
			return buf.toString();
		}
	}

	protected long[] WINDOWS = {
    		50000,
    		500000,
    		5000000,
    	};
	
	/**
	 * Both bounds are inclusive, giving 25 chunk values per window and scheme.
	 */
	protected int MIN_CHUNK = 8;
	protected int MAX_CHUNK = 32;
	
	protected int[] SCHEMES = {
			0,
			1,
			4,
			6,
			8,
		};
    
	DeltaParamPerformance(String fileName, String srcDir, String dstDir, String resultDir) {
        this.fileName = fileName;
        this.srcDir = srcDir;
        this.dstDir = dstDir;
        this.patchDir = resultDir;
	}
    
	protected void doPerformanceTest(){
		setupCommandLine();
		try {
			String resultPath = this.patchDir + File.separator + "result.txt";
			// Deleting first and then opening in append mode gives each test run a fresh file that
			// still grows row by row.
			Utility.delete(resultPath);
			Date startAllTime = new  Date();
			FileWriter resultFile = new FileWriter(resultPath, true);
		    resultFile.write("\r\n====================================================\r\n");
		    resultFile.write(fileName+"\r\n");
		    resultFile.write("Windows\tChunks\tSchemes\tRun Time\tFile Size\tParam printout\r\n");
		    
			for (int i=0; i<WINDOWS.length; i++) {
				long window = WINDOWS[i];
				for (int chunk=MIN_CHUNK; chunk<=MAX_CHUNK; chunk++) {
					for (int k=0; k<SCHEMES.length; k++) {
						int scheme = SCHEMES[k];
						// Builds "name:window,chunk,scheme", for example "a.dat:50000,8,0", the
						// single line the tool reads through -param.
						StringBuffer param = new StringBuffer();
						param.append(fileName);
						param.append(":");
						param.append(window);
						param.append(",");
						param.append(chunk);
						param.append(",");
						param.append(scheme);
						String paramStr = param.toString();
						System.out.println(paramStr);
						
						// The writer is not in append mode, so the file holds only the current
						// combination, and it is closed before the command runs.
						FileWriter paramFile = new FileWriter(this.paramFile);
						paramFile.write(paramStr);
						paramFile.close();
						
						Date startTime = new Date();
			    		ICommandHandler cmdHandler = RunCommandHandler.getInstance();
			    		cmdHandler.run(cmd, null, null, 0);
			    		Date endTime = new  Date();
			    		// Converts elapsed milliseconds to fractional seconds, so 1500 ms becomes
			    		// 1.5.
			    		float runTime = ((endTime.getTime() - startTime.getTime()) / (float)1000);
			    		
			    		// The expected patch name is the file name up to its first dot plus
			    		// ".9999", which matches the -startnum argument. For example, "app.v1.bin"
			    		// gives patchDir/app.9999.
			    		int index = fileName.indexOf(".");
			    		String patchPath = patchDir + File.separator;
			    		patchPath += (index == -1 ? fileName : fileName.substring(0, index));
			    		patchPath += ".9999";
			    		File patchFile = new File(patchPath);
			    		// A size of -1 in the table means no patch file was found.
			    		long fileSize = -1;
			    		if (patchFile.exists()) {
			    			fileSize = patchFile.length();
			    		}
			    		String result = getSchemePrintOut(cmdHandler.getNormalOut());
			    		TestResult testResult = new TestResult(window, chunk, scheme, runTime, fileSize, result);
			    		resultFile.write(testResult.toString());
			    		// Flushing after each row keeps the rows already finished on disk if a
			    		// later run aborts.
			    		resultFile.flush();
					}
				}
			}
			
			Date endAllTime = new Date();
			// Whole seconds, truncated by integer division.
			long runAllTime = (endAllTime.getTime() - startAllTime.getTime()) / 1000;
		    resultFile.write("\r\nTotal run time: " + String.valueOf(runAllTime) + " seconds\r\n");

			resultFile.close();	
		} catch(IOException e) {
			e.printStackTrace();
		} catch(InterruptedException e){
		}
	}
	
	protected void setupCommandLine(){
		paramFile = patchDir + File.separator + "test.param";
	    
	    String optionFile = patchDir + File.separator + "test.opt";
	    File file = new File(optionFile);
	    // Makes sure an option file exists, even an empty one, so the -optional argument names a
	    // real file.
	    if ( !file.exists()) {
	        try {
	            file.createNewFile();
	        } catch(IOException ex) {
	        	ex.printStackTrace();
	        }
	    }
		
		// The executable sits in a bin directory next to the server home directory.
		cmd[0] = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "bin" + File.separator + "mdef25builder.exe"; 
		cmd[1] = "-patchdir";
		cmd[2] = patchDir;
		cmd[3] = "-srcdir";
		cmd[4] = srcDir;
		cmd[5] = "-destdir";
		cmd[6] = dstDir;
		cmd[7] = "-optional";
		cmd[8] = optionFile;
		cmd[9] = "-param";
		cmd[10] = paramFile;
		cmd[11] = "-startnum";
		cmd[12] = "9999";
	}
	
	
	/**
	 * Takes the text from the first "(" up to, but not including, the first ")", then keeps the
	 * part of that span from "Schemes" onward, followed by CRLF. For example, "x (W 5, Schemes
	 * 0,1) y" gives "Schemes 0,1\r\n". It returns an empty string if there is no "(" before a ")"
	 * or no "Schemes" inside the span.
	 */
	protected String getSchemePrintOut(String inputStr) {
		StringBuffer outputBuf = new StringBuffer();
		
		int leftIdx = inputStr.indexOf("(");
		int rightIdx = inputStr.indexOf(")");
		if (leftIdx == -1 || rightIdx < leftIdx){
			return outputBuf.toString();
		}
		
		String paramPrintOut = inputStr.substring(leftIdx, rightIdx);
		
		leftIdx = paramPrintOut.indexOf("Schemes");
		if (leftIdx == -1){
			return outputBuf.toString();
		}
		String schemeStr = paramPrintOut.substring(leftIdx);
		outputBuf.append(schemeStr + "\r\n");
		return outputBuf.toString();
	}
	
	public static void main(String[] args) {
		// Needs exactly four arguments in this order: delta file name, source directory,
		// destination directory and patch directory.
		if (args.length != 4) {
			System.out.println("Usage: DeltaParamPerformance Delta_filename SourceDir DestDir PatchDir\n");
			return;
		}
		Thread.currentThread().setName("DeltaParamPerformance");
		
		DeltaParamPerformance test = new DeltaParamPerformance(args[0], args[1], args[2], args[3]);
		test.doPerformanceTest();
	}

}
