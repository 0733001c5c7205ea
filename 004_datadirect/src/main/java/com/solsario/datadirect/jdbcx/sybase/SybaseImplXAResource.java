package com.solsario.datadirect.jdbcx.sybase;

import com.solsario.datadirect.jdbc.base.BaseConnection;
import com.solsario.datadirect.jdbc.base.BaseConnectionProperties;
import com.solsario.datadirect.jdbcx.base.BaseImplXAResource;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Runs each XA operation as one Sybase DTM RPC on the wrapped connection and maps the RPC return
 * code to an XAException.
 */
public class SybaseImplXAResource extends BaseImplXAResource {
   private static String footprint = "$Revision:   1.3  $";

   //transaction/distrubuted transaction status returned by XA_RPC
   static final int XA_DTM_STAT_NEW      = 0;
   static final int XA_DTM_STAT_ATTACH   = 1;
   static final int XA_DTM_STAT_DETACH   = 2;
   static final int XA_DTM_STAT_SUSPEND  = 3;
   static final int XA_DTM_STAT_MIGRATE  = 4;
   static final int XA_DTM_STAT_RBONLY   = 6;
   static final int XA_DTM_STAT_PREPARED = 7;
   static final int XA_DTM_STAT_COMMIT   = 100;
   static final int XA_DTM_STAT_ABORT    = 101;
   static final int XA_DTM_STAT_FORGET   = 102;
   static final int XA_DTM_STAT_QUERYING = 255;
   
   //XA_RPC flags
   static final int XA_DTM_1_RESULT      = 1;
   static final int XA_DTM_NO_RESULT     = 0;
   static final int XA_DTM_NO_COLUMNS    = 2;
   static final int XA_DTM_NO_ROWS       = 3;
   static final int XA_DTM_XTRA_RESULT   = 4;
   static final int XA_DTM_XTRA_COLUMNS  = 5;
   static final int XA_DTM_XTRA_ROW      = 6;
   static final int XA_DTM_BAD_RESULT    = -1;

   //Transaction flags for the xa_transaction RPC
   static final int XACTFL_NOFLAG            =     0;
   static final int XACTFL_ABORT             =     1;
   static final int XACTFL_NOWAIT            =     2;
   static final int XACTFL_DONE              =     4;
   static final int XACTFL_RESERVED_1        =     8;
   static final int XACTFL_WITHATTACH        =    16;
   static final int XACTFL_ONE_PHASE_COMMIT  =    32;
   static final int XACTFL_RESERVED_2        =    64;
   static final int XACTFL_RESERVED_3        =   128;
   static final int XACTFL_ASYNC             =   256;
   static final int XACTFL_HEUR_COMMIT       =   512;
   static final int XACTFL_HEUR_ROLLBACK     =  1024;
   static final int XACTFL_BEGIN_SAVEPT      =  2048;
   static final int XACTFL_STRICTDTM         =  4096;
   static final int XACTFL_WITHDETACH        =  8192;
   static final int XACTFL_FORCE_DETACH      = 16384;

   //Return codes from the xa_transaction RPC
   static final int XACTRV_RM_ERR                   =   -1;
   static final int XACTRV_NOXID_ERR                =   -2;
   static final int XACTRV_DUPXID_ERR               =   -3;
   static final int XACTRV_BUSY_ERR                 =   -4;
   static final int XACTRV_INVLDPRM_ERR             =   -5;
   static final int XACTRV_NOPERM_ERR               =   -6;
   static final int XACTRV_RECOVERY_IN_PROGRESS     =   -7;
   static final int XACTRV_CURSOR_NOT_ALLOWED_ERR   =   -8;
   static final int XACTRV_COMPLETE_IN_PROGRESS     =   -9;
   static final int XACTRV_PROTO_ERR                = -128;
   static final int XACTRV_COMMITTED_READONLY       = -256;

