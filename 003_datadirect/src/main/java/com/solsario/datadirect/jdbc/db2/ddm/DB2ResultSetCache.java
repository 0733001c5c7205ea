/*
 * Buffers the row bytes received for a result set and hands them back in order. Incoming bytes,
 * preceded by any column left over from an earlier fetch, are appended through rsCache into
 * dataConsumer. resetRecordReader turns whatever dataConsumer holds into a fresh reader, and
 * readBytes pulls from it while updateBufferLengthRead compares dataRead with dataLen to decide
 * when nothing is left. computeColumnOffSets reads each column's indicator, length and data
 * through readBytes and records where each value ends. When the bytes run out inside a column,
 * cacheData keeps that column in partialColumn so the next updateResulSetCache can rejoin it.
 */
package com.solsario.datadirect.jdbc.db2.ddm;

import com.solsario.datadirect.jdbc.base.BaseColumn;
import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.base.BaseParameter;
import com.solsario.datadirect.jdbc.db2.DB2BufferedDataConsumer;
import com.solsario.datadirect.jdbc.db2.DB2BufferedDataProvider;
import com.solsario.datadirect.jdbc.db2.DB2Column;
import com.solsario.datadirect.jdbc.db2.DB2Columns;
import com.solsario.datadirect.jdbc.db2.DB2ImplResultSet;
import com.solsario.datadirect.jdbc.db2.DB2Parameters;
import com.solsario.datadirect.util.UtilBufferedDataProvider;
import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.io.IOException;
import java.sql.Types;

public class DB2ResultSetCache {

	private static String footprint = "$Revision:   1.13  $";
	DB2ImplResultSet rsOwner;
	/**
	 * Changed only by increaseRecordCount and reported by getRecordCount.
	 */
	int rowCount;
	/**
	 * Count of bytes available to read; set by the constructor, updateResulSetCache and
	 * resetRecordReader, and compared with dataRead.
	 */
	int dataLen;
	/**
	 * Bytes consumed through readBytes since dataLen was last set.
	 */
	int dataRead;
	/**
	 * Cleared once dataRead reaches dataLen, or by clear.
	 */
	boolean hasMoreRecords;
	boolean checkSQLCa;
	/**
	 * Set when a column is split across fetches; updateResulSetCache clears it after rejoining the
	 * column.
	 */
	boolean hasPartialRow;
	boolean hasSqlCaHeader;
	/**
	 * Position in computeColumnOffSets' temporary buffer where the current column's bytes begin.
	 * It is reset to 0 on each call and moved to the end of each finished column, so cacheData can
	 * split the buffer at a column boundary.
	 */
	private int colStartInBuffer;

	protected byte[] dataBuffer;
	/**
	 * Set by storePartialRecord.
	 */
	protected byte[] partialRecord;
	/**
	 * Bytes of a column cut off at the end of a fetch; updateResulSetCache writes them ahead of
	 * the next data, then sets this to null.
	 */
	protected byte[] partialColumn;	
	
	/**
	 * Built lazily from dataConsumer's contents; null means the next read rebuilds it from
	 * whatever has been appended since.
	 */
	UtilByteOrderedDataReader recordReader;
	UtilByteOrderedDataWriter rsCache;	
	DB2BufferedDataConsumer dataConsumer;
	
	/**
	 * A null data array gives dataLen 0; updateResulSetCache then replaces dataLen with the number
	 * of bytes cached, if there are any. Exceptions from caching are printed and not rethrown.
	 */
	public DB2ResultSetCache(DB2ImplResultSet rs,byte[] data) {
		rsOwner = rs;
		if(data != null)
			dataLen = data.length;
		else
			dataLen = 0;
			
		dataBuffer = data;
		
		dataRead = 0;
		hasMoreRecords = true;
		rowCount = 0;
		hasPartialRow = false;
		
		// dataConsumer and rsCache must exist before updateResulSetCache runs, because rsCache
		// writes into dataConsumer.
		dataConsumer = new DB2BufferedDataConsumer();
		rsCache = new UtilByteOrderedDataWriter(dataConsumer);

		try{
			updateResulSetCache(dataBuffer);
		} catch(Exception exp){
			exp.printStackTrace();
		}

	}

