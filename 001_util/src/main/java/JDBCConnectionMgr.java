import java.awt.Frame;
import java.awt.List;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**
 * Each connection window sits in connections at the same index as its entry in connectionList.
 * closeConnection and show index both collections with the same number.
 */
public class JDBCConnectionMgr implements Observer
{
        private List connectionList = null;
        private NFHistoryText outputText = null;
        private NFHistoryText codeText = null;
        private NFSimpleTextEntry ste = null;
        private Frame parent = null;
	private Vector connections = new Vector();
	private JDBCConfig config = null;
	private JDBCGlobal global = null;
        private DBSelect dbselect = null;
        private DBSelectProps dbselectprops = null;
	
	// A incrementing counter necessary because we 
	// need a unique number for each connection in the 
	// list... the list may depend on closing connections and then 
	// we will be stuck with a number that isn't unique: to alleviate
	// the problem we just increment this variable and do not ever 
	// reset it:
	private int connectionCount = 0;
	
	
        /**
         * get a new connection manager to handle the life 
         * spans of the connection windows.
         *
         *
         * @param par        - the parent frame 
         * @param conn_list  - the List object holding the name 
         *                     of the connections
         * @param g          - The global resources
         */
        public JDBCConnectionMgr(Frame par, List conn_list, JDBCGlobal g)
        {
                parent = par;
                outputText = g.getOutputText();
                codeText = g.getCodeText();
                connectionList = conn_list;
		global = g;
		config = g.getConfig();
        }
	
	
        /**
         * A simple way to close off the connectioin.
         * we not only close the connection here, but we
         * hide the window and delete it from the connection list.
         * 
         */
	public void closeConnection(int which)
	{
		try 
		{
			// Removing from both collections together keeps their indexes aligned. Every later
			// connection moves down by one, so callers must pass the current position, not the
			// number shown in the name. An out-of-range index lands in the catch.
			JDBCConnectionWin cw = (JDBCConnectionWin)connections.elementAt(which);
			JDBCConnection.closeConnection(cw.getConnection(), global);
			cw.cleanup();			
			cw.hide();
			connections.removeElementAt(which);
			connectionList.delItem(which);
		}
		catch (Exception e) 
		{
			System.out.println("Attempted to show connection that does not exist!");
		}
	}



        /**
         * Handle the creation of a new database connection.
         * this is the routine to show the DBSelect dialog box
         * and then it waits for a notification of being closed.
	 * this method simply shows the window, it in it of itself
	 * will not connect.
         */
        public void doDBConnect()
        {
                // The dialog is built once and shown again on later calls. Its result comes back
                // through update().
                if ( dbselect != null)
                {
                	dbselect.show();
			return;
		}
		
		// It was null, setup the dialog box:  The return from the 
		// dialog box (the URL) will happen in the update() routine
		// in this connection Mgr.
		dbselect = new DBSelect(global, this);
               	dbselect.show();
        }



        /**
         * Handle the creation of a new database connection
         * in this case, we already have all the information we need to actually 
	 * perform the connection:
         *  
         *
         * @param conn_str  - The database connection string (URL)
         * @param userName  - The user name
         * @param password  - The password
         */
        public void doDBConnect(String conn_str, String userName, String password)
        {
                // null means the attempt failed and getConnection has already reported it.
                Connection conn = getConnection(conn_str, userName, password, global);
                if ( conn == null )
                {
			return;
                }
		
		JDBCConnection.showWarnings(conn, global);

		JDBCConfig new_config = null;

		// The color index is the count before the increment below. The first connection therefore
		// takes the first entry of ConnectionColors while its list name starts at 1, and the third
		// gets color index 2 with the name "3: ...".
		try
		{
			// Clone the current global config for this new window to use.
			new_config = new JDBCConfig(config);
			
			// color this particular connectoin by a particular color
			new_config.setConnectionColor(connectionCount);
			// Now clone the global resource...
			JDBCGlobal new_global = new JDBCGlobal(new_config);
		
			// increment the connection count: and take that one out for
			// creating a connect string with the count prepended...
			String name = new String((++connectionCount) + ": " + conn_str);
			// If there is a username add it to the new list thingy...
			if ( userName != null && userName.length() > 0 )
			{
				name += " (" + userName + ")";
			}
	
			JDBCConnectionWin jdbcconn;
			jdbcconn = new JDBCConnectionWin("Connection " + name, conn, new_global);
			// connectionCount is now the same 1-based number that heads the list name.
			jdbcconn.setObserver(this, connectionCount);
	
      		 	// Set the output and code text log in the current connection manager 
			// to the output and code text logs in the new connection:  This will 
			// allow us to read the logs from the current window too.
                	jdbcconn.joinLogFiles(outputText, codeText);
	
			// Now add the connection window and name to the current
			// vector which had been created to manipulate connections...
			connections.addElement(jdbcconn);
	
			// Add the actual string, and return from the connection routine 
			connectionList.addItem(name);
		}
		catch(Exception e)
		{
			// On any failure while building the window, nothing is added to connections or
			// connectionList, so the two stay aligned.
			outputText.appendText("Problems with connection: " + e + "\n");
			try { conn.close(); } catch (SQLException se) { }
		}		
        }

	
	

