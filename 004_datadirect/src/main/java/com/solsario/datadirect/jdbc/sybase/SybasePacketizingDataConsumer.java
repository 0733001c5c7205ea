/*
 * Splits outgoing TDS data into 512-byte packets, each starting with an 8-byte header built by
 * signalStartOfPacket. The position of each header's status byte is saved. This lets
 * signalEndOfPacket patch the length of a short packet and lets send mark the last packet with
 * status 1. Packets are not sent automatically when they fill.
 */
package com.solsario.datadirect.jdbc.sybase;

import com.solsario.datadirect.util.UtilBufferedDataConsumer;
import com.solsario.datadirect.util.UtilException;
import com.solsario.datadirect.util.UtilPacketizingDataConsumer;

public class SybasePacketizingDataConsumer extends UtilPacketizingDataConsumer {

    private static String footprint = "$Revision:   1.5  $";
    private int messageType;
    int savedStatusFieldPos;


    public SybasePacketizingDataConsumer(UtilBufferedDataConsumer dataConsumerObject) {
        super(dataConsumerObject, 512);
        setSendPacketWhenFull(false);
    }


    public void send() throws UtilException {
        // data stream messages start one more packet before sending
        if (messageType == 6)
            signalStartOfPacket();
        // write last packet status to EOM
        ((UtilBufferedDataConsumer) dataConsumerObject).setPosition(savedStatusFieldPos);
        writeInt8(1);
        super.send();
    }


    public void setMessageType(int mt) {
        messageType = mt;
    }


    /**
     * Only a packet shorter than packetSize needs its length patched; for example, 200 payload
     * bytes plus the 8-byte header gives 208. Full packets keep the packetSize written at start.
     */
    public void signalEndOfPacket(boolean endOfStream) throws UtilException {
        if (numBytesInCurrentPacket < packetSize) {
            ((UtilBufferedDataConsumer) dataConsumerObject).setPosition(savedStatusFieldPos + 1);
            writeInt16(numBytesInCurrentPacket);
            ((UtilBufferedDataConsumer) dataConsumerObject).setPosition(Integer.MAX_VALUE);
        }
    }


    protected void signalStartOfPacket() throws UtilException {
        // For message type 2, any packet after the first one since the last send carries type 15
        // instead.
        if (messageType == 2 && numPacketsCreatedSinceSend >= 1) {
            writeInt8(15);
        } else {
            writeInt8(messageType);
        }
        savedStatusFieldPos = ((UtilBufferedDataConsumer) dataConsumerObject).getPosition();
        writeInt8(0);
        // fill in size later as we don't know what it is yet.
        writeInt16(packetSize);
        writeInt16(0);
        writeInt8(1);  // packet number, always 1
        writeInt8(0);
        // The 8-byte header counts toward the packet's byte total.
        numBytesInCurrentPacket = numBytesInCurrentPacket + 8;
    }


}