    /**
     * Called when a column could not be read in full. Bytes before the current column's start in
     * the buffer are complete columns; the rest is the split column. Example: position 10 and
     * column start 6 flush 6 bytes and keep 4 as the partial column. Nothing happens when cols is
     * null.
     */
    private void cacheData(DB2BufferedDataConsumer dataConsumer,
    		UtilByteOrderedDataWriter rsCache, DB2Columns cols, int currOffset) throws UtilException {
    	byte[] storedRecord;
    	byte[] currRecord;
    	
		int prevOffset =0;
		DB2Column col = null;
		if(cols != null){

			// Columns are indexed from 1, so currOffset + 1 is the column at zero-based index
			// currOffset. The previous column's end offset becomes this column's data offset, or 0
			// for the first column.
			col =  (DB2Column) ((BaseColumns) cols).get(currOffset + 1);
			if(currOffset > 0)
				prevOffset = ((DB2Column) ((BaseColumns) cols).get(currOffset)).db2CntOffset;

			col.db2DataOffset = prevOffset;

			int currRecLen = 0;
			// Bytes of the split column already read, measured from where that column began.
			currRecLen = dataConsumer.getPosition()- colStartInBuffer;
			
			// storing the previously recd(previous to offset of current
			// column) record which we gonna flush into the resultSetCache.
			storedRecord = dataConsumer.getPartialBuffer(0, colStartInBuffer);

			// currRecord is the data as recd for this column.
			currRecord = dataConsumer.getPartialBuffer(colStartInBuffer,currRecLen);
			col.complete = false;
			try {
				if (currRecord.length > 0) {
					// Keep the incomplete column data.
					storePartialColumn(currRecord);
				} else {
					if (currRecord == null || currRecord.length == 0)
						hasPartialRow = true;
				}
			} catch (Exception incEx) {
			} finally{
				// Runs whether or not storing succeeds, so a split always leaves hasPartialRow
				// true.
				hasPartialRow = true;
			}

			// Reset offsets for a new record.
			dataConsumer.clearBuffer();
			
			if (storedRecord.length > 0){
				rsCache.writeBytes(storedRecord, 0, storedRecord.length);
			}
		}
    }
    
    public boolean checkSqlCa(){
    	return checkSQLCa;
    }
	
	/**
	 * Drops buffered bytes and the reader and reports no more rows. partialColumn is kept, so the
	 * next updateResulSetCache still writes it first.
	 */
	public void clear(){
		if(dataConsumer != null)
			dataConsumer.clearBuffer();
		if(recordReader != null)
			recordReader = null;
		dataLen = 0;
		dataRead = 0;
		hasMoreRecords = false;
	}

