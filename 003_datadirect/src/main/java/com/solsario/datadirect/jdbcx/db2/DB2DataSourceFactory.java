/*
 * Rebuilds a DB2DataSource from a JNDI Reference by looking up each property's address by name and
 * passing its string content to the matching setter, parsing booleans and integers on the way.
 * Each property sits in its own try block, so an absent address makes Reference.get return null,
 * the getContent call throws NullPointerException, and only that property is skipped while the
 * rest still load.
 */
package com.solsario.datadirect.jdbcx.db2;

import com.solsario.datadirect.jdbcx.base.BaseDataSource;
import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

import javax.naming.Reference;

public class DB2DataSourceFactory extends BaseDataSourceFactory {

    private static String footprint = "$Revision:   1.5  $";
        
    /**
     * The blocks are independent because each setter writes its own field, so their order does not
     * matter.
     */
    protected void implLoadProperties(Reference ref, BaseDataSource source )
    {
        // The cast throws ClassCastException if the source passed in is not a DB2DataSource.
        DB2DataSource dataSource = (DB2DataSource)source;
 		try {
        dataSource.setCollectionId(
            (String) ref.get("collectionId").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
		// Boolean.valueOf yields true only for "true" in any case, so "TRUE" gives true while
		// "yes" or "1" gives false.
		dataSource.setCreateDefaultPackage(
            Boolean.valueOf(
            (String) ref.get("createDefaultPackage").getContent()).booleanValue());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setForceFixRow(
            Boolean.valueOf(
            (String) ref.get("forceFixRow").getContent()).booleanValue());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setLocationName(
            (String) ref.get("locationName").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        // Password, port, server name and user are set through source because their setters are
        // inherited from BaseDataSource.
        source.setPassword(
            (String) ref.get("password").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        // An address of "50000" becomes port 50000, and without the address the port keeps
        // whatever value the source already had.
        source.setPortNumber(
            Integer.parseInt((String) ref.get("portNumber").getContent()));
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setPackageName(
            (String) ref.get("packageName").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        source.setServerName(
            (String) ref.get("serverName").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        source.setUser(
            (String) ref.get("user").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setWithHoldCursors(
            Boolean.valueOf(
            (String) ref.get("withHoldCursors").getContent()).booleanValue());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setIsolationLevel(
            (String) ref.get("isolationLevel").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setAddToCreateTable(
            (String) ref.get("addToCreateTable").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        // DB2DataSource adds this address only when the count is above zero, so a missing address
        // leaves the count at its field default.
        dataSource.setDynamicSections(
            Integer.parseInt((String) ref.get("dynamicSections").getContent()));
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setGrantExecute(
            Boolean.valueOf(
            (String) ref.get("grantExecute").getContent()).booleanValue());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setGrantee(
            (String) ref.get("grantee").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setPackageOwner(
            (String) ref.get("packageOwner").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setDefaultQualifier(
            (String) ref.get("defaultQualifier").getContent());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setReplacePackage(
            Boolean.valueOf(
            (String) ref.get("replacePackage").getContent()).booleanValue());
		}	catch (NullPointerException ignore ) {}
		try {
        dataSource.setVersionName(
            (String) ref.get("versionName").getContent());
		}	catch (NullPointerException ignore ) {}
        
    }    
}
