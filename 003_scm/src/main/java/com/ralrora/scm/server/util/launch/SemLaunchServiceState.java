package com.ralrora.scm.server.util.launch;

import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * One state of the semlaunchsrv reply protocol ("semState=X;semReturnMessage=...;"), and what the
 * server does on it. The state letters are a guess (nothing else in the code names them):
 * <ul>
 * <li>i: the service asks for the input message; it is streamed to the service in full,</li>
 * <li>c: console output of the task; kept and passed on to the return message pipe,</li>
 * <li>r: part of the (encrypted) return message, more follows,</li>
 * <li>d: the last part of the return message; nothing more is read.</li>
 * </ul>
 */
public final class SemLaunchServiceState {

    private static final String STATE_PREFIX = "semState=";

    private static final SemLaunchServiceState SEND_INPUT = new SemLaunchServiceState('i');
    private static final SemLaunchServiceState CONSOLE_OUTPUT = new SemLaunchServiceState('c');
    private static final SemLaunchServiceState RETURN_MESSAGE = new SemLaunchServiceState('r');
    private static final SemLaunchServiceState DONE = new SemLaunchServiceState('d');

    private final char state;

    private SemLaunchServiceState(char state) {
        this.state = state;
    }

    /**
     * @param semState the "semState=X" part of a reply
     * @throws IOException for an unknown state
     */
    public static SemLaunchServiceState getInstance(String semState) throws IOException {
        // A null reply or one without the prefix gives an empty value and is rejected below.
        // "semState=c" gives "c"; "semState=cd" has two letters and is rejected.
        String value = semState != null && semState.startsWith(STATE_PREFIX)
                ? semState.substring(STATE_PREFIX.length()) : "";
        if (value.length() == 1) {
            switch (value.charAt(0)) {
                case 'i': return SEND_INPUT;
                case 'c': return CONSOLE_OUTPUT;
                case 'r': return RETURN_MESSAGE;
                case 'd': return DONE;
                default: break;
            }
        }
        // The whole raw reply goes into the message so the unknown state can be seen in the log.
        throw new IOException("SemLaunchServiceState> getInstance>> Unknown state: " + semState);
    }

    /**
     * Handles one reply of this state.
     *
     * @return whether more replies are to be read
     */
    public boolean processData(InputStream inputMessageStream, long inputMessageSize, OutputStream out,
            String semReturnMessage, StringBuffer consoleOutPut, StringBuffer returnMsgSB,
            RandomAccessFile retMessagePipe) throws IOException {
        // Only four instances exist, so the state letter picks the action.
        switch (state) {
            case 'i':
                long sent = 0;
                if (inputMessageStream != null) {
                    byte[] chunk = new byte[8192];
                    int length;
                    // Each read asks for at most the bytes still owed. More than inputMessageSize
                    // is never sent, even if the stream is longer. An earlier end of stream stops
                    // sending short.
                    while (sent < inputMessageSize && (length = inputMessageStream.read(chunk, 0,
                            (int) Math.min(chunk.length, inputMessageSize - sent))) != -1) {
                        out.write(chunk, 0, length);
                        sent += length;
                    }
                }
                // Flushed even when there is no input stream, so the service gets whatever was
                // written.
                out.flush();
                return true;
            case 'c':
                consoleOutPut.append(semReturnMessage);
                if (retMessagePipe != null) {
                    // Only console text goes to the pipe, as UTF-8 bytes. Return message parts are
                    // only collected.
                    retMessagePipe.write(semReturnMessage.getBytes(Utility.UTF_8_CharSet));
                }
                return true;
            case 'r':
                returnMsgSB.append(semReturnMessage);
                return true;
            // Only DONE reaches this branch. Its text is the last part of the return message, and
            // false stops the reading loop.
            default:
                returnMsgSB.append(semReturnMessage);
                return false;
        }
    }
}