    /**
     * Reads the columns numbered startOffset through numCols - 1 with readBytes and copies every
     * byte into a temporary consumer, whose position gives each column's end offset. cols may be
     * DB2Columns or DB2Parameters. The result is true only when the last column is read in full; a
     * split, a UtilException or null cols give false. At the end, the temporary buffer is written
     * to the given rsCache.
     */
    public boolean computeColumnOffSets(final Object cols,
            UtilByteOrderedDataWriter rsCache, final int numCols, final int startOffset)
            throws IOException
    {
    	
        boolean incomplData = false; // true when this call continues a record
        // started in an earlier call.
        boolean correctCurrRec = false; // becomes true once the last column
        // has been read completely.
        boolean havePrevOffset = false; // true until the first column of a
        // continued record has its offsets assigned.
        boolean isParameter = false; // set this flag as true if the input
        // object is instance of DB2Parameters.
        boolean computeOffsets = true;
        int startOfRec = 0;
        colStartInBuffer = 0;
        try {
            if (cols != null) {

                DB2Columns columns = null;
                DB2Column col = null;
                BaseParameter parms = null;

                // A positive startOffset means this call resumes a row. The first column keeps the
                // db2DataOffset stored for it earlier instead of taking the previous column's end.
                if (startOffset > 0) {
                    havePrevOffset = true;
                    incomplData = true;
                }

                final UtilByteOrderedDataWriter tempCache;
                final DB2BufferedDataConsumer dataConsumer;

                dataConsumer = new DB2BufferedDataConsumer();
                tempCache = new UtilByteOrderedDataWriter(dataConsumer);

                // store the new offsets in cols.
                for (int i = startOffset; i < numCols; i++) {

                    int currRecLen = 0;
                    int precision = 0, sqlType = 0;

                    int dataLen = 0;
                    byte[] currData, lenInd = new byte[1];

                    if (cols instanceof DB2Columns) {
                        columns = (DB2Columns) cols;
                        col = (DB2Column) ((BaseColumns) columns).get(i + 1);
                        precision = col.binaryLen;
                        sqlType = ((BaseColumn) col).type;
                    } else if (cols instanceof DB2Parameters) {
                        final DB2Parameters parmObj = (DB2Parameters) cols;
                        // Looks up the parameter with 2 first and falls back to 1 when that gives
                        // null.
                        parms = parmObj.get(i + 1, 2);
                        if (parms == null)
                            parms = parmObj.get(i + 1, 1);

                        if (parms != null) {
                            sqlType = parms.sqlType;
                            precision = parms.precision;
                        }
                        isParameter = true;
                    }

                    // Get the column indicator sent from server.
                    try {
                        // Each value starts with one indicator byte. If that byte is not
                        // available, the row is split before this column.
                        if (readBytes(lenInd, 0, 1) == 1) {
                            currRecLen += 1;// Column Indicator
                            tempCache.writeBytes(lenInd, 0, 1);//Log data for the column
                        } else {
                            computeOffsets = false;
                        }

                        if (!computeOffsets) {
                            cacheData(dataConsumer, tempCache, columns, i);
                            correctCurrRec = false;
                            break;
                        }
                    } catch(Exception exp) {
                    }

                    currData = new byte[0];
                    boolean isVaryingLength = true; // false for non-nullable columns.
                    boolean isNullData = false; // the indicator marks a null value.

                    if (isParameter) {
                        // For parameters, any indicator with the high bit set counts as null. For
                        // example, 0xFF and 0x80 are both null, while 0x00 is not.
                        if((lenInd[0] & 0xFF ) == 0xFF || (lenInd[0] & 0xFF ) >= 0x80)
                        	isNullData = true;
                    } else {
                        // A non-nullable column has no indicator, so lenInd already holds its
                        // first data byte.
                        if(((BaseColumn) col).isNullable == 0)
                        	isVaryingLength = false;
                        else if ((lenInd[0] & 0xFF ) == 0xFF)
                        	isNullData = true;
                    }

                    if (!isNullData) {
                        // A non-nullable column has no indicator, so the byte
                        // already read is the first byte of its data.
                        boolean firstByteRead = false;

                        // Fixed-length types take their byte length from precision. DECIMAL and
                        // NUMERIC are packed, so precision 7 gives 7 / 2 + 1 = 4 bytes.
                        if (sqlType != Types.VARCHAR
                                && sqlType != Types.LONGVARCHAR
                                && sqlType != Types.VARBINARY
                                && sqlType != Types.LONGVARBINARY)
                        {
                            if (sqlType != Types.DECIMAL && sqlType != Types.NUMERIC)
                                dataLen = precision;
                            else
                                dataLen = precision / 2 + 1; // packed decimal
                            if (!isVaryingLength)
                                firstByteRead = true;
                        } else {
                            // Varying types carry a 2-byte big-endian length; for example, 0x01
                            // 0x2C gives 1 * 256 + 44 = 300.
                            byte[] lenBytes = new byte[2];
                            if (isVaryingLength) {
                                int bytes = readBytes(lenBytes, 0, 2);

                                if (bytes > 0) {
                                    currRecLen += bytes;
                                    tempCache.writeBytes(lenBytes, 0, bytes);
                                }

                                if (bytes == 2)
                                	dataLen = ((lenBytes[0] & 0xFF ) * 256) + (lenBytes[1] & 0xFF);
                                else
                                	computeOffsets = false;
                            } else {
                                // For a non-nullable varying column, the byte read as an indicator
                                // is the high length byte, so only the low byte is still to be
                                // read.
                                lenBytes[0] = lenInd[0];
                                int bytes = readBytes(lenBytes, 1, 1);

                                if (bytes > 0) {
                                    currRecLen += bytes;
                                    tempCache.writeBytes(lenBytes, 1, 1);
                                }

                                if(bytes == 1)
                                	dataLen = ((lenBytes[0] & 0xFF ) * 256) + (lenBytes[1] & 0xFF);
                                else
                                	computeOffsets = false;
                            }
                        }

                        if (!computeOffsets) {
                            cacheData(dataConsumer, tempCache, columns, i);
                            correctCurrRec = false;
                            break;
                        }

                        try {
                            currData = new byte[dataLen];
                        } catch (NegativeArraySizeException nBoundExc) {
                            nBoundExc.printStackTrace();
                        }

                        // read the actual data now.
                        int bytes;
                        // The first data byte was already taken as the indicator, so one byte
                        // fewer is read. A 1-byte value reads nothing more.
                        if (firstByteRead) {
                            int remaining = dataLen - 1;
                            if (remaining > 0) {
                                bytes = readBytes(currData, 0, remaining);
                                if (bytes < remaining)
                                    computeOffsets = false;
                                tempCache.writeBytes(currData, 0, bytes);
                            }
                        } else {
                            bytes = readBytes(currData, 0, dataLen);
                            if (bytes < dataLen)
                                computeOffsets = false;
                            tempCache.writeBytes(currData, 0, bytes);
                        }

                        if (!computeOffsets) {
                            cacheData(dataConsumer, tempCache, columns, i);
                            correctCurrRec = false;
                            break;
                        }
                    }

                    if (!isParameter) {
                        boolean offsetAssigned = false;
                        int prevOffset = 0;

                        // In the usual case, this column starts where the previous column ended.
                        // Its end is set below from the temporary buffer position.
                        if (havePrevOffset == false) {
                            if (i > 0) {
                                DB2Column prevCol = (DB2Column) ((BaseColumns) columns).get(i);
                                prevOffset = prevCol.db2CntOffset;
                            }
                            col.db2DataOffset = prevOffset;
                            col.complete = true;
                        } else {
                            // This is the first column of a resumed row. Its end is its stored
                            // start plus the bytes read in this call; for example, a start of 10
                            // plus 3 bytes gives an end of 13.
                            col.complete = true;
                            
                            // compute the startoffset while computing the end offset
                            if(isNullData && isVaryingLength)
                            	col.db2CntOffset = col.db2DataOffset + dataConsumer.getPosition();
                            else if(isNullData)
                            	col.db2CntOffset = col.db2DataOffset + dataConsumer.getPosition() -1 ;
                            else
                            	col.db2CntOffset = col.db2DataOffset + dataConsumer.getPosition() ;
                            
                            havePrevOffset = false;
                            offsetAssigned = true;
                        }

                        if (incomplData == true && offsetAssigned == false) {
                            // The shift between the temporary buffer and the row is recovered from
                            // the previous column's end and the position where that column
                            // stopped. Continuing the example, an end of 13 minus a position of 3
                            // gives 10, and a column reaching position 8 ends at 18.
                            int offset = col.db2DataOffset - startOfRec;
                            
                            if(isNullData && isVaryingLength)
	                            col.db2CntOffset = offset + dataConsumer.getPosition();
	                        else if(isNullData)
	                            col.db2CntOffset = offset + dataConsumer.getPosition() -1 ;
	                        else
	                           col.db2CntOffset =  offset + dataConsumer.getPosition() ;
                            
                        } else if (incomplData == false) {
                            
                            // On a fresh row, offsets in the temporary buffer are row offsets. For
                            // example, a 1-byte indicator plus 4 data bytes ends the first column
                            // at 5.
                            if(isNullData && isVaryingLength)
                            	col.db2CntOffset = dataConsumer.getPosition();
                            else if(isNullData)
                            	col.db2CntOffset = dataConsumer.getPosition() -1 ;
                            else
                            	col.db2CntOffset = dataConsumer.getPosition() ;

                        }

                    } else if (parms != null) {
                        // store theOffset. for the current parameter.
                        parms.dataOffset = startOfRec;
                    }
                    
                    // Moving both markers to the current end lets the next column measure its
                    // start, and lets cacheData split exactly at this boundary.
                    startOfRec = dataConsumer.getPosition();//for the next record
                    colStartInBuffer = startOfRec;

                    // Reached only when the loop processes the last column without breaking; every
                    // break leaves the result false.
                    if (i >= numCols - 1) {
                        correctCurrRec = true;
                    }
                }//for

                // Send all the column Offsets for caching.
                rsCache.writeBytes(dataConsumer.getBuffer());
                
            } //cols null
        } catch (UtilException utilExc) {
            correctCurrRec = false;
        }
        return correctCurrRec;
    }

