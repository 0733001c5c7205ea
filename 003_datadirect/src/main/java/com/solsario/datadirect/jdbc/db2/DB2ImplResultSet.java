/*
 * Holds a DB2 query result and hands out column values of the current row. setup must run first:
 * it stores the statement, connection and package id, copies the column descriptions and sets the
 * open flag that checkOpen requires. Received row bytes go into rsCache through setResultSetCache.
 * positionCursor asks the server for more through ddmDss.DrdaCntQry when that buffer is empty and
 * calls setRecordCache to decode bytes into the per-row cache, which getData reads. close sends a
 * close-query request once and drops both caches.
 */
package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseExceptions;
import com.solsario.datadirect.jdbc.base.BaseImplConnection;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.db2.ddm.DB2Packet;
import com.solsario.datadirect.jdbc.db2.ddm.DB2RecordCache;
import com.solsario.datadirect.jdbc.db2.ddm.DB2ResultSetCache;
import com.solsario.datadirect.jdbc.db2.ddm.ddmDss;
import com.solsario.datadirect.jdbc.db2.ddm.ddmSqlCaGroup;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class DB2ImplResultSet extends BaseImplResultSet {

	private static String footprint = "$Revision:   1.43  $";

	ddmDss drdaApi;

   protected DB2ImplStatement stmt;
   /**
    * Sent with the close-query and continue-query requests.
    */
   protected byte[] PackageId;
   public DB2Columns columns;
   protected int numberOfCols;
   /**
    * Columns of the current row decoded so far; getData reads values from here.
    */
   protected DB2RecordCache cache;
   /**
    * Received row bytes not yet decoded; created by setResultSetCache or lazily by positionCursor.
    */
   protected DB2ResultSetCache rsCache;
   /**
    * Set once the close-query request has been sent; separate from isOpen, which gates data
    * access.
    */
   boolean closed;
   boolean isOpen;
   public boolean isDBMetaData;
   protected DB2Com db2Com;


	protected void checkOpen()
	throws SQLException {
		if (!isOpen) {
			throw new SQLException("ResultSet is closed");
		}
	}

	public void close()
	throws java.sql.SQLException {

        // setCloseState runs before the request, so later calls skip sending it and only reset the
        // flags and caches.
        if(!isClose()) {
		    setCloseState(true);
			//	Close the Query if it is not already closed.
            ddmDss.DrdaCloseQuery(this, stmt, PackageId);
        }
		isOpen = false;
        // The statement is cleared unless it is already closed or is a callable statement.
        if(stmt!=null && !stmt.closed && stmt.stmtType != DB2ImplStatement.CSR_CALLABLE) {
            stmt.clear();
        }
		rsCache=null;
		cache=null;
	}

	public int getColumnAccess() {
		return 2;
	}

	public int getColumnCount() {
		return numberOfCols;
	}

	public DB2Columns getColumnDescriptions() {
		return columns;
	}

	/**
	 * Any exception inside the try is printed and rethrown as an SQLException carrying its
	 * message.
	 */
	public BaseData getData(int columnIndex, int typeWanted) throws SQLException {

		checkOpen();
        BaseImplConnection temp = stmt.getImplConnection();
        if (temp != null) {
          BaseExceptions exceptions = temp.exceptions;
        }
        Object dataObject = null;
		int javaType;
        DB2Column column = null;

        javaType = 0;
        try {
            column = (DB2Column)columns.get(columnIndex);
			dataObject = cache.getData(column);

            // For these database metadata result sets, the value is replaced by the
            // type code looked up from the type name held in a following column.
            DB2Column typeColumn = null;
            DB2Column addColumn = null;

            // Substitution applies only to metadata result sets of kind 2 at column 5, kind 7 at
            // column 3 or kind 6 at column 6, and only when the statement has typeInfo.
            if (isDBMetaData &&
                (((BaseImplStatement)stmt).databaseMetaDataResultSet == 2 && columnIndex == 5 ||
                    ((BaseImplStatement)stmt).databaseMetaDataResultSet == 7 && columnIndex == 3 ||
                    ((BaseImplStatement)stmt).databaseMetaDataResultSet == 6 && columnIndex == 6)
                && stmt.typeInfo != null) {

                // Kinds 2 and 7 read the type name one column later and the auxiliary value two
                // later; kind 6 reads it three later. E.g. kind 2, column 5 reads columns 6 and 7.
                if (((BaseImplStatement)stmt).databaseMetaDataResultSet == 2 || ((BaseImplStatement)stmt).databaseMetaDataResultSet == 7) {
                  typeColumn = (DB2Column)columns.get(columnIndex+1); // DB2_SQLTYPE column
                  addColumn = (DB2Column)columns.get(columnIndex+2); // Auxilliary for DB2_SQLTYPE column (scale)
                } else if (((BaseImplStatement)stmt).databaseMetaDataResultSet == 6) {
                  typeColumn = (DB2Column)columns.get(columnIndex+1); // DATATYPE column
                  addColumn = (DB2Column)columns.get(columnIndex+3); // Auxilliary for DB2_SQLTYPE column (precision)
                }

                Object tempObj = null;
                tempObj = cache.getData(typeColumn);
                Integer tempAddObj = (Integer)cache.getData(addColumn);
                String sqltypeName = null;
                // A type value that is not a String is looked up as "UNKNOWN".
                if(tempObj instanceof String)
                    sqltypeName = (String)cache.getData(typeColumn);
                else sqltypeName = "UNKNOWN";
                if (sqltypeName != null) {
                    sqltypeName = sqltypeName.trim();
                    // Server type names are mapped to typeInfo keys, e.g. "DOUBLE" becomes
                    // "FLOAT", and "FLOAT" with an auxiliary value of 4 becomes "FLOAT(4)".
                    if (sqltypeName.equals("CHARACTER")) sqltypeName = "CHAR";
                    else if (sqltypeName.equals("DOUBLE PRECISION") || sqltypeName.equals("DOUBLE")) sqltypeName = "FLOAT";
                    else if (sqltypeName.equals("TIMESTMP")) sqltypeName = "TIMESTAMP";
                    else if (sqltypeName.equals("LONGVAR")) sqltypeName = "LONG VARCHAR" ;
                    else if (sqltypeName.equals("REAL")) sqltypeName = "FLOAT(4)";
                    else if (sqltypeName.equals("FLOAT") && tempAddObj.intValue() == 4) sqltypeName = "FLOAT(4)";

                    // A name with no typeInfo entry yields the short value 2000.
                    Short ReturnValue = (Short)stmt.typeInfo.get(sqltypeName);
                    if (ReturnValue != null) dataObject = ReturnValue;
                    else dataObject = Short.valueOf(String.valueOf(2000));
                }
            }
            // A null value returns here with code 1019, so typeWanted has no effect for nulls.
            if (dataObject == null)
                return new BaseData(1019, dataObject);

            // Column types -1 and -4 get fixed object codes; all others are derived from the
            // value's own class and the column type.
            if (((BaseColumn)column).type == -1) {
                javaType = 1015;
            } else if (((BaseColumn)column).type == -4) {
                javaType = 1014;
            } else {
                javaType = BaseData.getJavaObjectType(dataObject, ((BaseColumn)column).type);
            }

        } catch (Exception e) {
            e.printStackTrace();
			throw new SQLException(e.getMessage());
		}

        BaseData retData;

        // For 1021 the value must be a ByteArrayInputStream. It is read through a default-charset
        // reader into a DB2ImplClob, which keeps each character's low byte in a 32700-byte buffer.
        if (typeWanted == 1021) {
            InputStreamReader reader = new
                InputStreamReader(((ByteArrayInputStream) dataObject));

            retData = new BaseData(1021,
                new DB2ImplClob(reader, db2Com.connection));
        } else  {
            retData = new BaseData(javaType, dataObject);
        }

        return retData;
	}

	public DB2ImplStatement getStatement() {
        return stmt;
	}

	/**
         * Copies the given column descriptions into this result set.
    */
     public void initColumns(DB2Columns dCols) {
         // A fresh list holds the same column objects; get is 1-based, hence i+1. With null input,
         // numberOfCols is left unchanged.
         columns = new DB2Columns();
         if (dCols != null) {
             for (int i = 0; i < dCols.count(0); i++) {
                 DB2Column col = (DB2Column)dCols.get(i+1);
                 columns.add(col);
             }
             numberOfCols = columns.count(0);
         }
     }

        /**
         *  Checks whether close called at all
         */
     public boolean isClose() {
        return closed;
     }

     public boolean positionCursor(int offset)
     throws SQLException {

         checkOpen();

		 boolean isBlockCursor = false;
		 boolean bReturnVal = true;
		 boolean processSqlCa = false;

		 if(cache!=null) cache.clearRecord();

         // Starting with an empty buffer that reports no more rows makes the first pass request
         // data from the server.
         if (rsCache == null) {
			 rsCache = new DB2ResultSetCache(this, null);
			 rsCache.hasMoreRows(false);
         }

		 rsCache.setSqlCaCheck(false);

 	     /*
		 Fetch from the server until a complete row has been read or no
		 more data is available.
		 */

		 do {
			 // A pending partial row forces block mode. Otherwise buffered data follows the
			 // statement's blockCursor setting, and an empty buffer uses non-block mode.
			 if ((rsCache.hasPartialRow() || rsCache.hasMoreRows())) {
				 if (rsCache.hasPartialRow()) isBlockCursor = true;
				 else if (!stmt.blockCursor) isBlockCursor = false;
				 else if (stmt.blockCursor) isBlockCursor = true;
			 } else {
				 isBlockCursor = false;
			 }

			 // Once a row has been completed on a block cursor, the next row may be preceded by an
			 // SQLCA; a pending partial row turns that check off.
			 if (stmt.blockCursor && rsCache.getRecordCount() > 0) {
				 rsCache.setSqlCaCheck(true);
			 }
			 if (rsCache.hasPartialRow()) rsCache.setSqlCaCheck(false);

			 // The server is asked only when the buffer is exhausted and the query has not been
			 // closed.
			 if (!rsCache.hasMoreRows() && !closed) {
				 ddmDss.DrdaCntQry(this, PackageId, false, isBlockCursor, offset);
				 if (rsCache.hasMoreRows()) {
					 if (rsCache.getRecordCount() > 0) rsCache.setSqlCaCheck(false);
					 if (rsCache.hasSqlCaHeader()) rsCache.setSqlCaCheck(true);
					 processSqlCa = setRecordCache();
				 }
			 } else if (rsCache.hasMoreRows()) {
				 processSqlCa = setRecordCache();
			 }
			 // The loop repeats while a partial row or more buffered data exists and no row has
			 // completed. E.g. a row split across two replies returns false from setRecordCache
			 // with a partial row, so another fetch follows. The result is false only when nothing
			 // more arrived.
			 bReturnVal = processSqlCa;
			 if (!processSqlCa && rsCache.hasPartialRow()) bReturnVal = true;
	 	 	 if (rsCache.hasMoreRows()) bReturnVal = true;
		 } while (bReturnVal && !processSqlCa && !processSqlCa);

		 return bReturnVal;
     }

     public void setCloseState(boolean closeState) {
        closed = closeState;
     }

     public void setPackageId(byte[] packageId) {
        PackageId = packageId;
     }

    /**
     * Returns true only when every column of a row has been assembled. Columns completed so far
     * stay in the record cache across calls. On any exception it marks no more rows and throws.
     */
    public boolean setRecordCache() throws SQLException {

		int	numbytes;
		boolean processSqlCa;
		boolean bReturnVal = false;
		UtilByteOrderedDataWriter writer = null;

		try {

			int i = 0;
			int sqlCode = 0;

			// With no buffered data there is nothing to decode.
			if(rsCache != null && rsCache.hasMoreRows())
				processSqlCa = true;
			else return false;

			DB2BufferedDataConsumer buffer = new DB2BufferedDataConsumer();
			writer = new UtilByteOrderedDataWriter(buffer);

			byte[] completeRow = new byte[2];
			int completed_col_index = 0;

			// Decoding resumes after the columns already completed; a fully completed previous row
			// resets this to 0 to start a new row.
			if (cache != null) {
				completed_col_index = cache.getCompletedColumnCount();
				cache.getDesc();
				if (completed_col_index >= columns.count(0)) completed_col_index = 0;
			}
	/* Process a pending SQLCA before the column data of the row.
	*/
			if (rsCache.checkSqlCa() && !rsCache.hasPartialRow()) {
				if (rsCache.hasSqlCaHeader()) rsCache.setSqlCaHeader(false);

				numbytes = 0;
				// The first indicator byte decides what follows.
				if (rsCache.hasMoreRows() &&  rsCache.readBytes(completeRow, 0, (1)) > 0) numbytes += 1;

				// Any value other than 0xFF means an SQLCA comes in place of row data. It is
				// stored on the statement, SQLCODE 100 ends the rows, and false is returned.
				if ((completeRow[0] & 0xff) != 0xff) {
					UtilByteOrderedDataReader tempReader = rsCache.getRecordReader();
					ddmSqlCaGroup sqlCa = null;
					if (tempReader != null) {
					  sqlCa = DB2Packet.processSqlCa(db2Com, tempReader, sqlCode, true);
					}

					if (sqlCa != null) {
		    	    	  if (sqlCa.getSqlCode() == 100) {
			    		bReturnVal = false;
			    		rsCache.hasMoreRows(false);
		    			  }
						stmt.setSqlCa(sqlCa);
					}
					return bReturnVal;
				}

				if (rsCache.hasMoreRows() && rsCache.readBytes(completeRow, 1, (1)) > 0) numbytes += 1;

				// If the buffer ran out after the indicator bytes, they are saved as a partial
				// column and the header flag is set, so they can be taken up when more data
				// arrives.
				if (!rsCache.hasMoreRows()) { // We need to cache this.
					byte[] partialColumn = new byte[numbytes];
					for (i = 0; i < numbytes; i++) partialColumn[i] = completeRow[i];
					rsCache.storePartialColumn(partialColumn);
					rsCache.setSqlCaHeader(true);
					return false;
				}
			}

			// Bytes decoded here are added to the row cache in both branches; a row counts as
			// complete only when the cache holds every column.
			boolean processed = rsCache.computeColumnOffSets(this.columns, writer, columns.count(0), completed_col_index);
			if (processed) {
				byte[] data = buffer.getBuffer();
				if (data != null) {
					if (cache == null) cache = new DB2RecordCache(this, this.columns, data);
					else cache.storeCompletedColumns(data);
				}

				// The record count raised here is what makes positionCursor enable the SQLCA check
				// for block cursors.
				if (cache.getCompletedColumnCount() == columns.count(0)) {
					processSqlCa = true;
					// Increase the number of records as we have successfully read
					// and completed a  record. For block fetching we use this for
					// decision making on what happens.
					rsCache.increaseRecordCount(1);
				} else
					processSqlCa = false;
			} else if (!processed) {
				// Keep the completed columns until the rest of the row arrives.
				byte[] data = buffer.getBuffer();
				if (data != null) {
					if (cache == null)
						cache = new DB2RecordCache(this, this.columns, data);
					else
						cache.storeCompletedColumns(data);
				}

				processSqlCa = false;
			}
		} catch (Exception e) {
			// we dont have more data.
			rsCache.hasMoreRows(false);
			// No more rows is marked first; an SQLException passes through unchanged and any other
			// exception is wrapped with its message.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage());
		}

		return processSqlCa;
	}

   /* Stores received row data, adding it to an existing cache if there is one.
    */

    public void setResultSetCache(byte[] rsData, boolean inbound) throws SQLException {
		 // New bytes are appended to an existing buffer, and a failure there is printed and
		 // rethrown. Otherwise a new buffer is built from them.
		 if (rsCache != null) {
			try {
				rsCache.updateResulSetCache(rsData);
			} catch (Exception e) {
				e.printStackTrace();
				throw new SQLException(e.getMessage());
			}
		} else
			rsCache = new DB2ResultSetCache(this, rsData);
    }

    /**
     * Must precede any data access, since only this sets isOpen; the given columns are copied, not
     * kept.
     */
    public void setup (DB2ImplStatement stmt, DB2Com db2, DB2Columns columns,
										byte[] packageId, boolean isDBMetaData)
    throws SQLException {

		this.stmt = stmt;
		this.db2Com = db2;
		PackageId = packageId;
		initColumns(columns);
		isOpen = true;
		this.isDBMetaData = isDBMetaData;
    }
}
