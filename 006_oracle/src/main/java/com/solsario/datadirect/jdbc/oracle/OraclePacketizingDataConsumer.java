package com.solsario.datadirect.jdbc.oracle;

import com.solsario.datadirect.util.UtilBufferedDataConsumer;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilPacketizingDataConsumer;

public class OraclePacketizingDataConsumer extends UtilPacketizingDataConsumer {
	private static String footprint = "$Revision:   1.4  $";

	public OraclePacketizingDataConsumer(UtilBufferedDataConsumer bufferedConsumer) {
		super(bufferedConsumer, 2048);
	}

	public			void	setMaxPacketSize(int newMaxSize) {
		maxPacketSize = newMaxSize;
		super.setPacketSize(maxPacketSize+1);
	}

	public			void	setNSPTPacketType(int t) {
		NSPacketType = t;
	}

	public void signalEndOfPacket(boolean isLastPacket) throws UtilException {
		if (super.numBytesInCurrentPacket < super.packetSize) {
			((UtilBufferedDataConsumer)super.dataConsumerObject).setPosition(savedPacketSizeFieldPos);
			writeInt16(super.numBytesInCurrentPacket);
			//	Seek back to the end of position
			((UtilBufferedDataConsumer)super.dataConsumerObject).setPosition(Integer.MAX_VALUE);

		} else if (super.numBytesInCurrentPacket == super.packetSize) {
			((UtilBufferedDataConsumer)super.dataConsumerObject).setPosition(savedMoreToComeFieldPos);
			writeInt8(0x20);
			//	Seek back to the end of position
			((UtilBufferedDataConsumer)super.dataConsumerObject).setPosition(Integer.MAX_VALUE);
		}
	}

	protected void signalStartOfPacket() throws UtilException {
		savedPacketSizeFieldPos = ((UtilBufferedDataConsumer)super.dataConsumerObject).getPosition();

		writeInt16(super.packetSize);
		writeInt16(0);
		writeInt8(NSPacketType);
		writeInt8(0);
		writeInt16(0);

		if (NSPacketType == 6) {
			if (super.numPacketsCreatedSinceSend > 0) {
				super.dataConsumerObject.putByte((byte)0);
				savedMoreToComeFieldPos = ((UtilBufferedDataConsumer)super.dataConsumerObject).getPosition();
				super.dataConsumerObject.putByte((byte)0);
				super.numBytesInCurrentPacket += 2;
			} else {
				savedMoreToComeFieldPos = ((UtilBufferedDataConsumer)super.dataConsumerObject).getPosition()+1;
			}
		}

		super.numBytesInCurrentPacket += 8;
	}

	protected void writeInt16(int n) throws UtilException {
		super.dataConsumerObject.putByte((byte)((n>>8)&0xff));
		super.dataConsumerObject.putByte((byte)(n&0xff));
	}

	protected void writeInt8(int n) throws UtilException {
		super.dataConsumerObject.putByte((byte)(n));
	}

	//
	//	member data
	//
	private		int		NSPacketType;
	int			savedPacketSizeFieldPos;
	int			savedMoreToComeFieldPos;
	private		int			maxPacketSize = 2047;
}