	public int getBufferLength(){
		return dataLen;
	}

	public int getReadLength(){
		return dataRead;
	}
	
	public int getRecordCount(){
		return rowCount;		
	}

	/**
	 * Rebuilds the reader first, so it can return null when no bytes are buffered.
	 */
	public UtilByteOrderedDataReader getRecordReader() throws Exception {
		resetRecordReader();
		return recordReader;
	}

	public boolean hasMoreRows(){
		return hasMoreRecords;		
	}
	
	public void hasMoreRows(boolean moreRows){
		hasMoreRecords = moreRows;
	}
	
	public boolean hasPartialRow(){
		return hasPartialRow;		
	}
	
	public boolean hasSqlCaHeader(){
		return hasSqlCaHeader;		
	}
	
	public void increaseRecordCount(int rows){
		rowCount = rowCount + rows;
	}
	
	/**
	 * Rebuilds the reader if it was dropped and counts the bytes read. Once dataRead reaches
	 * dataLen, the reader is discarded, so the next call consumes whatever has been appended to
	 * dataConsumer since. Any exception is printed and rethrown as an IOException.
	 */
	public int readBytes(byte[] in,int offset,int len) throws IOException{
		int bytesRead= 0;
		try {
			resetRecordReader();

			if(recordReader != null)
				bytesRead = recordReader.readBytes(in,offset,len);
			if(bytesRead > 0)
				updateBufferLengthRead(bytesRead);
		} catch (Exception exc) {
			exc.printStackTrace();
			throw new IOException(exc.getMessage());
		}
		return bytesRead;
	}
	
