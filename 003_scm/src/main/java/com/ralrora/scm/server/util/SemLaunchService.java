package com.ralrora.scm.server.util;

import com.ralrora.scm.server.util.launch.SemLaunchServiceState;
import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.lang3.StringUtils;

/**
 * Util class for remote tasks.
 *
 */
public class SemLaunchService {
    // Server socket port. Read from properties file.
    private static int serverSocketPort = 0;
    
    private static final int RETURN_CODE_FAIL = -100;
    private static final int RETURN_CODE_COUNTER_ERROR = -101;
    
    private static final int SEND_DATA_RETRY_TIMES = 3;
    
    // The length of the key and the IV block, in bytes.
    private static final int SECRET_KEY_IV_BYTE_LENGTH = 16;
    
    private static final String SERVICE_RETURN_KEY_CODE = "returnCode";
    private static final String SERVICE_RETURN_KEY_COUNTER = "expectCounter";
    private static final String SERVICE_RETURN_KEY_MESSAGE = "retMessage";
    
    // Key is task name (like LiveUpdate), value is the request token list of the task.
    // Request token name = task name + "_" + index
    private static Map<String, List<RequestToken>> requestTokenMap =
            new HashMap<String, List<RequestToken>>();
    private static final String TOKEN_COUNT_PREFIX_NAME = "sem.launchsrv.tokencount.taskname";
    
    //Key strings of the parameters to be sent.
    private static final String COMMAND_PARAM_KEY_TASKNAME = "taskName";
    private static final String COMMAND_PARAM_KEY_ARGS = "args";
    private static final String COMMAND_PARAM_KEY_COUNTER = "counter";
    private static final String COMMAND_PARAM_KEY_TOKENNAME = "tokenName";
    private static final String COMMAND_PARAM_KEY_ENTROPY = "entropy";
    private static final String COMMAND_PARAM_KEY_HASHVALUE = "hashValue";
    private static final String COMMAND_PARAM_KEY_PROXYUSERNAME = "proxyUserName";
    private static final String COMMAND_PARAM_KEY_PROXYPASSWORD = "proxyPassword";
    private static final String COMMAND_PARAM_KEY_INPUT_MESSAGE = "inputMessage";
    private static final String COMMAND_PARAM_KEY_INPUT_MESSAGE_SIZE = "inputMessageSize";
    private static final String COMMAND_PARAM_KEY_READ_CONSOLE = "readConsole";
    private static final String COMMAND_PARAM_KEY_READ_CONSOLE_VALUE_YES = "1";
    
    // Key strings of the parameters received.
    private static final String SEM_RETURN_MESSAGE = "semReturnMessage=";
    private static final String SEM_FINAL_MESSAGE = "done";
    
    //Characters key strings of a particular set.
    private static final String COMMAND_PARAM_SPLIT_CHARACTER_EQUAL = "=";
    private static final String COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON = ";";
    private static final String COMMAND_PARAM_SPLIT_REPLACEMENT_CHARACTER = "";
    private static final int SEM_RETURN_MESSAGE_MINIMUM_LENGTH = "semState=x;semReturnMessage=;".length();
    
    //Constant string of user defined tasks
    private static final String COMMAND_PARAM_KEY_USERDEFINEDTASK_FILEPATH = "userDefinedTaskFilePath";
    
    //Constant string of task names.
    public static final String TASK_NAME_LU = "LiveUpdate";
    
    public static final String TASK_NAME_LU_CATALOG = "LuCatalog";
    
    public static final String TASK_NAME_LUHTTPPASSWORD = "LuHttpPassword";
    
    /**
     * Task name of rapid response content
     */
    public static final String TASK_NAME_RAPID_RESPONSE = "RapidResponseContent"; 
    
    /**
     * Task name of BCP for replication
     */
    public static final String TASK_NAME_BCP_REPLICATION = "BcpForReplication";
    
    /**
     * Task name of BCP for common use
     */
    public static final String TASK_NAME_BCP_COMMON = "BcpForCommon";

    /**
     * Task name of configuring RSA authentication
     */
    public static final String TASK_NAME_CONFIG_RSA_AUTH = "ConfigureRSAAuth";

    /**
     * Task name of remote push client
     */
    public static final String TASK_NAME_REMOTE_PUSH_CLIENT = "RemotePushClient";
    
    public static final String TASK_NAME_MSIEXEC = "Msiexec";
    
    /**
     * Task name of configuring RSA authentication - Secur Id
     */
    public static final String TASK_NAME_RSA_SECUR_ID = "RsaSecurId";
    
    /**
     * Task name of executing user defined task
     */
    public static final String TASK_NAME_USER_DEFINED_TASK = "UserDefinedTask";
    
    /**
     * define a static SemLaunchService instance for Singleton, for multi-thread issue.
     */
    private static final SemLaunchService instance = new SemLaunchService();
    
    
    private SemLaunchService() {
        initSemLaunchService();
    }
    
    /**
     * Get the SemLaunchService instance.
     * 
     * @return the SemLaunchService object.
     */
    public static SemLaunchService getInstance() {
        return instance;
    }
    
