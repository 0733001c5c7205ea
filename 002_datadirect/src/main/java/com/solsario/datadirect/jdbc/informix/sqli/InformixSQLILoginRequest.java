/*
 * Runs the connection handshake: one length-prefixed connect packet is built from two fixed byte
 * blocks, the user, password, server and database strings and name/value environment settings,
 * then the reply is parsed for an error code, the ANSI flag and the product name and version. A
 * catalog query through an InformixSQLICursorRequest then picks the backend transliterator, which
 * is installed with an ASCII one on the shared InformixSQLICommunication.
 */
package com.solsario.datadirect.jdbc.informix.sqli;

import com.solsario.datadirect.jdbc.informix.InformixColumn;
import com.solsario.datadirect.util.UtilTransliterator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
* Implements the low-level InitialConnect operation.
**/

public class InformixSQLILoginRequest extends InformixSQLIRequest
{
	private static String footprint = "$Revision:   1.3  $"; //NOI18N

	// fixed parts of the connect packet, written around the user and server strings
	static byte[] con_part1 = {
		1, 60, 0, 0, 0, 100, 0, 101, 0, 0, 0, 61, 0, 6, 73, 69,
		69, 69, 77, 0, 0, 108, 115, 113, 108, 101, 120, 101, 99, 0, 0, 0,
		0, 0, 0, 6, 57, 46, 50, 48, 49, 0, 0, 12, 82, 68, 83, 35,
		82, 48, 48, 48, 48, 48, 48, 0, 0, 5, 115, 113, 108, 105, 0, 0,
		0, 1, 49, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1
	};

	static byte[] con_part2 = {
		111, 108, 0, 0, 0, 0, 0, 0, 0, 0, 0, 61, 116, 108, 105, 116,
		99, 112, 0, 0, 0, 0, 0, 1, 0, 104, 0, 11, 0, 0, 0, 3
	};
	
	private String username;
	private String password;
	private String server;
	private String database;

	private String databaseProductName;
	private String databaseProductVersion;
	private boolean isAnsiDatabase;

	public InformixSQLILoginRequest( InformixSQLICommunication comm, String username, String password, String server, String database )
	{
		super( comm, null );

		this.username = username;
		this.password = password;
		this.server = server;
		this.database = database;
	}
	
	public String getDatabaseName() { return database; }
	public String getDatabaseProductName() { return databaseProductName; }
	public String getDatabaseProductVersion() { return databaseProductVersion; }
	public boolean getIsAnsiDatabase() { return isAnsiDatabase; }
	public String getUsername() { return username; }