   static final String BEGIN_RPC    = "{?= call $beginSybDtmXact (?, ?, ?, ?)}";
   static final String END_RPC      = "{?= call $endSybDtmXact (?, ?, ?)}";
   static final String PREPARE_RPC  = "{?= call $prepareSybDtmXact (?, ?, ?)}";
   static final String COMMIT_RPC   = "{?= call $commitSybDtmXact (?, ?, ?)}";
   static final String ROLLBACK_RPC = "{?= call $rollbackSybDtmXact (?, ?, ?)}";
   static final String FORGET_RPC   = "{?= call $forgetSybDtmXact (?, ?, ?)}";
   static final String STATUS_RPC   = "{?= call $statusSybDtmXact (?, ?, ?)}";
   static final String ATTACH_RPC   = "{?= call $attachSybDtmXact (?, ?, ?)}";
   static final String DETACH_RPC   = "{?= call $detachSybDtmXact (?, ?, ?)}";
   static final String TRANSACTION_STATUS = "{?= call sp_transactions (?)}";

   BaseConnectionProperties connectProps;
   int timeout;
   /**
    * Set after prepare or commit, which run with WITHDETACH | FORCE_DETACH and leave the thread
    * detached; end must then attach again before it can detach. start clears it.
    */
   boolean detachedBy2PC;


   public SybaseImplXAResource(BaseConnection connection) {
      super.connection = connection;

      //Store the connection properties to use later in forming the rm string.
      connectProps = connection.getConnectProperties();
      detachedBy2PC = false;
   }

   protected void commit(Xid xid, boolean onePhase) throws XAException{
      //Transaction Flags: WITHDETACH | FORCE_DETACH | ONEPHASE
      int txnFlags = XACTFL_WITHDETACH | XACTFL_FORCE_DETACH;
      if(onePhase)
         { txnFlags |= XACTFL_ONE_PHASE_COMMIT; }

      executeXaRpc(COMMIT_RPC, xid, XA_DTM_STAT_COMMIT, txnFlags);

      //Indicate that we did the 2PC detach from the xact.
      detachedBy2PC = true;
   }

   /**
    * TMSUSPEND is checked before TMFAIL, so a suspend wins when both flags are set; with neither
    * flag this is a plain detach.
    */
   protected void end(Xid xid, int flags) throws XAException{
      if(detachedBy2PC){
         //Since the xid is not attached to this thread we need to attach first.
         executeXaRpc(ATTACH_RPC, xid, XA_DTM_STAT_ATTACH, 0);
         detachedBy2PC = false;
      }

      //Set detach/suspend status based on flags
      int status = XA_DTM_STAT_DETACH;
      if((flags & XAResource.TMSUSPEND) != 0){
         status = XA_DTM_STAT_SUSPEND;
      }else if((flags & XAResource.TMFAIL) != 0){
         status = XA_DTM_STAT_ABORT;
      }

      executeXaRpc(DETACH_RPC, xid, status, 0);
   }

   /**
    * Parameter 1 is the integer return code, 2 the encoded xid, 3 the status and 4 the flags. Any
    * SQLException becomes XAER_RMERR, and negative return codes are mapped by verifyReturnCode.
    */
   private final int executeXaRpc(String xa_rpc, Xid xid, int txnStatus, int txnFlags)
                                                                         throws XAException{

      int       status    = 0;
      CallableStatement cstmt = null;
      Throwable exception = null;

      //Since the Xid's we create are SybaseXid's, get the encoded value and make
      //sure it fits into a SybaseXid.
      SybaseXid sybaseXid;
      if(xid instanceof SybaseXid){
         sybaseXid = (SybaseXid) xid;
      }else{
         sybaseXid = new SybaseXid(xid);
      }
      String encodedStr = sybaseXid.getEncodedString();

      try{
         cstmt = super.connection.prepareCall(xa_rpc);
         cstmt.registerOutParameter(1, java.sql.Types.INTEGER);

         cstmt.setString(2, encodedStr);
         cstmt.setInt(3, txnStatus);
         cstmt.setInt(4, txnFlags);

         //If we're beginning a transaction, add the fifth parameter for XA_RPC
         if(xa_rpc == BEGIN_RPC){
            cstmt.setInt(5, 196608);
         }

         cstmt.executeUpdate();
         status = cstmt.getInt(1);
      } catch(SQLException e){
         exception = e;
      } finally {
         try {
            if (cstmt != null) cstmt.close();
         } catch(SQLException e) {
            // Do not overwrite other exceptions
         } finally {
            // Throwing from the inner finally keeps the SQLException message even when close also
            // fails.
            if(exception != null){
               XAException xaException = new XAException(exception.getMessage());
               xaException.errorCode = XAException.XAER_RMERR;
               throw xaException;
            }
         }
      }

      verifyReturnCode(xa_rpc, status);
      return status;
   }

