/*
 * Serves rows and column values for a result set from a single TDS request. positionCursor
 * advances with request.getRow, and when no row is left it marks the set as exhausted and closes
 * it. getData first checks whether the statement is building a database-metadata result set; if
 * so, it either renumbers the column or returns a fixed or null value. Otherwise it has the
 * request decode the column and fills the column's BaseData, turning some native types into
 * streams or readers. close drains any rows still unread on non-cursor requests before
 * closeCursor, and the isClosed and noMoreRows flags keep these calls in step.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSCursorRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSRequest;
import com.solsario.datadirect.util.UtilException;

import java.io.InputStream;
import java.sql.SQLException;

public class SybaseImplResultSet extends BaseImplResultSet
{
    private static String footprint = "$Revision:   1.19  $";

    SybaseTDSRequest request;
    /**
     * Makes close run only once and makes positionCursor return false after closing.
     */
    boolean isClosed;
    /**
     * Set when getRow reports the end, so that close does not try to drain a reply that is already
     * finished.
     */
    boolean noMoreRows;
    int numColumnsProcessed;

    public SybaseImplResultSet (SybaseTDSRequest request)
    {
        this.request = request;
        isClosed = false;
        noMoreRows = false;
    }

    public void close() throws SQLException
    {
        if (!isClosed)
        {
            request.setWarnings(warnings);
            // Non-cursor requests with unread rows are read to the end before closeCursor; cursor
            // requests, or requests already exhausted, skip this loop.
            if (!(request instanceof SybaseTDSCursorRequest) && !noMoreRows)
            {
                while (request.getRow());
            }
            request.closeCursor();
            isClosed = true;
        }
    }

    public int getColumnAccess()
    {
        // Returns 2 when the request supports random column access and 1 otherwise.
        return (request.isRandomColumnAccess() ? 2 : 1);
    }


    public BaseData getData(int col, int targetType) throws SQLException
    {
        try 
        {
            // metadata result sets get some of their columns fixed up here
            if (implStatement != null)
            {
                // Each metadata result-set kind has columns that are renumbered, replaced by
                // constants, or nulled before the real read; columns not listed fall through to
                // the normal fetch.
                switch(implStatement.databaseMetaDataResultSet)
                {
                // Column 5 becomes 14 and is then shifted, so it is read from 16; column 13 is
                // read from 15; columns 1 to 4 and 6 to 12 are unchanged.
                case 2:
                    if (col == 5)
                    {
                        col = 14;
                    }
                    if (col>=13)
                        col+=2;
                    break;
                case 5:
                    switch (col)
                    {
                        case 3:
                            // keep the part before the ';'
                            {
                                // For example, "abc;xyz" is returned as "abc".
                                String schemaCatalog = (String) request.getColumnData(col);
                                int index = schemaCatalog.indexOf(";");
                                return new BaseData(schemaCatalog.substring(0, index));
                            }
                        
                        case 4:
                        case 5:
                        case 6:
                            // fake it for now
                            return new BaseData(null);
                            
                        case 8:
                            return new BaseData(new Integer(2));
                    }
                    break;
                case 6:
                    switch (col)
                    {
                        case 3:
                            // keep the part before the ';'
                            {
                                String tableType = (String) request.getColumnData(col);
                                int index = tableType.indexOf(";");
                                return new BaseData(tableType.substring(0, index));
                            }
                        
                        default:
                            // Column 6 is read from column 17; all other columns except 3 keep
                            // their number.
                            if (col == 6)
                                col = 17;
                            break;
                    }
                    break;
                    
                case 7:
                    switch(col)
                    {
                    case 8:
                        return new BaseData(new Integer(1));
                    }
                    break;
                case 10:
                case 11:
                case 12:
                    switch(col)
                    {
                    case 12:
                    case 13:
                        return new BaseData(null);
                    case 14:
                        return new BaseData(new Integer(7));
                    }
                    break;

                case 13:
                    switch (col)
                    {
                        case 4:
                            {
                                // A null value in column 4 is reported as Boolean.FALSE, and a
                                // null in column 8 is reported as a zero Short.
                                Object oInputParams = request.getColumnData(4);
                                if (oInputParams == null) oInputParams = Boolean.FALSE;
                                return new BaseData(oInputParams);
                            }
                        case 8:
                            {
                                Object oProcType = request.getColumnData(8);
                                if (oProcType == null) oProcType = new Short((short)0);
                                return new BaseData(oProcType);
                            }
                        case 13:
                            // all we do here is return null
                            return new BaseData(null);
                    }
                    break;
                case 14:
                    switch (col)
                    {
                    case 6:
                        // all we do here is return null
                        return new BaseData(null);
                    }
                }
            }

            // Warnings are attached before the read so that anything the fetch raises ends up on
            // this result set.
            request.setWarnings(warnings);
            // get the data from the protocol engine
            request.getColumnDataForRow(col, targetType);

            // The above call will load the data into a Java
            // representation and make it available through the
            // Column object located within the request.

            // Get the Column object from the request
            SybaseColumn column = request.getColumn(col);

            // A null value is still returned through the column's BaseData object, under type code
            // 1019.
            if (column.data == null)
            {
                column.baseData.setData(1019,null);
                return column.baseData;
            }

            // Text and image columns are handed over as streams
            switch(column.nativeType)
            {
            // These native types are handed over as the raw InputStream without any decoding.
            case -31:
            case 34:
                column.baseData.setData(1014,(InputStream)column.data);
                break;
            case -81:
            case 35:
                // These pass through the backend transliterator: target type 1015 gets an ASCII
                // stream, and any other target gets a Reader.
                if (targetType == 1015)
                    column.baseData.setData(1015,request.comm.backendTransliterator.decodeAsAsciiStream((InputStream)column.data));
                else
                    column.baseData.setData(1018,request.comm.backendTransliterator.decodeAsReader((InputStream)column.data));
                break;
            default:
                // Other types keep the decoded value under the column's own base data type.
                column.baseData.setData(((BaseColumn) column).baseDataType,column.data);
                break;
            }

            return column.baseData;
        }
        catch (UtilException e)
        {
            // Decoding errors are turned into SQLExceptions through the connection's exception
            // factory.
            throw request.comm.exceptions.getException(e);
        }
    }


    public boolean positionCursor(int orientation) throws SQLException
    {
        if (isClosed)
            return false;
        
        request.setWarnings(warnings);
        // Each call moves forward by exactly one row through the request.
        boolean rowExists = request.getRow();
        if (rowExists)
            return true;

        // this request completed. Release the thing
        noMoreRows = true; // used by close
        // The flag is set before close so that close skips draining, then releases the cursor;
        // this means the result set closes itself once the last row has been read.
        close();
        
        return false; // no row
    }

    public void setFetchSize(int rows)
    {
        // Only cursor requests take a fetch size; for any other request the call does nothing.
        if (request != null && request instanceof SybaseTDSCursorRequest)
            ((SybaseTDSCursorRequest) request).setFetchSize(rows);
    }
}