    /**
     * Execute task.
     * 
     * @param taskName the task name. Task name is one of the constants above startswith "TASK_NAME_"
     * @param args arguments for tasks.
     * @param userName  proxy user name, null or empty is OK
     * @param password  proxy user password, null or empty is OK
     * @param inputMessageStream  the input stream of sem launch service
     * @param inputMessageSize     the total size of the inputMessageStream
     * @param readConsole if read console
     * @param retMessageBuffer return message
     * @param retMessagePipe  the output pipe to transfer return message from sem launch from back to client.
     * @return return code of execution. Zero means success, others means failure.
     * @throws IOException 
     */
    public int execute(String taskName, List<String> args, String userName, String password, InputStream inputMessageStream,
            long inputMessageSize, boolean readConsole, StringBuffer retMessageBuffer, RandomAccessFile retMessagePipe) throws IOException{

        StringBuilder commandArgsSB = new StringBuilder();
        String userDefinedTaskFilePath = "";
        int argsParamStartIndex = 0;
        if (TASK_NAME_USER_DEFINED_TASK.equals(taskName)) {
            // The first element should be user defined task file path
            userDefinedTaskFilePath = args.get(0);
            argsParamStartIndex = 1;
        }
        
        for (int i = argsParamStartIndex; i < args.size(); i ++) {
            String arg = args.get(i);
            if (arg.indexOf(" ") != -1) {
                commandArgsSB.append(" ").append("\"").append(arg).append("\"");
            } else {
                commandArgsSB.append(" ").append(arg);
            }
        }

        // The return code define as FAIL firstly.
        int returnCode = RETURN_CODE_FAIL;
        
        // Get token.
        RequestToken requestToken = getRequestTokenFromTokenMap(taskName);
        if (null == requestToken) {
            ServerLogger.debugThreadInfo("SemLaunchService> execute>> The request token is null. Task name: " + taskName);
            return returnCode;
        }
        
        // Try to send command to semlaunchsrv and get result.
        int retryTimes = SemLaunchServiceProperties.getSendDataRetryTimes(SEND_DATA_RETRY_TIMES);
        for (int i = 0; i < retryTimes; i++) {
            //The return information sent back to client.
            String returnText = "";
            try {
                String commandText = generateCommandText(taskName, userDefinedTaskFilePath, userName, password, commandArgsSB.toString(),
                        inputMessageStream, inputMessageSize, readConsole, requestToken);
                String ciphertext = encryptCommandText(commandText);
                
                returnText = sendCommand(ciphertext, inputMessageStream, inputMessageSize, retMessagePipe);
            } catch (IOException e) {
                ServerLogger.debugThreadSevere("SemLaunchService> execute>> IOException occured. Task name: "
                        + taskName + ", error message:" + e.getMessage());
                // If an IOException occured when reading the input message or sending data, then reset request info and throw exception to the caller.
                updateRequestTokenStatus(taskName, requestToken, false);
                throw e;
            }
            
            returnCode = parseServiceReturnText(returnText, requestToken, retMessageBuffer);
            ServerLogger.debugThreadInfo("SemLaunchService> execute>> Task name: " + taskName 
                    + ", result: " + returnCode + ", retry: #" + (i + 1));
            if (RETURN_CODE_COUNTER_ERROR == returnCode) {
                // If return code is -101, then retry, request should not be done.
                continue;
            } else {
                // Otherwise, break loop and return retuen code.
                break;
            }
        }
        
        if (returnCode == RETURN_CODE_FAIL || returnCode == RETURN_CODE_COUNTER_ERROR) {
            // If return code is -100 or -101, then reset request info but the counter.
            updateRequestTokenStatus(taskName, requestToken, false);
        } else {
            // Otherwise, update request info. Counter plus 1, used = false;
            updateRequestTokenStatus(taskName, requestToken, true);
        }
        
        return returnCode;
    }
    
    /**
     * Execute task.
     * 
     * @param taskName the task name. Task name is one of the constants above startswith "TASK_NAME_"
     * @param args arguments for tasks.
     * @param userName  proxy user name, null or empty is OK
     * @param password  proxy user password, null or empty is OK
     * @return return code of execution. Zero means success, others means failure.
     * @throws IOException 
     */
    public int execute(String taskName, List<String> args,
            String userName, String password) throws IOException {
        return execute(taskName, args, userName, password, null, -1, false, null, null);
    }
    
    /**
     * Execute task.
     * 
     * @param taskName the task name. Task name is one of the constants above startswith "TASK_NAME_"
     * @param args arguments for tasks.
     * @param userName  proxy user name, null or empty is OK
     * @param password  proxy user password, null or empty is OK
     * @param retMessage return message
     * @return return code of execution. Zero means success, others means failure.
     * @throws IOException 
     */
    public int execute(String taskName, List<String> args,
            String userName, String password, StringBuffer retMessage) throws IOException {
        return execute(taskName, args, userName, password, null, -1, false, retMessage, null);
    }
    
    /**
     * The origin execute with two parameters.
     * @param taskName the task name. Task name is one of the constants above startswith "TASK_NAME_"
     * @param args arguments for tasks.
     * @return return code of execution. Zero means success, others means failure.
     * @throws IOException 
     */
    public int execute(String taskName, List<String> args) throws IOException {
        return execute(taskName, args, null, null, null, -1, false, null, null);
    }
    
    /**
     * The origin execute with two parameters.
     * @param taskName the task name. Task name is one of the constants above startswith "TASK_NAME_"
     * @param args arguments for tasks.
     * @param retMessage return message
     * @return return code of execution. Zero means success, others means failure.
     * @throws IOException 
     */
    public int execute(String taskName, List<String> args, StringBuffer retMessage) throws IOException {
        return execute(taskName, args, null, null, null, -1, false, retMessage, null);
    }
    
    /**
     * The execute method with more agments.
     * @param taskName the task name. Task name is one of the constants above startswith "TASK_NAME_"
     * @param args arguments for tasks.
     * @param inputMessageStream  the input stream of sem launch service
     * @param inputMessageSize     the total size of the inputMessageStream
     * @param readConsole if read console
     * @param retMessage return message
     * @param retMessagePipe  the sem launch from back to client
     * @return return code of execution. Zero means success, others means failure.
     * @throws IOException 
     */
    public int execute(String taskName, List<String> args, InputStream inputMessageStream, long inputMessageSize, boolean readConsole, 
            StringBuffer retMessage, RandomAccessFile retMessagePipe) throws IOException {
        return execute(taskName, args, null, null, inputMessageStream, inputMessageSize, readConsole, retMessage, retMessagePipe);
    }
    