   protected void forget(Xid xid) throws XAException{
      executeXaRpc(FORGET_RPC, xid, XA_DTM_STAT_FORGET, 0);
   }

   /**
    * For example, serverName "host", portNumber "5000" and databaseName "db" give "host_5000_db".
    * A missing property appears as "null".
    */
   protected String getRmIdentification() throws XAException{
      String hostName = connectProps.get("serverName");
      String port = connectProps.get("portNumber");;
      String databaseName = connectProps.get("databaseName");;

      return new StringBuffer(String.valueOf(hostName)).append("_").append(port).append("_").append(databaseName).toString();
   }

   protected int getTransactionTimeout() throws XAException{
      //Just return how ever we've been told we should be returned.
      return this.timeout;
   }

   /**
    * The prepare RPC also detaches the thread, like commit does.
    */
   protected int prepare(Xid xid) throws XAException{
      int ret = executeXaRpc(PREPARE_RPC, xid, XA_DTM_STAT_PREPARED, (XACTFL_WITHDETACH | XACTFL_FORCE_DETACH));

      //Indicate that we did the 2PC detach from the xact.
      detachedBy2PC = true;
      
      //Check to see if the prepare was a read-only
      if(XACTRV_COMMITTED_READONLY == ret)
         { return XAResource.XA_RDONLY; }

      return XAResource.XA_OK;
   }

   /**
    * The flag is ignored, and the whole list is read on every call. Update counts are skipped
    * until the first result set appears or getUpdateCount returns -1. Returns null, not an empty
    * array, when no rows are found.
    */
   protected Xid[] recover(int flag) throws XAException{
      Vector list = new Vector();
      SybaseXid[] xids;
      CallableStatement cstmt = null;
      ResultSet rs = null;

      //Execute the sp_transactions stored proc and get back all currently
      //dtm-prepared transactions
      try{
         cstmt = super.connection.prepareCall(TRANSACTION_STATUS);
         cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
         cstmt.setString(2, "xa_recover");
         boolean moreData = cstmt.execute();
         int rowsUpdated = 0;

         while(true){
            if(moreData){
               rs = cstmt.getResultSet();
               while(rs.next()){
                  String encodedXid = rs.getString("xactname");
                  list.add(new SybaseXid(encodedXid));
               }
               // Only the first result set is read; any later results are not fetched.
               break;
            }else{
               rowsUpdated = cstmt.getUpdateCount();
               if(rowsUpdated == -1){
                  break;
               }
            }
            moreData = cstmt.getMoreResults();
         }
      }catch(SQLException ex){
         throw new XAException(XAException.XAER_RMERR);
      }finally{
         try{
            if(rs != null) rs.close();
            if(cstmt != null) cstmt.close();
         }catch(SQLException e){
            //Don't overwrite other exceptions
         }
      }

      if(list.size() == 0){
         return null;
      }

      //Create the freshly made SybaseXid's into a list so we can return it
      xids = new SybaseXid[list.size()];
      list.copyInto(xids);

      return (Xid[]) xids;
   }

   protected void rollback(Xid xid) throws XAException{
      executeXaRpc(ROLLBACK_RPC, xid, XA_DTM_STAT_ABORT, 0);
   }

   /**
    * The value is only stored and returned by getTransactionTimeout; nothing in this class sends
    * it to the server. Negative values raise XAER_INVAL, and zero is accepted.
    */
   protected boolean setTransactionTimeout(int xainfo) throws XAException{
      //If we recive a illegal timeout value, bail out otherwise save it.
      if(xainfo < 0){
         throw new XAException(XAException.XAER_INVAL);
      }
      this.timeout = xainfo;

      //Always return false
      return false;
   }

