package com.solsario.datadirect.jdbcx.informix;

import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLICommunication;
import com.solsario.datadirect.jdbc.informix.sqli.InformixSQLIRequest;
import com.solsario.datadirect.jdbcx.base.BaseXid;
import com.solsario.datadirect.util.UtilException;

import java.sql.SQLException;

import javax.transaction.xa.Xid;

/**
 * An extension of the <code>InformixSQLIRequest</code> class that is used for
 * executing the messages used in XA transactions. Since they just execute and
 * don't return any result sets, a lot of the aspects of <code>InformixSQLIRequest</code>
 * aren't used, so this is mainly just for dispatching the execution of the
 * transaction message, and for retrieving the resulting status.
 *
 */
public class InformixSQLIXARequest extends InformixSQLIRequest
{

	private static String footprint = "$Revision:   1.0  $";

	InformixSQLICommunication comm; // Used to map errors to SQLExceptions

	/**
	 * rmId is always sent as 0.
	 */
	int rmId = 0;
	int xaToken;
	Xid xid;
	int xaFlags;
	int xaStatus;
	BaseXid[] recoverXids;
	
	
	public InformixSQLIXARequest(InformixSQLICommunication comm)
	{
		super(comm, null);
		this.comm = comm;
	}

	/**
	 * The fields are set before writing because writePacket reads the xid and flags from them.
	 * processReply then sets xaStatus, and recoverXids too when the token is 71.
	 */
	void executeXA(int xaToken, Xid xid, int flags)
			throws SQLException, UtilException
	{
		this.xaToken = xaToken;
		this.xid = xid;
		this.xaFlags = flags;
		writePacket(xaToken);
		writePacket(12);
		submitRequest();
		processReply();
	}

	protected boolean processReplyToken(int token) throws SQLException
	{
		try
		{
			switch (token)
			{
				// For every token but 71, only the status is read. For 71 (recover), the status is
				// the number of Xids that follow.
				case 73:
					xaStatus = reader.readInt16();
					if (xaToken != 71)
						return true;

					int xidCount = xaStatus;
					recoverXids = new BaseXid[xidCount];
					// For each Xid returned, build a BaseXid from the resulting data
					for (int i = 0; i < xidCount; i++)
					{
						int formatId = reader.readInt32();
						int gtridLength = reader.readInt32();
						int bqualLength = reader.readInt32();

						// Each length is capped at the Xid maximum of 64 bytes, so the padding
						// below never goes negative; a 20-byte gtrid and an 8-byte bqual leave 100
						// bytes.
						if (gtridLength < 0 || gtridLength > Xid.MAXGTRIDSIZE
							|| bqualLength < 0 || bqualLength > Xid.MAXBQUALSIZE)
						{
							throw new SQLException("Invalid Xid length in recover reply");
						}

						byte gtrid[] = new byte[gtridLength];
						byte bqual[] = new byte[bqualLength];

						reader.readBytes(gtrid, 0, gtridLength);
						reader.readBytes(bqual, 0, bqualLength);

						// The Xid data is padded to 128 bytes; skip the padding.
						reader.readAndDiscardBytes(128 - gtridLength - bqualLength);
						recoverXids[i] = new BaseXid(formatId, gtrid, bqual);
					}
					return true;

				default:
					return super.processReplyToken(token);
			}
		}
		catch (UtilException e)
		{
			throw comm.exceptions.getException(e);
		}
	}

	public void writePacket(int token) throws SQLException, UtilException
	{
		switch (token)
		{
			// These tokens carry a full Xid block. Token 71 sends none, so recover can run with a
			// null xid.
			case 65:
			case 67:
			case 68:
			case 69:
			case 70:
			case 72:
				writer.writeInt16(token);
				writeXid();
				writer.writeInt32(rmId);
				writer.writeInt32(xaFlags);
				break;

			case 66:
			case 82:
				// Nothing is sent for these tokens.
				break;

			case 71:
				writer.writeInt16(token);
				writer.writeInt32(10);
				writer.writeInt32(rmId);
				writer.writeInt32(xaFlags);
				break;

			default:
				super.writePacket(token);
				break;
		}
	}

	/**
	 * Writes the format id, both lengths, the two arrays and zero filler so the id data is always
	 * 128 bytes. The two lengths must total at most 128, e.g. 20 + 8 leaves 100 filler bytes.
	 */
	void writeXid() throws UtilException
	{
		byte gtrid[] = xid.getGlobalTransactionId();
		byte bqual[] = xid.getBranchQualifier();
		writer.writeInt32(xid.getFormatId());
		writer.writeInt32(gtrid.length);
		writer.writeInt32(bqual.length);
		writer.writeBytes(gtrid);
		writer.writeBytes(bqual);
		writer.writeFillerBytes((byte) 0, 128 - gtrid.length - bqual.length);
	}
}
