/*
 * Supplies the DB2-specific pieces that BaseConnection asks for: an escape translator, the
 * implementation connection and the metadata object, plus the driver properties reported for a
 * connection. Each factory call creates a new object, and none of the factory methods reads the
 * properties argument it is given.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbc.base.BaseConnectionProperties;
import com.solsario.datadirect.jdbc.base.BaseDriverPropertyInfos;
import com.solsario.datadirect.jdbc.base.BaseEscapeTranslator;
import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplDatabaseMetaData;

import java.sql.SQLException;

/**
 * The class extends com.solsario.datadirect.jdbc.base.BaseConnection. An instance of this class owns an internal
 * instance of DB2ImplConnection.
 */
public class DB2Connection extends BaseConnection {

  private static String footprint =
    "$Revision:   1.16  $";

  /**
   * Create the DB2 escape translator
   */
  public BaseEscapeTranslator createEscapeTranslator() throws SQLException {
    return new DB2EscapeTranslator();
  }

  /**
   * Create the corresponding ImplConnection
   */
  protected BaseImplConnection createImplConnection( BaseConnectionProperties p ) {
    return new DB2ImplConnection(this);
  }

  /**
   * Created DB2ImplDatabaseMetaData
   * @param properties The connection properties.
   * @return The DB2ImplDatabaseMetaData
   * @throws SQLException
   */
  public BaseImplDatabaseMetaData createImplDatabaseMetaData( BaseConnectionProperties properties )
       throws SQLException
  {
    return new DB2ImplDatabaseMetaData();
  }

  /**
   * Registers one entry per property as name, description, a value, null and a flag; the flag is
   * true only for collectionId, packageName, password and user.
   */
  protected void  getImplPropertyInfo (BaseDriverPropertyInfos infos)
    {
      // collectionId is given the value "DEFAULT", while databaseName and locationName below get
      // null, so neither of them has a value here.
      infos.put("collectionId", "Collection ID", "DEFAULT", null, true);
      infos.put("databaseName", "Database name, Used for connections to UDB", null, null, false);
      infos.put("locationName", "Location Name, Used for connections to OS/390", null, null, false);
      infos.put("packageName", "Package Name", "", null, true);
      infos.put("password", "Login Password", "", null, true);
      infos.put("user", "User name", "", null, true);
      // The port is given as the string "50000", not as a number; every value in this method is
      // either a String or null.
      infos.put("portNumber", "Port number", "50000", null, false);
      infos.put("addtoCreateTable", "Specifies the String ot append to each CREATE statement. Mainly used for the " + 
                                 "in database clause", null, null, false);
      // The boolean options here (createDefaultPackage, forceFixRow, withholdcursors, grantExecute
      // and replacePackage) carry their value as the text "false" or "true".
      infos.put("createDefaultPackage", "Creates DB2 JDBC Default Package.", "false", null, false);
      infos.put("forceFixRow", "forces the driver to fetch rows using the Fix Row Protocol.", "false", null, false);
      infos.put("withholdcursors", "With Hold Cursors", "false", null, false);
      // The description is joined with tab characters between its parts, so the text holds
      // embedded tabs; the value is the string "32".
      infos.put("dynamicSections", "Specifies the number of statements" + 
                "\tthat the the DB2 driver package can" +
                "\tprepare for a single user.", "32", null, false); 

      // grantee defaults to "PUBLIC" and pairs with grantExecute, whose value on the next line is
      // "true".
      infos.put("grantee", "The userId to GRANT execute privillege to", "PUBLIC", null, false);
      infos.put("grantExecute", "performs GRANT execute privillege to the specified grantee", "true", null, false);
      // isolationLevel carries the value "CS", while packageOwner and defaultQualifier below have
      // null.
      infos.put("isolationLevel", "String specifies the isolation level used when SQL statements in the package" +
                " are executed.", "CS", null, false);       
      infos.put("packageOwner", "String specifies the AuthId assigned to the package. This DB2 AuthId must" +
                " have authority to execute all the SQL in the package.", null, null, false);
      infos.put("defaultQualifier", "String specifies the AuthId used to complete any unqualified (one-part)" +
                " table names in the SQL executed through this package. When not set, it defaults to the" +
                " current SQLID.", null, null, false);
      infos.put("replacePackage", "Specifies whether the current bind process should replace an existing package that has the" +
                " same package and version name.", "false", null, false);
      // versionName has the value "01", and because it is kept as text the leading zero stays.
      infos.put("versionName", "String pecifies the version name associated with an entity.", "01", null, false);
   }
}
