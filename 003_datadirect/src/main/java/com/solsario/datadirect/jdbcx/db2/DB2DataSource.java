package com.solsario.datadirect.jdbcx.db2;

import com.solsario.datadirect.jdbcx.base.BaseDataSource;
import com.solsario.datadirect.util.UtilStringFunctions;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * DB2-specific data source. It holds the DB2 package, cursor and grant options, and can write them
 * into a JNDI Reference or a "name=value;" property string.
 */
public class DB2DataSource extends BaseDataSource {

    private static String footprint = "$Revision:   1.6  $";

    //************************************************************
    //* Instance properties 
    //************************************************************
    String   collectionId;
    String locationName;
    String packageName;                 
    String conversationType;
    int    maxCachedBlobLen;            
    int    bufferSize;
    boolean withHoldCursors;            
    String  addToCreateTable;           
    boolean forceFixRow;                
    boolean createDefaultPackage;       
    boolean dropDefaultPackage;        
    boolean grantExecute;
    String  grantee;
    String  decimalDelimiter;           
    int     decimalPrecision;           
    String  stringDelimiter;
    String             isolationLevel;
    String   resourceRelease;           
    int             dynamicSections;
    boolean   replacePackage;         
    String   packageOwner;
    String   defaultQualifier;          
    String   versionName;               
                                      
    /**
     * Creates a default DB2DataSource object.
     */
    public DB2DataSource() {
        super();
        // The DB2 default replaces whatever port the base constructor set. setPortNumber, or a
        // portNumber entry read by the factory, can still change it.
        super.setPortNumber(50000);    // Set default port to 50000
    }
                         
