package com.ralrora.scm.common.sso;

import com.ralrora.scm.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Single sign on ticket carrying user identity information. The ticket is represented
 * as a binary stream, transported as a Base 64 string.
 *
 */
public class CommonTicket {
        /**
         * Must equal the first int of a decoded ticket, or readBase64 fails with SSOError:227.
         */
        public static final int TICKET_MAGIC = 191232814; 
        public static final int TICKET_FORMAT_VERSION = 0x1; 
        private String _userName; 
        private String _domainName; 
        private String _targetURL;
          
        protected final static Logger logger = Logger.getLogger(CommonTicket.class.getName()); 
            
        /**
         * userName and targetURL must be non-empty; domainName may be null or empty, and
         * readBase64 passes "" when the ticket has no domain part.
         */
        public CommonTicket(String userName, String domainName, String targetURL) throws Exception { 
            // Do some validations on all input parameters.
            if( userName == null || userName.isEmpty() ) {
                throw new Exception("Required argument: userName.");
            }
            if( targetURL == null || targetURL.isEmpty() ) {
                throw new Exception("Required argument: targetURL.");
            }
            
            _userName = userName; 
            _domainName = domainName; 
            _targetURL = targetURL; 
        } 
        
        public String getUserName() { 
            return _userName; 
        } 
        
        public String getDomainName() { 
            return _domainName; 
        } 
        
        public String gettargetURL() { 
            return _targetURL;                
        } 
  
        /**
         * Read encoded Base 64 string into CommonTicket object
         * 
         */
	public static CommonTicket readBase64(String ticketBase64 ) throws Exception {
		try {
			// Decoding the String to a binary stream.
			byte ticketData[] = Base64Util.decode(ticketBase64);

			// Big-endian layout, read in this order: int magic, int ticket ID, short format
			// version, long issue millis, long expiry millis, then the user-info and target-URL
			// strings. Each string is an int length followed by that many UTF-8 bytes.
			DataInputStream ticketDataStream = new DataInputStream(
					new ByteArrayInputStream(ticketData));

			// A ticket shorter than the fixed header ends in EOFException, reported through the
			// IOException branch.
			int ticketMagic = ticketDataStream.readInt();
			if (ticketMagic != TICKET_MAGIC) {
				throw new Exception("SSOError:227"); // Invalid ticket magic.
			}

			// The ticket ID is read and ignored.
			@SuppressWarnings("unused")
			int ticketID = ticketDataStream.readInt();

			short formatVersion = ticketDataStream.readShort();
			if (formatVersion != TICKET_FORMAT_VERSION) {
				throw new Exception("SSOError:229");
			}

			// Both longs must be consumed to reach the user-info string; neither calendar is kept
			// in the returned ticket.
			GregorianCalendar issueDate = new GregorianCalendar();
			issueDate.setTimeInMillis(ticketDataStream.readLong());
			GregorianCalendar expiryDate = new GregorianCalendar();
			expiryDate.setTimeInMillis(ticketDataStream.readLong());
			
			String userInfo = readString(ticketDataStream);

			String userName;
			String domainName;
			int idx = userInfo.indexOf('\\');
			// Consider only valid index of '\'. [0, length()]
			// Index of '\' has to start at 0, or index of '\' has to 
			// be before the end of the input string.
			// Because we will execute substring() later using <'\' index + 1>
			// as the starting position of 'userInfo'.
			
			// Initiate userName and domainName to empty strings in case
			// they are not found in the following if-statements.
			userName = "";
			domainName = "";
			// The split is at the first backslash: "CORP\alice" gives domain "CORP" and user
			// "alice", and "A\B\c" gives domain "A" and user "B\c". "CORP\" gives an empty user
			// and fails below.
			if( idx >= 0 && idx < userInfo.length() + 1 ) {
				domainName = userInfo.substring(0, idx);
				userName = userInfo.substring(idx + 1);
			}

			// User info without a domain part.
			if (idx == -1) {
				domainName = "";
				userName = userInfo;
			}

			if (userName == null || userName.length() == 0)
				throw new Exception("SSOError:233"); // Can't extract username.

			String targetURL = readString(ticketDataStream);

			// Create the ticket object and return it.
			return new CommonTicket(userName, domainName, targetURL);
		}
		// If the input stream cannot be read.
		catch (IOException eReadFromStream) {
			throw new Exception(
					"An I/O error occurred while decoding the ticket from the input stream."
							+ eReadFromStream);
		} catch (Exception ex) {
			// Wraps every other failure, including the SSOError checks above and the constructor
			// rejecting an empty target URL; the original is the cause.
			throw new Exception(ex);
		}
	}
        
	/**
	 * Helper utility to read string from input data stream. This is a helper method for reading the Strings contained in an 
	 * encoded Ticket.
	 *
	 */
        private static  String readString( DataInputStream inputStream ) throws IOException,Exception {
            if( inputStream == null ) {
                throw new Exception("Required argument: inputStream.");
            }
            
             // Read the string length
            int stringLength = inputStream.readInt(); 
            // A negative length throws NegativeArraySizeException, which readBase64 wraps; a zero
            // length yields "".
            byte buffer[] = new byte[stringLength]; 
            int retRead = inputStream.read(buffer,0,stringLength);
            if( retRead <= 0 ) {
                logger.log(Level.FINEST,"Stream has reached the end. Or length is 0. RET = "+retRead); 
            }            
            CharBuffer chars = Charset.forName("UTF8").decode(ByteBuffer.wrap(buffer));

            return chars.toString(); 
        } 
}