   protected void start(Xid xid, int flags) throws XAException{
      //If we're doing a clean start, just begin the transaction
      if((flags & (XAResource.TMJOIN | XAResource.TMRESUME)) == 0){
         executeXaRpc(BEGIN_RPC, xid, XA_DTM_STAT_ATTACH, XACTFL_WITHATTACH);
      }else{
         //We need to attach to this thread and verify that it is suspended
         int status = executeXaRpc(ATTACH_RPC, xid, XA_DTM_STAT_ATTACH, 0);

         //If we didn't get attached with a suspended xact, we could possibly
         //be joining a transaction unknowingly
         if(((flags & XAResource.TMRESUME) != 0) && (status != XA_DTM_STAT_SUSPEND) ||
						((flags & XAResource.TMJOIN) != 0) && (status != XA_DTM_STAT_SUSPEND) ||
						((flags & XAResource.TMJOIN) != 0) && (status == XA_DTM_STAT_ABORT)) {

            //An exception will be thrown, so we have to unattach from the transaction.
            //Here we will ingore the return status and any exceptions.
            //If we were in the suspended state, the status will be SUSPEND and can be ingored
            //otherwise, the status will be DETACH so we're clean.
            try{
               // The status returned by the attach is passed back as the detach status.
               executeXaRpc(DETACH_RPC, xid, status, 0);
            }catch(XAException ingoredException){}
          
            throw new XAException(XAException.XAER_PROTO);
         }
      }
      detachedBy2PC = false;
   }

   /**
    * Zero or positive means success, and so does XACTRV_COMMITTED_READONLY. Every other code
    * throws, and unlisted codes such as -7 to -9 throw XAER_RMERR.
    */
   private final void verifyReturnCode(String xa_rpc, int status) throws XAException{
      int errCode = XAException.XAER_RMERR;
      String addedDetail = null;
      String commandName;

      if(status >= 0){
         //The RPC was sucessful, just return;
         return;
      }

      switch(status){
         case XACTRV_RM_ERR:
            errCode = XAException.XAER_RMERR;
            addedDetail = "XACTRV_RM_ERR, XA Error: XAER_RMERR";
         break;

         case XACTRV_NOXID_ERR:
            errCode = XAException.XAER_NOTA;
            addedDetail = "XACTRV_NOXID_ERR, XA Error = XAER_NOTA";
         break;

         case XACTRV_DUPXID_ERR:
            errCode = XAException.XAER_DUPID;
            addedDetail = "XACTRV_DUPXID_ERR, XA Error = XAER_DUPID";
         break;

      	case XACTRV_BUSY_ERR:
            errCode = XAException.XAER_RMFAIL;
            addedDetail = "XACTRV_DUPXID_ERR, XA Error = XAER_RMFAIL";
      	break;

         case XACTRV_INVLDPRM_ERR:
            errCode = XAException.XAER_INVAL;
            addedDetail = "XACTRV_INVLDPRM_ERR, XA Error = XAER_INVAL";
         break;

         case XACTRV_NOPERM_ERR:
          	errCode = XAException.XAER_PROTO;
            addedDetail = "XACTRV_NOPERM_ERR, XA Error = XAER_PROTO";
         break;

         case XACTRV_PROTO_ERR:
            errCode = XAException.XAER_PROTO;
            addedDetail = "XACTRV_NOPERM_ERR, XA Error = XAER_PROTO";
         break;

         case XACTRV_COMMITTED_READONLY:
            return;

         default:
            addedDetail = "Unrecognized return code from server: " + status;
      }

      // Takes the RPC name from "$" through "Xact"; e.g. END_RPC gives "$endSybDtmXact". The
      // string must contain both, or substring fails.
      commandName = xa_rpc.substring(xa_rpc.indexOf('$'), (xa_rpc.indexOf("Xact") + 4));
      addedDetail = commandName + ": " + addedDetail;
      XAException xaException = new XAException(addedDetail);
      xaException.errorCode = errCode;
      throw xaException;

   }
}