    /** 
     * Sets the <code>collectionId</code> property.
     */     
     public void setCollectionId (String collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Returns the value of the <code>collectionId</code> property.
     *
     * @see setCollectionId
     */
    public String getCollectionId () {
        return collectionId;
    }

    /** 
     * Sets the <code>createDefaultPackage</code> property.
     */
    public void setCreateDefaultPackage(boolean createDefaultPackage) {
        this.createDefaultPackage = createDefaultPackage;
    }

    /**
     * Returns the value of the <code>createDefaultPackage</code> property.
     *
     * @see setCreateDefaultPackage
     */
    public boolean getCreateDefaultPackage() {
        return this.createDefaultPackage;
    }

    /**
     * Sets the <code>forceFixRow</code> property.
     */
    public void setForceFixRow(boolean forceFixRow) {
        this.forceFixRow = forceFixRow;
    }

    /**
     * Returns the value of the <code>forceFixRow</code> property.
     *
     * @see setForceFixRow
     */
    public boolean getForceFixRow() {
        return this.forceFixRow;
    }

    /**
     * Sets the <code>locationName</code> property, the identity of the remote database.
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }
    
    /**
     * Returns the value of the <code>locationName</code> property.
     *
     * @see setLocationName
     */
    public String getLocationName() {
        return this.locationName;
    }


    /**
     * Sets the <code>packageName</code> property.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    /**
     * Returns the value of the <code>packageName</code> property.
     *
     * @see setPackageName
     */
    public String getPackageName() {
        return this.packageName;
    }
        
    /**
     * Sets whether cursors are set as WITH HOLD by default.
     * <P>
     * Sets the <code>withHoldCursors</code> property.
     */
    public void setWithHoldCursors(boolean withHoldCursors) {
        this.withHoldCursors = withHoldCursors;
    }
    
    /**
     * Returns the value of whether cursors are to be set as WITH HOLD by default.
     *
     * @see setWithHoldCursors
     */
    public boolean getWithHoldCursors() {
        return this.withHoldCursors;
    }

    /**
     * Sets a string to append to the CREATE TABLE SQL statement.
     * <P>
     * Sets the <code>addToCreateTable</code> property.
     */
    public void setAddToCreateTable(String addToCreateTable) {
        this.addToCreateTable = addToCreateTable;
    }

    /**
     * Returns the value of the string to append to the CREATE TABLE SQL statement.
     *
     * @see setAddToCreateTable
     */
    public String getAddToCreateTable() {
        return this.addToCreateTable;
    }


    /**
     * Writes only properties that differ from their field defaults. Null strings, false booleans
     * and a non-positive dynamicSections are left out, and DB2DataSourceFactory then keeps its own
     * default for them. The key strings must match the names the factory reads.
     */
    protected void implAddProperties(Reference ref) {
        
        // Only a true value is stored. False is the field default, so there is nothing to record.
        if (forceFixRow)
            ref.add(new StringRefAddr("forceFixRow", String
                .valueOf(forceFixRow)));

        if (locationName != null)
            ref.add(new StringRefAddr("locationName", locationName));

        if (collectionId != null)
            ref.add(new StringRefAddr("collectionId", collectionId));

        if (packageName != null)
            ref.add(new StringRefAddr("packageName", packageName));

        if (withHoldCursors)
            ref.add(new StringRefAddr("withHoldCursors", String
                .valueOf(withHoldCursors)));

        if (createDefaultPackage)
            ref.add(new StringRefAddr("createDefaultPackage", String
                .valueOf(createDefaultPackage)));

        if (grantExecute)
            ref.add(new StringRefAddr("grantExecute", String.valueOf(grantExecute)));

        if (grantee != null)
            ref.add(new StringRefAddr("grantee", grantee));

        if (isolationLevel != null)
            ref.add(new StringRefAddr("isolationLevel", isolationLevel));

        // Zero and negative values are both omitted, so a negative count set through
        // setDynamicSections is not restored from the Reference.
        if (dynamicSections > 0)
            ref.add(new StringRefAddr("dynamicSections", String.valueOf(dynamicSections)));

        if (addToCreateTable != null)
            ref.add(new StringRefAddr("addToCreateTable", addToCreateTable));

        if (replacePackage)
            ref.add(new StringRefAddr("replacePackage", String
                .valueOf(replacePackage)));

        if (packageOwner != null)
            ref.add(new StringRefAddr("packageOwner", packageOwner));

        if (defaultQualifier != null)
            ref.add(new StringRefAddr("defaultQualifier", defaultQualifier));

        if (versionName != null)
               ref.add(new StringRefAddr("versionName", versionName));
        
    }    

    // Builds the "name=value;" pairs for the properties that are set
    protected String implGetPropertyNameValuePairs() throws SQLException {

        // The result is never null. sb is always non-null, so a data source with nothing set
        // yields "".
        String retVal = null;
        // The array is reused for every property and only index 1 changes between calls. The
        // properties use the same set-or-default tests as implAddProperties, so the same subset
        // appears in both outputs.
        String propValue[] = {"?", ""};
        // Pairs are appended in the order of the blocks below, so that order fixes their order in
        // the result.
        StringBuffer sb = new StringBuffer();
        

        // As in implAddProperties, booleans contribute a pair only when true.
        if (forceFixRow) {
            propValue[1]=String.valueOf(forceFixRow);
            UtilStringFunctions.replaceStringDelimiters("forceFixRow=?;", propValue, sb, false);
        }		

        if (locationName != null) {
            propValue[1]=locationName;
            UtilStringFunctions.replaceStringDelimiters("locationName=?;", propValue, sb, false);
        }		

        if (collectionId != null) {
            propValue[1]=collectionId;
            UtilStringFunctions.replaceStringDelimiters("collectionId=?;", propValue, sb, false) ;
        }		

        if (packageName != null) {
            propValue[1]=packageName;
            UtilStringFunctions.replaceStringDelimiters("packageName=?;", propValue, sb, false) ;
        }		

        if (withHoldCursors) {
            propValue[1]=String.valueOf(withHoldCursors);
            UtilStringFunctions.replaceStringDelimiters("withHoldCursors=?;", propValue, sb, false);
         }

        if(createDefaultPackage) {
            propValue[1]=String.valueOf(createDefaultPackage);
              UtilStringFunctions.replaceStringDelimiters("createDefaultPackage=?;", propValue, sb, false ) ;
          }

        if(grantExecute) {
            propValue[1]=String.valueOf(grantExecute);
              UtilStringFunctions.replaceStringDelimiters("grantExecute=?;", propValue, sb, false ) ;
          }

        if(grantee != null) {
            propValue[1]=String.valueOf(grantee);
              UtilStringFunctions.replaceStringDelimiters("grantee=?;", propValue, sb, false ) ;
          }

        if(isolationLevel != null) {
            propValue[1]=String.valueOf(isolationLevel);
            UtilStringFunctions.replaceStringDelimiters("isolationLevel=?;", propValue, sb, false);
        }

        // The same positive-only rule as implAddProperties, so zero and negative counts produce no
        // pair.
        if(dynamicSections > 0) {
            propValue[1]=String.valueOf(dynamicSections);
              UtilStringFunctions.replaceStringDelimiters("dynamicSections=?;", propValue, sb, false ) ;
          }

        if(addToCreateTable != null) {
            propValue[1]=String.valueOf(addToCreateTable);
              UtilStringFunctions.replaceStringDelimiters("addToCreateTable=?;", propValue, sb, false ) ;
          }

        if(replacePackage) {
            propValue[1]=String.valueOf(replacePackage);
            UtilStringFunctions.replaceStringDelimiters("replacePackage=?;", propValue, sb, false);
         }

        if(packageOwner != null) {
            propValue[1]=String.valueOf(packageOwner);
              UtilStringFunctions.replaceStringDelimiters("packageOwner=?;", propValue, sb, false ) ;
          }

        if(defaultQualifier != null) {
            propValue[1]=String.valueOf(defaultQualifier);
              UtilStringFunctions.replaceStringDelimiters("defaultQualifier=?;", propValue, sb, false ) ;
          }

        if(versionName != null) {
            propValue[1]=String.valueOf(versionName);
              UtilStringFunctions.replaceStringDelimiters("versionName=?;", propValue, sb, false ) ;
          }


        // This test always passes, because sb is assigned once and never set to null.
        if (sb != null)
            retVal = sb.toString();

        return retVal;
    }
    
    /**
    *
    * @param isolationLevel The isolation level for this datasource
    */
    public void setIsolationLevel(String isolationLevel){
    	this.isolationLevel = isolationLevel;
    }
	
     /**
    *
    * @return isolationLevel The isolation level of this datasource
    */
    public String getIsolationLevel(){
    	return isolationLevel;
    }

    /**
    *
    * @param grantExecute Grant execute on a package
    */
    public void setGrantExecute(boolean grantExecute){
	this.grantExecute=grantExecute;
    }
	
     /**
    *
    * @return grantExecute 
    */
    public boolean getGrantExecute(){
    	return grantExecute;
    }
	/**
    *
    * @param grantee The grantee of the execute privilege
    */
    public void setGrantee(String grantee) {
    	this.grantee=grantee;
    }
	
     /**
    *
    * @return grantee 
    */
    public String  getGrantee(){
    	return grantee;
    }

    /**
    *
    * @param dynamicSections The number of dynamic sections
    */
    public void setDynamicSections(int dynamicSections){
		this.dynamicSections = dynamicSections;
	}

    /**
    *
    * @return dynamicSections 
    */
    public int  getDynamicSections(){
    	return dynamicSections;
    }

     /**
    *
    * @param replacePackage Whether the package is to be replaced
    */
    public void setReplacePackage(boolean replacePackage){
    	this.replacePackage=replacePackage;
    }
	
     /**
    *
    * @return replacePackage 
    */
    public boolean  getReplacePackage(){
    	return replacePackage;
    }

/**
    *
    * @param packageOwner The package owner
    */
    public void setPackageOwner(String packageOwner){
    	this.packageOwner=packageOwner;
    }
	
     /**
    *
    * @return packageOwner 
    */
    public String  getPackageOwner(){
    	return packageOwner;
    }

/**
    *
    * @param defaultQualifier The default qualifier
    */
    public void setDefaultQualifier(String defaultQualifier){
    	this.defaultQualifier =defaultQualifier;
    }
	
     /**
    *
    * @return defaultQualifier 
    */
    public String  getDefaultQualifier(){
    	return defaultQualifier;
    }
	
	/**
    *
    * @param versionName The version identifier
    */
    public void setVersionName(String versionName){
    	this.versionName =versionName;
    }
	
     /**
    *
    * @return versionName 
    */
    public String  getVersionName(){
    	return versionName;
    }
	
}