    /**
     * Generate secret key which is used between server and semlaunchsrv.
     * 
     * @throws SemLaunchServiceConfigException if generate fail/encrypt fail/store fail.
     */
    public void generateLaunchServiceSecretKey() throws SemLaunchServiceConfigException {
        // Get KCS key.
        String kcsKey = ScmProperties.get("");
        if (StringUtilities.isEmpty(kcsKey)) {
            ServerLogger.debugThreadSevere("SemLaunchService> generateLaunchServiceSecretKey>> KCS key is emtpy, check semlaunchsrv.properties file.");
            throw new SemLaunchServiceConfigException("KCS key is empty while generating launch service secret key.");
        }
        
        // Generate secret and iv.
        byte[] kcsKeyBytes = Utility.fromHexString(kcsKey);
        byte[] secretKeyBytes = generateRandomBytes(SECRET_KEY_IV_BYTE_LENGTH);
        byte[] ivBytes = generateRandomBytes(SECRET_KEY_IV_BYTE_LENGTH);
        
        // Encrypt secret key. Add iv bytes to the tail of encrypted content and encode to base64 string.
        String newSecretKey = aesEncrypt(secretKeyBytes, kcsKeyBytes, ivBytes);
        if (StringUtilities.isEmpty(newSecretKey)) {
            ServerLogger.debugThreadSevere("SemLaunchService> generateLaunchServiceSecretKey>> Encrypt failed, new secret key is empty.");
            throw new SemLaunchServiceConfigException("Failed to encrypt secret key while generating launch service secret key.");
        }
        
        // Save new secret key to file.
        boolean saveResult = SemLaunchServiceProperties.saveSemLaunchServiceSecretKey(newSecretKey);
        if (!saveResult) {
            ServerLogger.debugThreadSevere("SemLaunchService> generateLaunchServiceSecretKey>> Save semlaunchsrv.properties file faied.");
            throw new SemLaunchServiceConfigException("Failed to save data to semlaunchsrv.properties while generating launch service secret key.");
        }
        ServerLogger.debugThreadInfo("SemLaunchService> generateLaunchServiceSecretKey>> Secret key is changed.");
    }
    
    /**
     * Get a masked command line for logging, replace true password with "*****".
     * Password in command line will be replaced by "*****", exclude # mark.
     * 
     * E.g. "JExportMsi.exe -username=username#Password@ -domain=DOMAINNAME -message=Import " is 
     * changed to "JExportMsi.exe -username=username#*****@ -domain=DOMAINNAME -message=Import".
     * 
     * @param commandLine command line.
     * @return masked command line.
     */
    public static String getCommandLineWithMaskedPassword(String commandLine) {
        if (null == commandLine || commandLine.isEmpty()) {
            return "";
        }
        
        String maskedCommandLine = commandLine;
        String cmdLinePasswordRegex;
        String groupCaptureReplacement;
        Pattern cmdLinePasswordPattern;
        Matcher regexMatcher;
        
        cmdLinePasswordRegex = "(-username=[^#]*#)(.*)(@)";
        
        // If there is password, then replace password with ***** for logging.
        groupCaptureReplacement = "$1*****$3";
        cmdLinePasswordPattern = Pattern.compile(cmdLinePasswordRegex);
        regexMatcher = cmdLinePasswordPattern.matcher(commandLine);
        if (regexMatcher.find()) {
            maskedCommandLine = regexMatcher.replaceFirst(groupCaptureReplacement);
        }
        
        return maskedCommandLine;
    }
    
    /**
     * Init sem launch service.
     */
    private void initSemLaunchService() {
        /*
         * Create some request tokens for concurrent processing.
         * Properties name is:
         * sem.launchsrv.tokencount.taskname.LiveUpdate
         * sem.launchsrv.tokencount.taskname.RapidResponseContent
         */
        initRequestTokenMap();
    }
    
