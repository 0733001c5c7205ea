/*
 * Turns a JDBC statement's SQL into Sybase TDS requests and then reads their replies. execute
 * rewrites the SQL through processSQL, which adds create-table nullability, detects procedure
 * calls and rewrites parameter placeholders. It then syncs the connection's rowcount and textsize
 * settings and builds one request, stored in the request field. getNextResultType,
 * getNextResultSet, getNextRowsAffectedCount and returnOutputParams all read from that request, so
 * they must follow execute or prepare. procedureName, procedureHasReturnParam and params are set
 * during processSQL and read again when the request is built and when output values are copied
 * back.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.jdbc.base.BaseColumns;
import com.solsario.datadirect.jdbc.base.BaseData;
import com.solsario.datadirect.jdbc.base.BaseImplResultSet;
import com.solsario.datadirect.jdbc.base.BaseImplStatement;
import com.solsario.datadirect.jdbc.base.BaseInputStreamWrapper;
import com.solsario.datadirect.jdbc.base.BaseParameters;
import com.solsario.datadirect.jdbc.base.BaseSQLScanner;
import com.solsario.datadirect.jdbc.base.BaseSQLScanner_Full;
import com.solsario.datadirect.jdbc.base.BaseSQLToken;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSBatchRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSCancelRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSCommunication;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSCursorRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSExecuteRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSRPCRequest;
import com.solsario.datadirect.jdbc.sybase.tds.SybaseTDSRequest;
import com.solsario.datadirect.util.UtilDataConversions;
import com.solsario.datadirect.util.UtilStringFunctions;

import java.sql.SQLException;
import java.util.Vector;

public class SybaseImplStatement extends BaseImplStatement {

    private static String footprint = "$Revision:   1.41  $";
    public SybaseTDSCommunication comm;
    SybaseTDSRequest request;
    SybaseImplResultSet resultSet;
    /**
     * Last value from getNextResultType; when it is 2, the next execute or getNextResultType
     * closes a result set first, and execute resets it to 0.
     */
    int resultType;
    String nativeSql;
    SybaseParameter[] params;
    boolean isCursorSelect;
    boolean procedureHasReturnParam;
    String procedureName;
    /**
     * Tokens of the create-table column currently being examined, read forward through
     * columnTokenPosition by getNextColumnToken.
     */
    private Vector columnSpecification;
    private int columnTokenPosition;
    /**
     * Per-statement counts from a native batch request; stays null unless a native batch has run.
     */
    private int[] batchUpdateCount;
    private int resultSetType;  
    private int resultSetConcurrency;
    private boolean isPrepared = false;

    public SybaseImplStatement(SybaseTDSCommunication comm, int resultSetType, int resultSetConcurrency) {
        this.comm = comm;
        this.resultSetType = resultSetType;
        this.resultSetConcurrency = resultSetConcurrency;
        request = null;
        resultSet = null;
        resultType = 0;
        nativeSql = "";
        isCursorSelect = false;
        procedureHasReturnParam = false;
        procedureName = null;
        params = null;

        batchUpdateCount = null;
    }

    /**
     * Sends a separate cancel request on the shared communication object rather than acting on the
     * current request.
     */
    public void cancel() throws SQLException {
        new SybaseTDSCancelRequest(comm).submitRequest();
    }

    /**
     * Uses a small state machine to recognise an exec/execute call and record the procedure name
     * and whether it begins with a '? =' return slot. For 'exec ? = p ?, ?': exec moves 0 to 1,
     * '?' moves 1 to 2, '=' moves 2 to 3 and sets the return flag, and p moves 3 to 4 if it scans
     * as a type-2 token. The later '?' and ',' tokens are skipped, and the type-8 token ends the
     * scan with procedureName = p.
     */
    public void checkProcedureParameters()
            throws SQLException {
        BaseSQLToken tok;
        BaseSQLScanner scn;
        int state;
        state = 0;
        procedureName = null;
        procedureHasReturnParam = false;
        scn = new BaseSQLScanner_Full();
        scn.setup(super.sql.getFormatted(), '\'', '"');
        do {
            tok = scn.getNextToken();
            // A type-8 token ends the scan and keeps whatever has been recorded so far.
            if (tok.type == 8)
                return;
            if (tok.type == 7)
                continue;
            // The first significant token decides everything; any other keyword leaves the fields
            // cleared.
            if (state == 0) {
                state = 1;
                if (!tok.value.equalsIgnoreCase("execute") && !tok.value.equalsIgnoreCase("exec"))
                    return;
                continue;
            }
            // '?' markers are accepted in any later state, but only one directly after the keyword
            // can start the return-slot sequence.
            if (tok.value.charAt(0) == '?') {
                if (state == 1)
                    state = 2;
                continue;
            }
            if (tok.value.charAt(0) == '=' && state == 2) {
                state = 3;
                procedureHasReturnParam = true;
                continue;
            }
            if (tok.type == 2 && (state == 1 || state == 3)) {
                procedureName = tok.value;
                state = 4;
                continue;
            }
            if (tok.value.charAt(0) == ',' && state == 4)
                continue;
            // Any token that does not fit the current state means the text is not a plain
            // procedure call, so no RPC request will be used.
            procedureName = null;
            return;
        } while (true);
    }

    public void close()
            throws SQLException {
        // Dropping the request makes describeColumns return null until the next execute or
        // prepare.
        if (request != null) {
            request.close();
            request = null;
        }
    }

    public BaseColumns describeColumns(BaseColumns columns)
            throws SQLException {
        // For metadata result sets the caller's columns are kept as they are.
        if (super.databaseMetaDataResultSet != 0)
            return columns;
        if (request == null)
            return null;
        else
            return request.getColumnDescriptions();
    }

    public boolean doNativeBatchUpdates() {
        // Native batch execution depends only on this property being "true" in any case; a missing
        // value or any other value gives false.
        String strVal = super.implConnection.connectProps.get("batchPerformanceWorkaround");
        if (strVal != null && strVal.equalsIgnoreCase("true"))
            return true;
        else
            return false;
    }


    public void execute()
            throws SQLException {
        int i;
        // A result set left from the previous execution is closed first; one is built on the old
        // request only so it can be closed.
        if (resultType == 2) {
            if (resultSet == null)
                resultSet = new SybaseImplResultSet(request);
            resultSet.close();
            resultSet = null;
        }

        boolean batchupdate = false;
        if (super.sql.isBatch())
            batchupdate = doNativeBatchUpdates();

        SybaseImplConnection c = (SybaseImplConnection) super.implConnection;
        nativeSql = "";
        if (batchupdate) {
            int n = super.sql.batchSize();
            // Each batch entry is processed in turn and the results are joined with single spaces
            // into one SQL string that is sent as a single request.
            for (i = 0; i < n; i++) {
                super.sql.nextBatchStatement();
                if (i > 0)
                    nativeSql = nativeSql + " ";
                nativeSql = nativeSql + processSQL();
            }

        } else {
            nativeSql = processSQL();
        }
        if (isSimpleSelect() && useServerSideCursor())
            isCursorSelect = true;
        else
            isCursorSelect = false;
        // The connection caches the last rowcount and textsize it sent, so these set commands are
        // issued only when this statement's values differ.
        if (super.maxRows != c.maxRows) {
            executeSQL(new StringBuffer("set rowcount ").append(super.maxRows).toString());
            c.maxRows = super.maxRows;
        }
        // A zero maxFieldSize becomes 1048576 before the comparison, so this code never sends a
        // textsize of 0.
        if (super.maxFieldSize == 0)
            super.maxFieldSize = 1048576;
        if (super.maxFieldSize != c.maxFieldSize) {
            executeSQL(new StringBuffer("set textsize ").append(super.maxFieldSize).toString());
            c.maxFieldSize = super.maxFieldSize;
        }
        // Requests are chosen in this order: native batch, then a server-side cursor for simple
        // selects, then RPC when a procedure name survived processSQL, and otherwise a plain
        // execute of the rewritten SQL.
        if (batchupdate)
            request = new SybaseTDSBatchRequest(comm, nativeSql, super.sql.batchSize());
        else if (isCursorSelect) {
            request = new SybaseTDSCursorRequest(comm, nativeSql, resultSetType, resultSetConcurrency);
            ((SybaseTDSCursorRequest) request).setFetchSize(super.fetchSize);
        } else if (procedureName != null)
            request = new SybaseTDSRPCRequest(comm, procedureName);
        else
            request = new SybaseTDSExecuteRequest(comm, nativeSql);
        request.setWarnings(super.warnings);
        request.setParams(params);
        // Cursor requests open the cursor instead of submitting; for metadata result sets the
        // reply is processed only up to the first row.
        if (isCursorSelect)
            ((SybaseTDSCursorRequest) request).openCursor();
        else {
            request.submitRequest();
            if (super.databaseMetaDataResultSet != 0)
                request.setProcessMode(SybaseTDSRequest.PROCESS_TIL_ROW);
        }

        if (batchupdate) {
            batchUpdateCount = ((SybaseTDSBatchRequest) request).getBatchUpdateCount();
        }

        resultType = 0;
    }

    /**
     * Runs a side statement through the connection with this statement's warnings, without
     * touching the request field.
     */
    SybaseTDSRequest executeSQL(String sql)
            throws SQLException {
        return ((SybaseImplConnection) super.implConnection).executeSQL(sql, super.warnings);
    }

    public int[] getBatchRowsAffectedCount() throws SQLException {
        return batchUpdateCount;
    }

    /**
     * Returns the next token whose first character is above a space, which skips whitespace
     * tokens; returns null when the column spec is exhausted.
     */
    private String getNextColumnToken() {
        int i = columnSpecification.size();
        String tok = null;
        do {
            if (columnTokenPosition >= i)
                break;
            tok = (String) columnSpecification.elementAt(columnTokenPosition);
            columnTokenPosition++;
            if (tok.charAt(0) > ' ')
                return tok;
        } while (true);
        return null;
    }

    public BaseImplResultSet getNextResultSet()
            throws SQLException {
        resultSet = new SybaseImplResultSet(request);
        return resultSet;
    }

    /**
     * Cursor selects have no reply to process here: the first call reports 2 and later calls
     * report 1. Otherwise the next reply is read; when it reports 1, output parameters are copied
     * back. Metadata result sets always report 2, and once 1 has been returned it is repeated
     * without reading the request.
     */
    public int getNextResultType()
            throws SQLException {
        if (resultType == 1)
            return 1;
        if (resultType == 2) {
            if (resultSet == null)
                resultSet = new SybaseImplResultSet(request);
            resultSet.close();
            resultSet = null;
        }
        if (isCursorSelect) {
            if (resultType == 0)
                resultType = 2;
            else
                resultType = 1;
        } else {
            request.setWarnings(super.warnings);
            request.processReply();
            resultType = request.getResultType();

            if (resultType == 1)
                returnOutputParams();
            if (super.databaseMetaDataResultSet != 0)
                resultType = 2;
        }
        return resultType;
    }

    public int getNextRowsAffectedCount()
            throws SQLException {
        return request.getNumRowsAffected();
    }


    public String getRowIdColumnName() {
        return "syb_identity";
    }

    private void initColumnTokens(Vector v) {
        columnSpecification = v;
        columnTokenPosition = 0;
    }

    public boolean isSimpleSelect() {
        return super.sql.getType() == 1;
    }

    /**
     * Appends a nullability clause to each create-table column (statement type 2) that has none: '
     * not null' for bit columns and ' null' for all others; constraint entries are skipped. For
     * example, 'a int' becomes 'a int null', 'f bit' becomes 'f bit not null', 'n numeric(10,2)'
     * skips the parenthesised part, 'd double precision' skips 'precision', and 'a int not null'
     * stays unchanged because a token follows the type.
     */
    public void modifyCreateTableStatement() {
        if (super.sql.getType() != 2)
            return;
        int n = super.sql.getCreateTableColumnSpecificationCount();
        if (n == 0)
            return;

        for (int i = 0; i < n; i++) {
            String str = "";
            Vector v = super.sql.getCreateTableColumnSpecification(i);
            initColumnTokens(v);
            String tok = getNextColumnToken();
            if (tok.equalsIgnoreCase("unique") || tok.equalsIgnoreCase("primary") || tok.equalsIgnoreCase("foreign") ||
                    tok.equalsIgnoreCase("check") || tok.equalsIgnoreCase("constraint"))
                continue;
            tok = getNextColumnToken();
            boolean isBit = tok.equalsIgnoreCase("bit");
            boolean isDouble = tok.equalsIgnoreCase("double");
            tok = getNextColumnToken();
            if (tok != null) {
                if (tok.equals("(")) {
                    while ((tok = getNextColumnToken()) != null && !tok.equals(")")) 
                        ;
                    // An unclosed parenthesis stops the rewriting of this column and of all
                    // remaining columns.
                    if (tok == null)
                        return;
                    tok = getNextColumnToken();
                } else if (isDouble && tok.equalsIgnoreCase("precision"))
                    tok = getNextColumnToken();
                // anything after the type means nullability is already specified
                if (tok != null)
                    continue;
            }
            // The rebuilt spec concatenates all the original tokens, including the whitespace
            // ones, before the suffix is added.
            for (int j = 0; j < v.size(); j++)
                str = new StringBuffer(String.valueOf(str)).append((String) v.elementAt(j)).toString();

            str = new StringBuffer(String.valueOf(str)).append(isBit ? " not null" : " null").toString();
            super.sql.setCreateTableColumnSpecification(i, str);
        }

    }

    /**
     * For simple selects, sends the query wrapped in SET FMTONLY ON/OFF so that the request holds
     * column descriptions but no rows. With parameters, everything from the first 'where' is
     * dropped so no placeholders are sent. For example, 'select a from t where b = ?' becomes 'SET
     * FMTONLY ON select a from t  SET FMTONLY OFF'.
     */
    public void prepare()
            throws SQLException {
        isPrepared = true;
        if (isSimpleSelect()) {
            String sqlFormatted = super.sql.getFormatted();
            String sqlFMT = "SET FMTONLY ON ";
            int index = -1;
            String sql;
            if (super.sql.getParameterCount() > 0)
                index = UtilStringFunctions.searchStringCi(sqlFormatted, "where");
            if (index != -1)
                sql = new StringBuffer(String.valueOf(sqlFMT)).append(sqlFormatted.substring(0, index)).toString();
            else
                sql = new StringBuffer(String.valueOf(sqlFMT)).append(sqlFormatted).toString();
            sql = new StringBuffer(String.valueOf(sql)).append(" SET FMTONLY OFF").toString();
            request = executeSQL(sql);
        }
    }

    public void processParameters()
            throws SQLException {
        params = null;
        if (super.parameterSets == null)
            return;
        BaseParameters bparam = (BaseParameters) super.parameterSets.elementAt(0);
        if (bparam == null)
            return;
        int nparam = bparam.count();
        if (nparam == 0)
            return;
        boolean firstIsDtmXact = false;
        // The flag is passed to prepareTDSData for every parameter when the procedure name starts
        // with '$' and ends with SybDtmXact.
        if (procedureName != null && procedureName.charAt(0) == '$' && procedureName.endsWith("SybDtmXact"))
            firstIsDtmXact = true;

        Vector parameterVector = new Vector();
        for (int i = 1; i <= nparam; i++) {
            if (i == 1 && procedureHasReturnParam)
                super.sql.setParameter(0, "");
            else {
                //parameter numbering is 1 based
                BaseData dataParam = bparam.get(i, 1);
                // if param type is out or inout add "output" to the param value.
                if (bparam.get(i, 2) == null) {
                    // A type-1010 value holds a String; one longer than 255 characters, such as a
                    // 300-character value, is inlined as a quoted literal.
                    if (dataParam.type == 1010) {
                        String str = (String) dataParam.data;
                        if (str.length() > 255) {
                            super.sql.setParameter(i - 1, quoteLiteral(str));
                            procedureName = null;
                            continue;
                        }
                    }
                    // A type-1002 value holds a byte array; one longer than 255 bytes is inlined
                    // as a 0x-prefixed hex literal.
                    if (dataParam.type == 1002) {
                        byte b[] = (byte[]) dataParam.data;
                        if (b.length > 255) {
                            super.sql.setParameter(i - 1, new StringBuffer("0x").append(UtilDataConversions.bytesToString(b, b.length)).toString());
                            procedureName = null;
                            continue;
                        }
                    }
                    if (comm.majorServerVersion < 12) {
                        //if parameter is a stream and length > 255 then convert it to hex string and 
                        // send it inline.
                        try {
                            if (dataParam.type == 1014) {
                                // The stream length is narrowed to int and the stream is read into
                                // one array; any exception in this block is reported as a
                                // conversion error naming the parameter index.
                                int streamLength = new Long(((BaseInputStreamWrapper) dataParam.data).length()).intValue();
                                if (streamLength > 255) {
                                    byte[] b = new byte[streamLength];
                                    ((BaseInputStreamWrapper) dataParam.data).read(b);
                                    super.sql.setParameter(i - 1, new StringBuffer("0x").append(UtilDataConversions.bytesToString(b, b.length)).toString());
                                    procedureName = null;
                                    continue;
                                }
                            }
                            if (dataParam.type == 1015) {
                                int streamLength = new Long(((BaseInputStreamWrapper) dataParam.data).length()).intValue();
                                if (streamLength > 255) {
                                    byte[] b = new byte[streamLength];
                                    ((BaseInputStreamWrapper) dataParam.data).read(b);
                                    super.sql.setParameter(i - 1, quoteLiteral(UtilDataConversions.ASCIIBytesToString(b, streamLength)));
                                    procedureName = null;
                                    continue;
                                }
                            }
                        } catch (Exception e) {
                            throw new SQLException("Parameter Conversion Error: " + i);
                        }
                    }
                    // The @p suffix is 1-based (@p1 for the first parameter), while setParameter
                    // takes a 0-based slot.
                    super.sql.setParameter(i - 1, new StringBuffer("@p").append(String.valueOf(i)).toString());
                } else {
                    super.sql.setParameter(i - 1, new StringBuffer("@p").append(String.valueOf(i)).append(" output").toString());
                }
                SybaseParameter param = new SybaseParameter(super.implConnection.exceptions, super.warnings);
                param.prepareTDSData(comm, bparam, i, firstIsDtmXact);
                parameterVector.addElement(param);
            }
        }

        // If every parameter was inlined or was the return slot, params stays null.
        int nparams = parameterVector.size();
        if (nparams == 0)
            return;
        params = new SybaseParameter[nparams];
        parameterVector.copyInto(params);
    }

    /**
     * Wraps s in single quotes and doubles any embedded quotes: it's becomes 'it''s'.
     */
    private static String quoteLiteral(String s) {
        StringBuffer buf = new StringBuffer(s.length() + 2);
        buf.append('\'');
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
            if (ch == '\'')
                buf.append('\'');
            buf.append(ch);
        }
        buf.append('\'');
        return buf.toString();
    }

    /**
     * Metadata result sets keep the original SQL untouched. Otherwise the order matters:
     * checkProcedureParameters sets procedureName and the return flag, processParameters reads
     * them, and both run before getFormatted so that the placeholder rewrites appear in the text.
     */
    private String processSQL()
            throws SQLException {
        String sql;

        if (super.databaseMetaDataResultSet != 0)
            return super.sql.getOriginal();

        modifyCreateTableStatement();

        checkProcedureParameters();
        processParameters();
        sql = super.sql.getFormatted();
        // With a return slot, whose placeholder was given empty text, the first '=' is cut out so
        // that only exec, the procedure name and its placeholders remain.
        if (procedureHasReturnParam) {
            int eq = sql.indexOf('=');
            sql = new StringBuffer(String.valueOf(sql.substring(0, eq))).append(sql.substring(eq + 1)).toString();
        }

        return sql;
    }

    /**
     * Copies reply values into the output slots of the first parameter set. A flagged return slot
     * at index 1 receives the return status as an Integer. Other output slots receive
     * getOutParamValue in order; for example, output slots 2 and 4 receive values 0 and 1.
     */
    public void returnOutputParams() {
        if (super.parameterSets == null)
            return;
        BaseParameters bparam = (BaseParameters) super.parameterSets.elementAt(0);
        if (bparam == null)
            return;
        if (!request.hasOutputParams() && !procedureHasReturnParam)
            return;
        int outIndex = 0;
        for (int i = 1; i <= bparam.count(); i++) {
            BaseData param = bparam.get(i, 2);
            if (param == null)
                continue;
            if (i == 1 && procedureHasReturnParam) {
                int result = request.getReturnStatus();
                param.setData(new Integer(result));
                continue;
            }
            param.setData(request.getOutParamValue(outIndex));
            outIndex++;
        }

    }

    public boolean supportsBatchStatements() {
        return true;
    }

    public boolean supportsDefaultKeyword() {
        return false;
    }

    public boolean useServerSideCursor() {
        return ((SybaseImplConnection) super.implConnection).useServerSideCursor;
    }

}