	/**
	 * Acts only when no reader exists. It takes everything dataConsumer holds as the new data,
	 * clears the consumer and resets the counters. If the consumer is empty, recordReader stays
	 * null and readBytes returns 0.
	 */
	void resetRecordReader() throws Exception{
		byte[] recd = null;

		if(dataConsumer != null && recordReader == null){
			if(dataConsumer.getPosition() > 0)//check if we have some data.
				recd = dataConsumer.getBuffer();
			dataConsumer.clearBuffer();
		}
		
		if(recd != null){
			dataLen = recd.length;
			dataRead = 0;
			hasMoreRecords = true;
			
			UtilBufferedDataProvider dataProvider = new UtilBufferedDataProvider(new DB2BufferedDataProvider(recd));
			dataProvider.cacheAdditionalData(false);
			recordReader = new UtilByteOrderedDataReader(dataProvider);
			
		}
	}
	
	public void setSqlCaCheck(boolean sqlCaCheck){
		checkSQLCa = sqlCaCheck;
	}
	
	public void setSqlCaHeader(boolean sqlCaHdr){
		hasSqlCaHeader = sqlCaHdr;
	}
		
	/**
	 * Appends bytes after anything still buffered without changing dataLen or dataRead;
	 * resetRecordReader picks them up once the current reader is dropped.
	 */
	public void storeCompletedColumns(byte[] dataRecvd) throws Exception{
		if(dataRecvd != null)
			rsCache.writeBytes(dataRecvd);
		
		int offset  = dataConsumer.getPosition();
	}
	
	/**
	 * A null argument sets partialColumn to null but leaves hasPartialRow unchanged.
	 */
	public void storePartialColumn(byte[] dataRecvd) throws Exception{
		
		if(dataRecvd != null)
			hasPartialRow = true;
		partialColumn = dataRecvd;
	}
	
	public void storePartialRecord(byte[] dataRecvd){
		if(dataRecvd != null)
			hasPartialRow = true;
		partialRecord = dataRecvd;
	}
	
	/**
	 * For example, with dataLen 100, reads of 60 and then 40 bring dataRead to 100. That clears
	 * hasMoreRecords and drops the reader.
	 */
	public void updateBufferLengthRead(int read){
		
		dataRead = dataRead + read;
		if(dataRead >= dataLen){
			hasMoreRecords = false;
			recordReader = null;
		}
	}
	
	/**
	 * Writes partialColumn first, so a column split at the end of one fetch is rejoined with its
	 * rest from the next. When nothing is cached, dataLen and dataRead keep their values.
	 */
	public void updateResulSetCache(byte[] dataRecvd) throws Exception{

		if(partialColumn != null)
			rsCache.writeBytes(partialColumn);
		if (dataRecvd != null)
			rsCache.writeBytes(dataRecvd);
		
		int bytesCached = dataConsumer.getPosition();
		
		if(bytesCached > 0){
			dataLen = bytesCached;
			dataRead = 0;
			hasMoreRows(true);
		}

		partialColumn = null;
		hasPartialRow = false;
	}
}
