/*
 * Adds Sybase-specific behaviour to the generic XA data source. Each connection gets a
 * SybaseImplXAResource, and the data source carries one optional selectMethod setting. That
 * setting is written into a JNDI Reference and into a name=value properties string only when it is
 * non-null.
 */
package com.solsario.datadirect.jdbcx.sybase;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbcx.base.BaseImplXAResource;
import com.solsario.datadirect.jdbcx.base.BaseXADataSource;

import java.sql.SQLException;

import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * The Sybase base implemenation to create the ConnectionPoolDataSource, DataSource
 * and XADataSource interfaces.
 *
 **/
public class SybaseDataSource extends BaseXADataSource {
   private static String footprint = "$Revision:   1.6  $";

   String selectMethod;
  
   /**
    * A new SybaseImplXAResource is built for each call, so XA operations on that connection go
    * through the Sybase transaction RPCs.
    */
   protected BaseImplXAResource createImplXAResource(BaseConnection connection) {
      return new SybaseImplXAResource(connection);
   }

   public String getSelectMethod() {
      return selectMethod;
   }

   /**
    * An unset selectMethod adds no entry at all; SybaseDataSourceFactory reads the entry back
    * under the same "selectMethod" key.
    */
   protected void implAddProperties(Reference reference){
      if(selectMethod != null){
         reference.add(new StringRefAddr("selectMethod", selectMethod));
      }
   }

   /**
    * Returns null when selectMethod is unset; for a value v it returns the single pair
    * "selectMethod=v".
    */
   protected String implGetPropertyNameValuePairs() throws SQLException {
      String propertiesString = null;
      if(selectMethod != null){
         StringBuffer sb = new StringBuffer("selectMethod=");
         sb.append(selectMethod);
         propertiesString = sb.toString();
      }
      return propertiesString;
   }
   
   public void setSelectMethod(String selectMethod) {
      this.selectMethod = selectMethod;
   }
}
