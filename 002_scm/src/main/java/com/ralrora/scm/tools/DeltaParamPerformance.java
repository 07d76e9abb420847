package com.ralrora.scm.tools;

import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.util.ICommandHandler;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Date;

public class DeltaParamPerformance extends SepmTool {

	String fileName, srcDir, dstDir, patchDir;
	String[] cmd = new String[13];
	String paramFile;

	/**
	 * Creates a delta parameter performance test for a given file name.
	 * 
	 * @param fileName
	 *            The delta file name; anything from the first '.' on is
	 *            dropped when locating the generated patch
	 * @param resultDir
	 *            The directory the patch, parameter and result files go to
	 */
	DeltaParamPerformance(String fileName, String srcDir, String dstDir,
			String resultDir) {
		this.fileName = fileName;
		this.srcDir = srcDir;
		this.dstDir = dstDir;
		this.patchDir = resultDir;
	}

	/**
	 * Runs the delta builder for every window/chunk/scheme combination and
	 * writes run time and patch size of each run to result.txt.
	 */

	protected void doPerformanceTest() {
		Date startTime, endTime;

		setupCommandLine();

		try {
			String resultPath = patchDir + File.separator + "result.txt";
			Utility.delete(resultPath);

			Date startAllTime, endAllTime;
			startAllTime = new Date();

			// Opened in append mode, but the old result.txt was deleted just before, so each run
			// starts a fresh file.
			OutputStreamWriter resultFile = new OutputStreamWriter(new FileOutputStream(resultPath, true), Charset.defaultCharset());
			resultFile.write("\r\n====================================================\r\n");
			resultFile.write(fileName + "\r\n"); 
			resultFile.write("Windows\tChunks\tSchemes\tRun Time\tFile Size\tParam printout\r\n");
			long window;
			// Every run is window x chunk x scheme: 3 windows, 25 chunk sizes (8..32 inclusive)
			// and 5 schemes, so 375 builder runs.
			for (int i = 0; i < WINDOWS.length; i++) {
				window = WINDOWS[i];
				for (int chunk = MIN_CHUNK; chunk <= MAX_CHUNK; chunk++) {
					for (int k = 0; k < SCHEMES.length; k++) {
						int scheme = SCHEMES[k];
						// First dump the parameter set for this run into the param file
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
						// Rewritten from scratch each iteration, so the builder only ever sees the
						// current "name:window,chunk,scheme" line, e.g. "a.dat:50000,8,0".
						OutputStreamWriter paramFile = new OutputStreamWriter(new FileOutputStream(
							this.paramFile), Charset.defaultCharset());
						paramFile.write(paramStr);
						paramFile.close();
						// Run the delta building command and get the output
						startTime = new Date();
						ICommandHandler cmdHandler = RunCommandHandler
								.getInstance();
						// Blocks until the builder exits; its stdout is read back below through
						// getNormalOut().
						cmdHandler.run(cmd, null, null, 0);
						endTime = new Date();
						// Wall-clock seconds including process start-up, e.g. 1500 ms gives 1.5.
						float runTime = (endTime.getTime() - startTime.getTime()) / 1000f;
						int index = fileName.indexOf(".");
						String patchPath = patchDir + File.separator;
						// The builder names the patch after the base name plus the start number,
						// so "a.b.dat" becomes "a.9999"; keep ".9999" in step with cmd[12].
						patchPath += index == -1 ? fileName : fileName
								.substring(0, index);
						patchPath += ".9999";
						File patchFile = new File(patchPath);
						// Stays -1 when the builder produced no patch, so a failed run is still
						// recorded.
						long fileSize = -1;
						if (patchFile.exists()) {
							fileSize = patchFile.length();
						}
						String result = getSchemePrintOut(cmdHandler.getNormalOut());
						TestResult testResult = new TestResult(
								window, chunk, scheme, runTime, fileSize, result);
						resultFile.write(testResult.toString());
						// Flushed per run so partial results survive if a later run hangs or the
						// tool is killed.
						resultFile.flush();
					}
				}
			}
			endAllTime = new Date();
			long runAllTime = (endAllTime.getTime() - startAllTime.getTime()) / 1000;
			resultFile.write("\r\nTotal run time: " + String.valueOf(runAllTime) + " seconds\r\n");
			resultFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Sets up the Delta Building command line arguments.
	 */
	protected void setupCommandLine() {

		// The param file path is set here and is rewritten by doPerformanceTest on every run, so
		// this must be called first.
		paramFile = patchDir + File.separator + "test.param";
		String optionFile = patchDir + File.separator + "test.opt";
		File file = new File(optionFile);
		// The builder is always handed -optional, so an empty option file is created when none
		// exists.
		if (file.exists() == false) {
			try {
				file.createNewFile();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// The builder executable is expected in the bin directory beside the server home.
		cmd[0] = ScmProperties.getServerHome() + File.separator + ".."
				+ File.separator + "bin" + File.separator + "mdef25builder.exe";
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

	protected String getSchemePrintOut(String inputStr) {
		StringBuffer outputBuf = new StringBuffer();

		// Get param printout from MDEF+ delta builder output
		// which is in brackets:
		// MDEF + 2.5.0.1008 Builder (Increment Minimum:524288 Chunks:8, Window:50000 Schemes:0) - 351274K done

		int leftIdx = inputStr.indexOf("(");
		// Uses the first '(' and first ')' in the whole output; the substring excludes the ')'
		// itself.
		int rightIdx = inputStr.indexOf(")");
		if (leftIdx == -1 || rightIdx < leftIdx) {
			return outputBuf.toString();
		}
		String paramPrintOut = inputStr.substring(leftIdx, rightIdx);

		// Now we have param printout, sift out Scheme used for reference
		leftIdx = paramPrintOut.indexOf("Schemes");
		if (leftIdx == -1) {
			return outputBuf.toString();
		}
		// Everything from "Schemes" to the closing bracket, e.g. "Schemes:0" in the sample line
		// above.
		String schemeStr = paramPrintOut.substring(leftIdx);
		outputBuf.append(schemeStr + "\r\n");
		return outputBuf.toString();
	}

	/**
	 * One row of result.txt; columns match the header written in doPerformanceTest.
	 */
	static class TestResult {
		long window;
		int chunk;
		int scheme;
		float time;
		long fileSize;
		String comment;

		public TestResult(long w, int cs, int sch, float t, long fs,
				String msg) {
			window = w;
			chunk = cs;
			scheme = sch;
			time = t;
			fileSize = fs;
			comment = msg;
		}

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
			// The printout column is left off when the builder output had no bracketed parameters.
			if (comment != null && comment.length() > 0) {
				buf.append("\t");
				buf.append(comment);
			}
			buf.append("\r\n");
			return buf.toString();
		}
	}

	/**
	 * Parameter grid for the test; protected so a subclass can narrow it.
	 */
	protected long WINDOWS[] = { 50000, 500000, 5000000 };
	protected int MIN_CHUNK = 8;
	protected int MAX_CHUNK = 32;
	protected int[] SCHEMES = {0,1,4,6,8};

	public static void main(String[] args) {
		// Expects exactly: delta file name, source dir, destination dir, patch/result dir.
		if (args.length != 4) {
			System.out
					.println("Usage: DeltaParamPerformance Delta_filename SourceDir DestDir PatchDir\n");
			return;
		}
		Thread.currentThread().setName("DeltaParamPerformance");
		DeltaParamPerformance test = new DeltaParamPerformance(args[0],
				args[1], args[2], args[3]);
		test.doPerformanceTest();
	}
}