	private void openConnection() throws SQLException
	{		
		try {
			// Entries go in name, value order, so the size is even and the pair count written
			// later is size / 2, here 11.
			Vector dbLocaleVec = new Vector();
			
			dbLocaleVec.addElement("IFX_UPDDESC");
			dbLocaleVec.addElement("" + 1);

			dbLocaleVec.addElement("SKINHIBIT");
			dbLocaleVec.addElement("" + 0);
			
			dbLocaleVec.addElement("SINGLELEVEL");
			dbLocaleVec.addElement("no");
			
			dbLocaleVec.addElement("LKNOTIFY");
			dbLocaleVec.addElement("yes");
			
			dbLocaleVec.addElement("SKSHOW");
			dbLocaleVec.addElement("" + 0);

			dbLocaleVec.addElement("SKALL");
			dbLocaleVec.addElement("" + 0);

			dbLocaleVec.addElement("LOCKDOWN");
			dbLocaleVec.addElement("no");

			dbLocaleVec.addElement("DBDATE");
			dbLocaleVec.addElement("Y4MD-");
			
			dbLocaleVec.addElement("NODEFDAC");
			dbLocaleVec.addElement("no");
			
			dbLocaleVec.addElement("DBPATH");
			dbLocaleVec.addElement(".");

			dbLocaleVec.addElement("DELIMIDENT");
			dbLocaleVec.addElement("yes");

			// Counts each string as 2 length bytes, its characters and the added NUL, so a
			// 5-character user name adds 8; the sum must match the writes below byte for byte.
			int packetLen = 2 		// len
							+ con_part1.length
							+ (username.length() + 3)
							+ (password.length() + 3)
							+ con_part2.length
							+ (server.length() + 3)
							+ (database.length() + 3)
							+ 4 + 4 + 2 + 2 + 2;  // two int32 zeros, 106, pair count and the closing 127

			// Environment strings are counted the same way; the 22 entries add their total length
			// plus 66.
			for (int i = 0; i < dbLocaleVec.size(); i++) 
				packetLen += ((String) dbLocaleVec.elementAt(i)).length() + 1 + 2; 

			writer.writeInt16( packetLen );
			writer.writeBytes( con_part1 );
			comm.writeNullTermString( username);
			comm.writeNullTermString( password);
			writer.writeBytes( con_part2 );
			comm.writeNullTermString( server );
			comm.writeNullTermString( database );
			writer.writeInt32( 0 );
			writer.writeInt32( 0 );
			writer.writeInt16( 106 );
			writer.writeInt16( dbLocaleVec.size() / 2 );
			for (int i = 0; i < dbLocaleVec.size(); i++) 
				comm.writeNullTermString((String) dbLocaleVec.elementAt(i));
				  
			writer.writeInt16( 127 );
			
			super.submitRequest();
			
			short len = reader.readInt16(); // length
			
			reader.readAndDiscardBytes( 34 );
 
			String serverInfo = comm.readNullTermString();
			String str2 = comm.readNullTermString();
			
			String str3 = comm.readNullTermString();
			
			reader.readAndDiscardBytes( 50 ); 
			// A negative code ends the login with the user name and state 08001 before the rest of
			// the reply is read.
			short err = reader.readInt16();
			if( err < 0 )
				throw comm.exceptions.getException( err, new String[] { username}, "08001", err );
			
			reader.readInt16();
			
			// Only bit 2 is tested: a value of 6 sets isAnsiDatabase, 4 does not.
			if( (reader.readInt16() & 2) != 0 )
				isAnsiDatabase = true;
			else
				isAnsiDatabase = false;

			// readNullTermString drops the NUL, so each string took its length + 3 bytes; the
			// remaining count skips whatever follows the parsed fields so the reader stays
			// aligned.
			reader.readAndDiscardBytes( len - 2 - 34 - (serverInfo.length() + 3) - (str2.length() + 3)
                        - (str3.length() + 3) - 50 - 2 - 2 - 2 );
			
			// For "abc Version xyz", i is 4, the name is "abc" and the version is "xyz"; with no
			// "Version " both stay null.
			int i = serverInfo.indexOf( "Version " );
			if( i >= 0 ) {
				databaseProductName = serverInfo.substring( 0, i - 1 );
				databaseProductVersion = serverInfo.substring( i + 8 );
			}

			//setup ascii transliterator
			UtilTransliterator asciiTransliterator =  UtilTransliterator.GetNewTransliterator("ASCII");
			
			//setup backend transliterator
			InformixSQLICursorRequest cursor = null;
			UtilTransliterator backendTransliterator = null;
			// Opened with a null statement, forward-only and read-only, only to read the one site
			// value.
			cursor = new InformixSQLICursorRequest(comm, null, "select site from informix.systables where tabname = ' GL_COLLATE'", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			cursor.openCursor();
			if(cursor.fetch() == true){
				cursor.buildRow();
				// The first 6 characters of the value are dropped and the trimmed rest names the
				// transliterator; a null value falls back to an empty name.
				String locale = (String)((InformixColumn)cursor.columns.get(1)).data;
				if(locale != null)
					backendTransliterator = UtilTransliterator.GetNewTransliterator(locale.substring(6).trim());
				else
					backendTransliterator = UtilTransliterator.GetNewTransliterator("");
			}
			cursor.closeCursor();

			comm.setAsciiTransliterator(asciiTransliterator);
			// setBackendTransliterator also hands it to the shared reader and writer, so later
			// string reads and writes use it.
			comm.setBackendTransliterator(backendTransliterator);
		}
		catch( SQLException e ) {
			throw e;
		}
		catch( Exception e ) {
			// SQLExceptions pass through unchanged; any other exception becomes an SQLException
			// with state 08001.
			throw comm.exceptions.getException( e, "08001" );
		}
	}

	public void submitRequest() throws SQLException
	{
		// Overrides the inherited submitRequest so a login runs the whole handshake; inside it,
		// super.submitRequest sends the packet.
		openConnection();
	}
}