        /**
         * Handle the creation of a new database connection.
         * this is the routine to show the DBSelectProps dialog box
         * and then it waits for a notification of being closed.
	 * this method simply shows the window, it in it of itself
	 * will not connect.
         */
        public void doDBConnectWithProperties()
        {
                if ( dbselectprops != null)
                {
                	dbselectprops.show();
			return;
		}
		
		// It was null, setup the dialog box:  The return from the 
		// dialog box (the URL) will happen in the update() routine
		// in this connection Mgr.
		dbselectprops = new DBSelectProps(global, this);
               	dbselectprops.show();
        }
	


        /**
         * Handle the creation of a new database connection
         * in this case, we already have all the information we need to actually 
	 * perform the connection:
         *  
         *
         * @param conn_str     - The database connection string (URL)
         * @param properties   - The connection properties
         */
        public void doDBConnectWithProperties(String conn_str, Properties properties)
        {
                Connection conn = getConnection(conn_str, properties, global);
                if ( conn == null )
                {
			return;
                }
		
		JDBCConnection.showWarnings(conn, global);
		
		JDBCConfig new_config = null;

		try
		{
			// Clone the current global config for this new window to use.
			new_config = new JDBCConfig(config);
			
			// color this particular connectoin by a particular color
			new_config.setConnectionColor(connectionCount);
	
			// Now clone the global resource...
			JDBCGlobal new_global = new JDBCGlobal(new_config);
		
			// keep incrementing the connection count to ensure uniqueness of
			// the list of connection names:
			String name = new String((++connectionCount) + ": " + conn_str + " (props)");

			JDBCConnectionWin jdbcconn;
			jdbcconn = new JDBCConnectionWin("Connection " + name, conn, new_global);
			jdbcconn.setObserver(this, connectionCount);
                	jdbcconn.joinLogFiles(outputText, codeText);
	
			// Now add the connection window and name to the current
			// vector which had been created to manipulate connections...
			connections.addElement(jdbcconn);
			
			// Add the actual string, and return from the connection routine 
			connectionList.addItem(name);
		}
		catch(Exception e)
		{
			outputText.appendText("Problems with connection: " + e + "\n");
			try { conn.close(); } catch (SQLException se) { }
		}		
        }

	


        /**
         * This is the routine which establishes  the 
         * actual connection to the database based on the given
	 * URL (conn_str), and user name and password.
         *
         * @param conn_str  - The database connection string (URL)
	 * @param userName - The user ID/name
	 * @param password - The password
         *
         * @return Connection A JDBC connection object
         */
        public static Connection getConnection(String conn_str, 
					String userName, 
					String password,
					JDBCGlobal global
					)
        {
		// Log the code that will be executed by the method:
                global.writeCode("// GET CONNECTION\n" +
                        "Connection con;\n" +
                        "try{\n" +
                        "    con = DriverManager.getConnection(\"" + conn_str + "\",userName,password);\n" +
                        "}catch(Exception e){\n" +
                        "    System.out.println(e);\n" +
                        "}\n\n");

                Connection ret = null;

                // The outer catch takes Errors, which the inner catches do not, and ret is
                // returned as it stands.
                try
                {
                try
                {
			// A null userName uses the URL-only form and ignores password. An empty user name
			// still goes through the three-argument form. Either way, the code snippet above has
			// already been logged.
			if ( userName != null )
			{
                        	ret = DriverManager.getConnection(conn_str, userName, password);
			}
			else 
			{
                        	ret = DriverManager.getConnection(conn_str);
			}
                        if ( ret == null )
                        {
                                global.getOutputText().appendText("getConnection() Failed: Unable to connect to " + 
					conn_str + "\n");
                        }
                        else
                        {
                                // Set the ID property if it is defined
				setOemId(ret, global);
				global.doSuccess("getConnection()");
                        }
                }
                catch(java.sql.SQLException e)
                {
			global.doFailure("getConnection()", e);
                }
                catch(Exception e)
                {
                        global.doGeneralFailure("getConnection()", e);
                }
                }
                catch(Throwable e)
                {
                        // Anything else is reported; the caller gets what was obtained
                        global.getOutputText().appendText("getConnection() Failed: " + e + "\n");
                }
		
                
                return(ret);
        }

	
	

