/*
 * Rebuilds a SybaseDataSource from a JNDI Reference by copying the optional selectMethod entry
 * into the data source's field.
 */
package com.solsario.datadirect.jdbcx.sybase;

import com.solsario.datadirect.jdbcx.base.BaseDataSource;
import com.solsario.datadirect.jdbcx.base.BaseDataSourceFactory;

import javax.naming.Reference;

/**
 * The factory for the Sybase{Pooled, JNDI, XA}ConnectionPool Data sources.
 *
 **/
public class SybaseDataSourceFactory extends BaseDataSourceFactory {
   private static String footprint = "$Revision:   1.2  $";

   protected void implLoadProperties(Reference reference, BaseDataSource dataSource) {
      SybaseDataSource ds = (SybaseDataSource) dataSource;
      // Reference.get returns null when there is no selectMethod entry, so getContent throws; the
      // catch leaves the field unset.
      try{
         ds.selectMethod = (String) (reference.get("selectMethod").getContent());
      }catch(NullPointerException npe){
      }
   }
}