    /**
     * Get and check semlaunchService tcp port. 
     * If OK, set it to serverSocketPort; otherwise, return false.
     * 
     * @return a boolean indicating successfully read from property file
     */
    private boolean initTCPPort() {
        try {
            String strTCPPort = ScmProperties.get("sem.launchsrv.tcp.port");
            if (StringUtilities.isEmpty(strTCPPort)) {
                ServerLogger.debugThreadSevere("SemLaunchService> initTCPPort>> strTCPPort is empty.");
                return false;
            }
            
            int tcpPort = Integer.parseInt(strTCPPort.trim());
            if (tcpPort > 0 && tcpPort <= 65535) {
                serverSocketPort = tcpPort;
                return true;
            }
            
            ServerLogger.debugThreadSevere("SemLaunchService> initTCPPort>> Invalid socket port. Port value must be between '0' and '65535'"
                    + ". Current tcp port is:" + tcpPort);
        } catch (NumberFormatException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> initTCPPort>> NumberFormatException, tcpPort:" + serverSocketPort
                            + ". Error message:" + e.getMessage());
        }
        return false;
    }
    
    /**
     * generate command text.
     * @param taskName
     * @param userDefinedTaskFilePath
     * @param userName
     * @param password
     * @param commandArgs
     * @param inputMessageStream
     * @param inputMessageSize
     * @param readConsole
     * @param requestToken
     * @return
     * @throws IOException 
     */
    /* package */ 
    String generateCommandText(String taskName, String userDefinedTaskFilePath, String userName, String password, String commandArgs, InputStream inputMessageStream,
            long inputMessageSize, boolean readConsole, RequestToken requestToken) throws IOException {
        StringBuilder commandTextSB = new StringBuilder();
        commandTextSB.append(COMMAND_PARAM_KEY_TASKNAME).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL).append(taskName)
            .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON)
            .append(COMMAND_PARAM_KEY_ARGS).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
            .append(replaceSplitCharacter(commandArgs, COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON))
            .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON)
            .append(COMMAND_PARAM_KEY_TOKENNAME).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
            .append(requestToken.getTokenName()).append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON)
            .append(COMMAND_PARAM_KEY_COUNTER).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
            .append(requestToken.getCounter())
            .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON);
        
        if (!(StringUtils.isEmpty(userName)) && (null != password)) {
            commandTextSB.append(COMMAND_PARAM_KEY_PROXYUSERNAME).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
                .append(replaceSplitCharacter(userName, COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON))
                .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON)
                .append(COMMAND_PARAM_KEY_PROXYPASSWORD).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
                .append(replaceSplitCharacter(password, COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON))
                .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON);
        }
        
        if (null != inputMessageStream) {
            if (inputMessageSize > 0) {
                ServerLogger.debugThreadFinest("SemLaunchService> generateCommandText>> Input message size is greater than 0, setting inputMessageSize...");
                commandTextSB.append(COMMAND_PARAM_KEY_INPUT_MESSAGE_SIZE).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
                    .append(inputMessageSize)
                    .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON);
            } else {
                // Read the whole input message into memory.
                final StringBuilder inputMessageBuffer = new StringBuilder();
                
                try {
                    byte[] chunk = new byte[1024];
                    int chunkLength = 0;
                    while ((chunkLength = inputMessageStream.read(chunk)) != -1) {
                        String data = new String(chunk, 0, chunkLength, Utility.UTF_8_CharSet);
                        inputMessageBuffer.append(data);
                    }
                } catch (Exception ex) {
                    ServerLogger.debugThreadSevere("SemLaunchService> generateCommandText>> Error: " + ex.getMessage());
                    ex.printStackTrace();
                    
                    throw new IOException("SemLaunchService> generateCommandText>> Error while reading the input stream. Error message: "
                            + ex.getMessage());
                }
                
                commandTextSB.append(COMMAND_PARAM_KEY_INPUT_MESSAGE).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
                    .append(inputMessageBuffer.toString())
                    .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON);
            }
        }
        
        if (readConsole) {
            commandTextSB.append(COMMAND_PARAM_KEY_READ_CONSOLE).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
                .append(COMMAND_PARAM_KEY_READ_CONSOLE_VALUE_YES)
                .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON);
        }
        
        if (!StringUtils.isEmpty(userDefinedTaskFilePath)) {
            commandTextSB.append(COMMAND_PARAM_KEY_USERDEFINEDTASK_FILEPATH).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
                .append(replaceSplitCharacter(userDefinedTaskFilePath, COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON))
                .append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON);
        }
        
        commandTextSB.append(COMMAND_PARAM_KEY_ENTROPY).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
            .append(generateRandomText());
        
        // Generate hashValue. Hash value is used for authenticity and integrity. SHA256 is used to create hash value of the command text so far.
        byte[] hashBytes = getSHA256HashValue(commandTextSB.toString());
        String hashStr = Base64Util.encodeString(hashBytes);
        commandTextSB.append(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON)
            .append(COMMAND_PARAM_KEY_HASHVALUE).append(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL)
            .append(hashStr);
        
        return commandTextSB.toString();
    }
    
    /**
     * Send command to server. First open tcp connection then sent command data.
     * If sem is sending host/group data, read data from inputMessageStream and send to semlaunchsrv.
     * After receiving the result, a final message is sent to semlaunchsrv.
     * IOException will occur only when there are issues related to semlaunchsrv communication, so the 
     * caller should reset token status after catching the IOException.
     * 
     * @param commandText the command text. 
     * @return
     * @throws IOException 
     */
    private String sendCommand(String commandText, InputStream inputMessageStream,
            long inputMessageSize, RandomAccessFile retMessagePipe) throws IOException {
        ServerLogger.debugThreadFinest("SemLaunchService> sendCommand>> Send command starts...");
        Socket socket = null;
        InputStream in = null;
        OutputStream out = null;

        if (StringUtilities.isEmpty(commandText)) {
            ServerLogger.debugThreadWarning("SemLaunchService> sendCommand>> commandText is empty.");
            return null;
        }

        if (0 == serverSocketPort) {
            boolean initResult = initTCPPort();
            if (!initResult) {
                ServerLogger.debugThreadSevere("SemLaunchService> sendCommand>> Socket port is '0' and init TCP port failed.");
                return null;
            }
        }

        try {
            // Create connection to semlaunchsrv through tcp protocol.
            socket = new Socket("", serverSocketPort);
            in = socket.getInputStream();
            out = socket.getOutputStream();
            // Send command text.
            commandText = commandText + COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON;
            out.write(commandText.getBytes(Utility.UTF_8_CharSet));
            out.flush();
            
            StringBuffer returnMsgSB = new StringBuffer();
            StringBuffer consoleOutPut = new StringBuffer();
            
            byte[] bytes = new byte[1024];
            int length = 0;
            
            int totalMessageRetrievedLength = 0;
            StringBuilder outputMessageBuffer = new StringBuilder();
            TimeCounter timeCounter = new TimeCounter();


            synchronized (in) {
                boolean readMoreData = true;
                while (readMoreData && (length = in.read(bytes)) != -1) {
                    
                    // Get the retrieved output message length.
                    ServerLogger.debugThreadFinest("SemLaunchService> sendCommand>> Retrieved output message length: " + length);
                    totalMessageRetrievedLength += length;
                    
                    // Add it to our output message buffer first to ensure that we have all the data properly 
                    // as there are possibilities that the data retrieved from client is incomplete.
                    String dataRetrieved = new String(bytes, 0, length, Utility.UTF_8_CharSet);
                    outputMessageBuffer.append(dataRetrieved);
                    
                    ServerLogger.debugThreadFinest("SemLaunchService> sendCommand>> Output message to be processed length: "
                                    + outputMessageBuffer.length());
                    
                    boolean enoughDataToProcess = 
                                outputMessageBuffer.length() >= SEM_RETURN_MESSAGE_MINIMUM_LENGTH;
                    
                    while (enoughDataToProcess) {
                        // Process the incoming data.
                        String outputMessage = outputMessageBuffer.toString();
                        
                        // Now break the data into protocol and content.
                        Pattern pattern = Pattern.compile(COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON);
                        String[] outputMessageContents = pattern.split(outputMessage, -1);
                        int outputMessageContentsLength = outputMessageContents.length - 1;
                        
                        String semState = "";
                        String semReturnMessage = "";
                        
                        if (outputMessageContentsLength >= 2) {
                            ServerLogger.debugThreadFinest("SemLaunchService> sendCommand>> Processing semReturnMessage...");
                            for (int i = 0; i < 2; i++) {
                                String outputMessageContent = outputMessageContents[i];
                                
                                if (outputMessageContent.startsWith("semState=")) {
                                    semState = outputMessageContent;
                                } else if (outputMessageContent.startsWith(SEM_RETURN_MESSAGE)) {
                                    semReturnMessage = outputMessageContent.substring(SEM_RETURN_MESSAGE.length());
                                } else {
                                    ServerLogger.debugThreadFinest("SemLaunchService> sendCommand>> Unknown content: " + outputMessageContent);
                                    throw new IOException("SemLaunchService> sendCommand>> Unknown output message content.");
                                }
                            }
                            
                            SemLaunchServiceState semLaunchServiceState = SemLaunchServiceState.getInstance(semState);
                            readMoreData =
                                    semLaunchServiceState.processData(inputMessageStream,
                                        inputMessageSize, out, semReturnMessage, consoleOutPut, returnMsgSB, retMessagePipe);
                            ServerLogger.debugThreadFinest("SemLaunchService> sendCommand>> Processing semReturnMessage, done!");
                        } else {
                            // Not enough data to process, wait for more.
                            enoughDataToProcess = false;
                        }
                        
                        // Now we need to check 2 things. 
                        // 1. If our output message buffer length is equal to our protocol plus content
                        // length processed so far, then we must clear buffer since we have consumed all of it.
                        // 2. If our output message buffer length is greater than our protocol plus content
                        // length processed so far, then we must preserve remaining data.
                        int retrievedOutputMessageLength = outputMessage.length();
                        int processedOutputMessageLength = 0;
                        
                        if (!StringUtilities.isEmpty(semState)) {
                            processedOutputMessageLength = semState.length() + 1 + SEM_RETURN_MESSAGE.length() +
                                                            semReturnMessage.length() + 1;
                        }
                        
                        if (retrievedOutputMessageLength == processedOutputMessageLength) {
                            outputMessageBuffer.delete(0, outputMessageBuffer.length());
                            enoughDataToProcess = false;
                        } else if (retrievedOutputMessageLength > processedOutputMessageLength) {
                            String additionalBytesRetrieved = outputMessage.substring(processedOutputMessageLength);
                            outputMessageBuffer.delete(0, outputMessageBuffer.length());
                            outputMessageBuffer.append(additionalBytesRetrieved);
                        } else {
                            enoughDataToProcess = false;
                        }
                    }
                }
            }
            String returnMsg = returnMsgSB.toString();
            String consoleOutput = consoleOutPut.toString();
            
            ServerLogger.debugThreadFinest("SemLaunchService> sendCommand>> totalMessageRetrievedLength: "
                    + totalMessageRetrievedLength + ", returnMsgSB StringLength: " + returnMsg.length()
                    + ", consoleOutPut StringLength: " + consoleOutput.length()
                    + ", Total Time Taken to send and receive message: " + timeCounter.toString());

            //Decrypt returnText
            String decryptedReturnText = decryptReturnText(returnMsg);
            
            // Send final message to semlaunchsrv.
            try {
                out.write(SEM_FINAL_MESSAGE.getBytes(Utility.UTF_8_CharSet));
                out.flush();
            } catch (IOException ioe) {
                // The task has already been executed, so a failure here is ignored.
            }

            return decryptedReturnText + consoleOutput;
        } catch (IOException e) {
            // Issues related to tcp connection, data writing and reading will lead to IOException.
            // Caller should reset token status, counter plus 0, used = false.
            ServerLogger.debugThreadSevere("SemLaunchService> sendCommand>> IOException. Error message: "
                    + e.getMessage());
            throw e;
        } finally {
            //close the input/output stream
            IOUtilities.closeInputStream(in);
            IOUtilities.closeOutputStream(out);
            // close tcp connection
            closeTCPSocket(socket);
        }
        
    }
    
    /**
     * Parse returned text to get return code and counter.
     * <p>
     * The sample texts:<br>
     * <i>returnCode=0;expectCounter=1;retMessage=Launching of these task(s) is successful: JExportMsi.exe -username=username#password@ 
     * -domain=DOMAINNAME -message=Import -candidateList=All;</i>
     * 
     * </p>
     * 
     * @param returnText 
     * @param requestToken 
     * @param retMessageBuffer 
     * @return
     */
    private int parseServiceReturnText(String returnText, RequestToken requestToken, StringBuffer retMessageBuffer) {
        if (StringUtilities.isEmpty(returnText)) {
            ServerLogger.debugThreadWarning("SemLaunchService> parseServiceReturnText>> returnText is empty.");
            return RETURN_CODE_FAIL;
        }
        
        ServerLogger.debugThreadInfo("SemLaunchService> parseServiceReturnText>> return text: " + getCommandLineWithMaskedPassword(returnText));
        
        Map<String, String> returnMap = new HashMap<String, String>();
        String[] returnTexts = returnText.split(";");
        if (returnTexts.length > 3) {
            ServerLogger.debugThreadWarning("SemLaunchService> parseServiceReturnText>> The length of returnTexts is incorrect."
                            + " Return texts Length: " + returnTexts.length);
            return RETURN_CODE_FAIL;
        }
        
        for (String param : returnTexts) {
            if (StringUtilities.isEmpty(param)) {
                ServerLogger.debugThreadWarning("SemLaunchService> parseServiceReturnText>> The param of return text is empty.");
                return RETURN_CODE_FAIL;
            }
            
            int pos = param.indexOf(COMMAND_PARAM_SPLIT_CHARACTER_EQUAL);
            if (pos < 0) {
                ServerLogger.debugThreadWarning("SemLaunchService> parseServiceReturnText>> The param of return text is incorrect, \"=\" cannot be found!");
                return RETURN_CODE_FAIL;
            }
            
            // key
            String paraName = param.substring(0, pos);
            // value
            String paraValue = "";
            if (pos + 1 < param.length()) {
                paraValue = param.substring(pos + 1);
            }
            
            // Return key should be one of the known keys.
            if (!SERVICE_RETURN_KEY_CODE.equals(paraName) 
                    && !SERVICE_RETURN_KEY_COUNTER.equals(paraName)
                    && !SERVICE_RETURN_KEY_MESSAGE.equals(paraName)) {
                ServerLogger.debugThreadWarning("SemLaunchService> parseServiceReturnText>> The key of sub param is incorrect."
                        + " Key value: " + paraName);
                return RETURN_CODE_FAIL;
            }
            
            // If key is retMessage, then not check whether value is empty, 
            // because retMessage may be "this is return code=0;expectCounter=1;"
            // i.e. all value is retMessage, and then retMessage=; 
            // i.e. returnText = "returnCode=0;expactCounter=1;retMessage=;";
            if (!SERVICE_RETURN_KEY_MESSAGE.equalsIgnoreCase(paraName) && StringUtils.isEmpty(paraValue)) {
                ServerLogger.debugThreadWarning("SemLaunchService> parseServiceReturnText>> The value of sub param is empty.");
                return RETURN_CODE_FAIL;
            }
           
            if ( SERVICE_RETURN_KEY_MESSAGE.equalsIgnoreCase(paraName)) {
                paraValue = paraValue.replaceAll(COMMAND_PARAM_SPLIT_REPLACEMENT_CHARACTER, 
                        COMMAND_PARAM_SPLIT_CHARACTER_SEMICOLON);
            }
            
            returnMap.put(paraName, paraValue);
        }
        
        String returnCodeStr = returnMap.get(SERVICE_RETURN_KEY_CODE);
        ServerLogger.debugThreadWarning("SemLaunchService> parseServiceReturnText>> launch service return code: " + returnCodeStr);
        int returnCode = RETURN_CODE_FAIL;
        try {
            returnCode = Integer.parseInt(returnCodeStr.trim());
            if (returnCode == RETURN_CODE_COUNTER_ERROR) {
                String expectCounterStr = returnMap.get(SERVICE_RETURN_KEY_COUNTER);
                int counter = Integer.parseInt(expectCounterStr.trim());
                // On counter error, take over the counter expected by semlaunchsrv.
                requestToken.setCounter(counter);
            }
        } catch (NumberFormatException e) {
            // If the return text is invalid, return fail.
            ServerLogger.debugThreadSevere("SemLaunchService> parseServiceReturnText>> NumberFormatException. Return text: "
                    + getCommandLineWithMaskedPassword(returnText) + ". Error message:" + e.getMessage());
            return RETURN_CODE_FAIL;
        }
        
        if (retMessageBuffer != null) {
            retMessageBuffer.append(returnMap.get(SERVICE_RETURN_KEY_MESSAGE));
        }

        return returnCode;
    }
    
    /**
     * Encrypt command text. 
     * 
     * AES CBC encrypt commandText with the decrypted secret key and a random IV.
     * 
     * @param commandText the command text.
     * @return the cipher text of commandText
     */
    private String encryptCommandText(String commandText) {
        TimeCounter timeCounter = new TimeCounter();
        
        // Get secret key.
        byte[] secretKeyBytes = getDecryptedSecretKeyBytes();
        if (null == secretKeyBytes) {
            ServerLogger.debugThreadSevere("SemLaunchService> encryptCommandText>> secretKeyBytes is null.");
            return null;
        }
        
        // Generate IV block.
        byte[] ivBytes = generateRandomBytes(SECRET_KEY_IV_BYTE_LENGTH);
        
        // Encrypt command text. 
        byte[] plainTextBytes = commandText.getBytes(Utility.UTF_8_CharSet);
        String cipherText = aesEncrypt(plainTextBytes, secretKeyBytes, ivBytes);
        if (StringUtilities.isEmpty(cipherText)) {
            ServerLogger.debugThreadWarning("SemLaunchService> encryptCommandText>> cipherText is empty.");
            return null;
        }
        
        ServerLogger.debugThreadInfo("SemLaunchService> encryptCommandText>> encryptCommandText finished. Time taken:"
                + timeCounter.toString());
        return cipherText;
    }
    
    /**
     * Decrypt the return text.
     * @param returnText
     * @return
     */
    private String decryptReturnText(String returnText) {
        byte[] secretKeyBytes = getDecryptedSecretKeyBytes();
        if (null == secretKeyBytes) {
            ServerLogger.debugThreadSevere("SemLaunchService> decryptReturnText>> secretKeyBytes is null.");
            return null;
        }
        
        byte[] bytes = aesDecrypt(returnText, secretKeyBytes);
        if (null == bytes) {
            ServerLogger.debugThreadSevere("SemLaunchService> decryptReturnText>> aesDecrypt failed.");
            return null;
        }
        
        return new String(bytes, Utility.UTF_8_CharSet);
    }
    
    /**
     * AES CBC decrypt with KcsSharedKey
     * 
     * @return Decrypted secret key bytes.
     */
    private byte[] getDecryptedSecretKeyBytes() {
        String kcsKey = ScmProperties.get("");
        if (StringUtilities.isEmpty(kcsKey)) {
            ServerLogger.debugThreadSevere("SemLaunchService> getDecryptedSecretKeyBytes>> KCS key is empty.");
            return null;
        }
        // Decode to bytes.
        byte[] kcsKeyBytes = Utility.fromHexString(kcsKey);
        
        // Read pre-generated secret key; the cipher text is followed by the 16 bytes IV block.
        String secretKey = SemLaunchServiceProperties.getSemLaunchServiceSecretKey();
        if (StringUtilities.isEmpty(secretKey)) {
            ServerLogger.debugThreadSevere("SemLaunchService> getDecryptedSecretKeyBytes>> Launch service secret key is empty.");
            return null;
        }
        // Decrypt secretKey with the KCS key, which gives the real secretKey.
        byte[] secretKeyBytes = aesDecrypt(secretKey, kcsKeyBytes);
        if (null == secretKeyBytes) {
            ServerLogger.debugThreadSevere("SemLaunchService> getDecryptedSecretKeyBytes>> secretKeyBytes is null.");
            return null;
        }
        return secretKeyBytes;
    }
    
    /**
     * AES CBC encrypt use secretKey and IV value.
     * 
     * @param plainTextBytes the plain text bytes.
     * @param keyBytes key bytes
     * @param ivBytes iv bytes
     * @return encrypted text
     */
    private String aesEncrypt(byte[] plainTextBytes, byte[] keyBytes, byte[] ivBytes) {
        if (plainTextBytes == null || keyBytes == null || ivBytes == null) {
            ServerLogger.debugThreadWarning("SemLaunchService> aesEncrypt>> parameter is invalid.");
            return null;
        }
        
        if (ivBytes.length < SECRET_KEY_IV_BYTE_LENGTH) {
            ServerLogger.debugThreadWarning("SemLaunchService> aesEncrypt>> iv is invalid, length:" + ivBytes.length);
            return null;
        }
        //prepare the key and the Initialization Vector (IV)
        Cipher cipher;
        try {
            byte[] keyHashBytes = getSHA256HashValue(keyBytes);
            if (keyHashBytes == null) {
                ServerLogger.debugThreadWarning("SemLaunchService> aesEncrypt>> keyHashBytes is null.");
                return null;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyHashBytes, 0,
                    SECRET_KEY_IV_BYTE_LENGTH, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes, 0, SECRET_KEY_IV_BYTE_LENGTH);
    
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            
            // DO  encrypt !!!!!
            byte[] cipherBytes = cipher.doFinal(plainTextBytes);
            
            // add IV to final cipher text.
            byte[] iv = ivParameterSpec.getIV();
            byte[] finalCipherBytes = new byte[cipherBytes.length + iv.length];
            System.arraycopy(cipherBytes, 0, finalCipherBytes, 0, cipherBytes.length);
            System.arraycopy(iv, 0, finalCipherBytes, cipherBytes.length, iv.length);
            
            return Base64Util.encodeString(finalCipherBytes);
        } catch (NoSuchAlgorithmException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesEncrypt>> NoSuchAlgorithmException. Error message:" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesEncrypt>> NoSuchPaddingException. Error message:" + e.getMessage());
        } catch (InvalidKeyException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesEncrypt>> InvalidKeyException. Error message:" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesEncrypt>> InvalidAlgorithmParameterException. Error message:" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesEncrypt>> IllegalBlockSizeException. Error message:" + e.getMessage());
        } catch (BadPaddingException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesEncrypt>> BadPaddingException. Error message:" + e.getMessage());
        }
        return null;
    }
    
    /**
     * AES CBC decrypt use secretKey and IV value.
     * 
     * @param cipherText the cipher text
     * @param keyBytes key bytes
     * @return the plain text
     */
    private byte[] aesDecrypt(String cipherText, byte[] keyBytes) {
        if (cipherText == null || keyBytes == null) {
            ServerLogger.debugThreadWarning("SemLaunchService> aesDecrypt>> parameter is invalid.");
            return null;
        }
        
        //decode 
        byte[] base64Bytes = Base64Util.decode(cipherText);
        if (base64Bytes.length < SECRET_KEY_IV_BYTE_LENGTH) {
            ServerLogger.debugThreadWarning("SemLaunchService> aesDecrypt>> cipher text is shorter than the iv, length:" + base64Bytes.length);
            return null;
        }
        
        int dataLength = base64Bytes.length - SECRET_KEY_IV_BYTE_LENGTH;
        byte[] dataBytes = new byte[dataLength];
        System.arraycopy(base64Bytes, 0, dataBytes, 0, dataBytes.length);
        
        byte[] ivBytes = new byte[SECRET_KEY_IV_BYTE_LENGTH];
        System.arraycopy(base64Bytes, dataLength, ivBytes, 0, ivBytes.length);
        
        //prepare the ordinary cipher text
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyHashBytes = getSHA256HashValue(keyBytes);
            if (keyHashBytes == null) {
                ServerLogger.debugThreadWarning("SemLaunchService> aesDecrypt>> keyHashBytes is null.");
                return null;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyHashBytes, 0,
                    SECRET_KEY_IV_BYTE_LENGTH, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes, 0, SECRET_KEY_IV_BYTE_LENGTH);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            
            // DO decrypt !!!
            return cipher.doFinal(dataBytes);
        } catch (NoSuchAlgorithmException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesDecrypt>> NoSuchAlgorithmException. Error message:" + e.getMessage());
        } catch (NoSuchPaddingException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesDecrypt>> NoSuchPaddingException. Error message:" + e.getMessage());
        } catch (InvalidKeyException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesDecrypt>> InvalidKeyException. Error message:" + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesDecrypt>> InvalidAlgorithmParameterException. Error message:" + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesDecrypt>> IllegalBlockSizeException. Error message:" + e.getMessage());
        } catch (BadPaddingException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> aesDecrypt>> BadPaddingException. Error message:" + e.getMessage());
        }
        return null;
    }
    
    /**
     * SHA256 hash.
     * 
     * @param bytes the bytes to hash.
     * @return 32 bytes sha256 hash value
     */
    private byte[] getSHA256HashValue(byte[] bytes) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            ServerLogger.debugThreadSevere("SemLaunchService> getSHA256HashValue>> NoSuchAlgorithmException. Error message:" + e.getMessage());
        }
        return null;
    }
    
    /**
     * SHA256 hash.
     * 
     * @param paramText the parameter text.
     * @return 32 bytes sha256 hash value
     */
    private byte[] getSHA256HashValue(String paramText) {
        return getSHA256HashValue(paramText.getBytes(Utility.UTF_8_CharSet));
    }
    
    /**
     * Generate random bytes.
     * 
     * The length of returned bytes is specified by input parameter.
     * 
     * @param length the length of returned bytes array. 
     * @return random bytes array
     */
    private byte[] generateRandomBytes(int length) {
        if (length <= 0) {
            ServerLogger.debugThreadWarning("SemLaunchService> generateRandomBytes>> param length is invalid.");
            return null;
        }
        byte[] randomBytes = new byte[length];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(randomBytes);
        
        return randomBytes;
    }
    
    /**
     * Generate random text with random bytes array. 
     * 
     * The length of the array is between 64 and 128 randomly, and then converts 
     * the array of bytes into formatted hex string.
     * 
     * @return the generated random text.
     */
    private String generateRandomText() {
        final int BYTE_MAX_LENGTH = 128;
        final int BYTE_MIN_LENGTH = 64;
        Random random = new SecureRandom();
        int length = BYTE_MIN_LENGTH + random.nextInt(BYTE_MAX_LENGTH - BYTE_MIN_LENGTH + 1);
        byte[] bytes = generateRandomBytes(length);
        return Utility.toHexString(bytes);
    }
    
    /**
     * Close socket connection.
     * 
     * @param socket
     */
    private void closeTCPSocket(Socket socket) {
        if (null != socket) {
            try {
                socket.close();
            } catch (IOException e) {
                ServerLogger.debugThreadSevere("SemLaunchService> closeTCPSocket>> IOException. Error message:" + e.getMessage());
            }
        }
    }
    
    /**
     * Initialize the request token map.
     * In the properties, there are the following entries that specify token count of some tasks:
     * sem.launchsrv.tokencount.taskname.LiveUpdate=1
     * sem.launchsrv.tokencount.taskname.RapidResponseContent=1
     * 
     * The above entries will generate 1 token staring with "LiveUpdate", e.g. LiveUpdate_0, and 1 
     * token staring with "RapidResponseContent_", e.g. RapidResponseContent_0.
     */
    private void initRequestTokenMap() {
        Iterator<Map.Entry<Object, Object>> it = SemLaunchServiceProperties.getPropIterator();
        String key;
        while (it.hasNext()) {
            Map.Entry<Object, Object> entry = it.next();
            key = (String) entry.getKey();
            if (key.startsWith(TOKEN_COUNT_PREFIX_NAME)
                    && key.length() > TOKEN_COUNT_PREFIX_NAME.length()) {
                int tokenCount = SemLaunchServiceProperties.getIntegerValue(key, 0);
                String taskName = key.substring(TOKEN_COUNT_PREFIX_NAME.length() + 1);
                generateRequestTokens(taskName, tokenCount);
            }
        }
    }
    
    /**
     * Rebuilds the request token map from the current semlaunchsrv properties, for example after
     * the upgrade changed the token counts.
     */
    public void refreshRequestTokenMap() {
        requestTokenMap.clear();
        initRequestTokenMap();
    }

    /**
     * Generate request tokens for specific task.
     * 
     * @param taskName task name.
     * @param tokenCount token count to be generated for the task.
     */
    private void generateRequestTokens(String taskName, int tokenCount) {
        if (tokenCount <= 0) {
            ServerLogger.debugThreadSevere("SemLaunchService> generateRequestTokens>> token count is invalid, token count: "
                            + tokenCount + ", task name:" + taskName);
            return;
        }
        List<RequestToken> requestTokens = new ArrayList<RequestToken>();
        for (int i = 0; i < tokenCount; i++) {
            String tokenName = taskName + "_" + i;
            requestTokens.add(new RequestToken(tokenName));
        }
        requestTokenMap.put(taskName, requestTokens);
    }
    
    /**
     * Replace split str in source str with new str. When parsing command text, the replacement character will be replace back. 
     * @param sourceStr
     * @param splitStr 
     */
    private String replaceSplitCharacter(String sourceStr, String splitStr) {
        return sourceStr.replaceAll(splitStr, COMMAND_PARAM_SPLIT_REPLACEMENT_CHARACTER);
    }
    
    /**
     * Get a request token from the request token map. If all tokens are used by other thread, then wait for notification.
     * 
     * The task lock is taskName.
     * 
     * @param taskName
     * @return the free request token
     */
    private RequestToken getRequestTokenFromTokenMap(String taskName) {
        synchronized (taskName) {
            List<RequestToken> requestTokens;
            boolean hasRequestToken = false;
            while (true) {
                requestTokens = requestTokenMap.get(taskName);

                if (null == requestTokens || requestTokens.isEmpty()) {
                    ServerLogger.debugThreadSevere("SemLaunchService> getRequestTokenFromTokenMap>> requestTokens is null or empty, task name:"
                                            + taskName);
                    return null;
                }
                
                for (RequestToken requestToken : requestTokens) {
                    if (!requestToken.isUsed()) {
                        hasRequestToken = true;
                        requestToken.setUsed(true);

                        ServerLogger
                                        .debugThreadInfo("SemLaunchService> getRequestTokenFromTokenMap>> The thread gets a token, thread name:"
                                                                + Thread.currentThread().getName()
                                                                + ", token name:"
                                                                + requestToken.getTokenName());
                        return requestToken;
                    }
                }
                
                if (!hasRequestToken) {
                    ServerLogger
                                    .debugThreadInfo("SemLaunchService> getRequestTokenFromTokenMap>> There are no available request tokens, so current thread is blocked and waiting for notifying, task name:"
                                            + taskName + ", thread name:" + Thread.currentThread().getName());
                    try {
                        taskName.wait();
                    } catch (InterruptedException e) {
                        ServerLogger
                                .debugThreadSevere("SemLaunchService> getRequestTokenFromTokenMap>> InterruptedException occured, task name:"
                                                        + taskName + ", error message:" + e.getMessage());
                        return null;
                    }
                    ServerLogger
                                    .debugThreadInfo("SemLaunchService> getRequestTokenFromTokenMap>> The blocked thread is notified, task name:"
                                                            + taskName + ", thread name:" + Thread.currentThread().getName());
                }
            }

        }

    }
    
    /**
     * Update request token status and notify the waiting threads.
     * 
     * The task lock is taskName.
     * 
     * @param taskName
     * @param requestToken
     * @param isIncreaseCounter : true, the counter of requestToken will plus 1;
     *                            false, the counter of requestToken will stay the same;
     */
    private void updateRequestTokenStatus(String taskName, RequestToken requestToken, boolean isIncreaseCounter) {
        synchronized (taskName) {
            if (null == requestToken) {
                return;
            }
            if (isIncreaseCounter) {
                requestToken.setCounter(requestToken.getCounter() + 1);
            }
            requestToken.setUsed(false);
            taskName.notifyAll();
        }
    }
    
    /**
     * RequestToken class.
     * 
     * Name -- the format of name is "ConfigureRSAAuth_2". taskName_index(since 0)
     * <br> Counter -- comes from semlaunchsrv, initial value is 0;
     * <br> IsUsed -- current token is used or not currently;
     *
     */
    private class RequestToken {
        private String tokenName = "";
        private int counter = 0;
        private boolean isUsed = false;
        
        public RequestToken(String tokenName) {
            this.tokenName = tokenName;
        }
        
        public String getTokenName() {
            return tokenName;
        }
        
        public int getCounter() {
            return counter;
        }
        
        public void setCounter(int counter) {
            this.counter = counter;
        }

        public boolean isUsed() {
            return isUsed;
        }

        public void setUsed(boolean isUsed) {
            this.isUsed = isUsed;
        }
        
    }
}