        /**
         * This is the routine which establishes  the 
         * actual connection to the database based on the given
	 * URL (conn_str) and connection properties.
         *
         * @param conn_str  - The database connection string (URL)
	 * @param properties - The properties of this connection
         *
         * @return Connection A JDBC connection object
         */
        public static Connection getConnection(String conn_str, 
					Properties properties,
					JDBCGlobal global
					)
        {
		// Log the code that will be executed by the method:
                global.writeCode("// GET CONNECTION\n" +
                        "Connection con;\n" +
                        "try{\n" +
                        "    con = DriverManager.getConnection(\"" + conn_str + "\", props);\n" +
                        "}catch(Exception e){\n" +
                        "    System.out.println(e);\n" +
                        "}\n\n");

                Connection ret = null;

                try
                {
                try
                {
                       	ret = DriverManager.getConnection(conn_str, properties);
                        if ( ret == null )
                        {
                                global.getOutputText().appendText("getConnection() Failed: Unable to connect to " + 
					conn_str + "\n");
                        }
                        else
                        {
                                // Set the ID property if it is defined
				setOemId(ret, global);
				global.doSuccess("getConnection()");
                        }
                }
                catch(java.sql.SQLException e)
                {
			global.doFailure("getConnection()", e);
                }
                catch(Exception e)
                {
                        global.doGeneralFailure("getConnection()", e);
                }
                }
                catch(Throwable e)
                {
                        // Anything else is reported; the caller gets what was obtained
                        global.getOutputText().appendText("getConnection() Failed: " + e + "\n");
                }
		
                
                return(ret);
        }


	

        /**
         * sets the output and code log to be the log files downstream
         *
	 * @param nfht_output - the output text file to set associated with these connections
	 * @param nfht_code - the code text file to set associated with these connections
         */
	public void joinLogFiles(NFHistoryText nfht_output, NFHistoryText nfht_code)
	{
			// Only windows already open are joined here. Windows made later are joined to this
			// manager's own logs when they are created.
			Enumeration e = connections.elements();
			while(e.hasMoreElements())
			{
				JDBCConnectionWin conn = (JDBCConnectionWin)e.nextElement();
				conn.joinLogFiles(nfht_output, nfht_code);
			}
	}

	


        /**
         * sets the EXTENDED DATADIRECT OEM ID extension (see DataDirect documentation)
         *
	 * @param con - the connection in question to set the OEM ID with
	 * @param global - the JDBC global to use for the key
         */
	private static void setOemId(Connection con, JDBCGlobal global) throws SQLException
	{
		// Nothing is done unless OEM_PASSWORD is set, and then only for connections implementing
		// one of the two extension types.
		String oemID = global.getConfig().getString("OEM_PASSWORD");
                if ( oemID != null ) 
                {
	                // If setOemId is refused and the connection also supports unlock, the same
	                // value is tried with unlock and the result is written to output. Otherwise
	                // the SQLException propagates to getConnection.
	                if ( con instanceof com.solsario.SlExtensionInterface )
	                {
		        	try 
				{
					((com.solsario.SlExtensionInterface)con).setOemId( oemID );
                                }
				//
				// If setting the oemId fails, try the value
				// as an unlock key instead
				//
				catch (SQLException e)
			        {
	                                if (con instanceof com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection )
                                            {
						String msg = "unlock returned: ";
						com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection tmpcon = null;
						tmpcon = (com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection)con;
						boolean unlocked = tmpcon.unlock(oemID);
						global.doOutput(msg + (unlocked?"true\n":"false\n"));
	                                }
                                	else 
                                        {
						throw(e);
					}
				}
			}
			else if ( con instanceof com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection )
                        {
				String msg = "unlock returned: ";
				com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection tmpcon = null;
				tmpcon = (com.solsario.datadirect.jdbc.extensions.ExtEmbeddedConnection)con;
				boolean unlocked = tmpcon.unlock(oemID);
				global.doOutput(msg + (unlocked?"true\n":"false\n"));
			}
                }
        }




	public void show(int which)
	{
		try 
		{
			// An unknown index is caught, and only a message is printed.
			JDBCConnectionWin cw = (JDBCConnectionWin)connections.elementAt(which);
			cw.toFront();
			cw.show();
		}
		catch (Exception e) 
		{
			System.out.println("Attempted to show connection that does not exist!");
		}
	}

	public void update(Observable o, Object arg)
	{
		
		// The return of a closed window: arg is the position number of the window being closed
		if ( o == null && arg instanceof Integer )
		{
			// Need to get the numbering correct, increment the position 
			// index (which can be gotten now that it's closed)
			int int_pos = ((Integer)arg).intValue() + 1;

			String pos = new String(int_pos + ":");
			// need to search the list of all positions for a match:			
			int c = connectionList.countItems();
			for(int i=0; i<c; i++)
			{
				String item = connectionList.getItem(i);
				if ( item.startsWith(pos) )
				{
					String new_item = new String(connectionList.getItem(i) + " --- CLOSED");
					connectionList.replaceItem(new_item, i);
					break;
				}
      			}

	        	return;
		}
				
		// The other possibility is that a connect dialog has returned its values...
        	if ( o.getClass().getName().equals("NFWindowCB") )
		{

        		if ( arg.getClass().getName().equals("DBSelect"))
                	{
                        	DBSelect ps = (DBSelect)arg;
                        	doDBConnect(ps.getDBURL(), ps.getUserName(), ps.getPassword());
			}
        		else if ( arg.getClass().getName().equals("DBSelectProps"))
			{
                        	DBSelectProps psp = (DBSelectProps)arg;
                        	doDBConnectWithProperties(psp.getDBURL(), psp.getProperties());
			}
		}
	}

	
}
