package com.solsario.datadirect.jdbc.db2;

import com.solsario.datadirect.util.UtilDataConsumer;
import com.solsario.datadirect.util.UtilException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Collects bytes in a growable array; send() passes the collected bytes on to dataConsumerObject
 * and then resets the buffer for the next message.
 */
public class DB2BufferedDataConsumer implements UtilDataConsumer {

  private static String footprint =
    "$Revision:   1.4  $";

  private byte[] buffer;

  // position in internal buffer
  //
  // Points to next byte in buffer to be written to when calling putByte() or putArrayOfBytes().
  private int currentBufferInsertPosition = 0;

  // number of bytes placed in buffer
  //
  // Used by methods to determine if there is data in the buffer yet. Differs from currentBufferInsertPosition
  // after setPosition() has moved the insert position back.
  private int numBytesPlacedInBuffer = 0;

  // amount to increase buffer when it is full
  //
  // The buffer grows by the number of bytes to be written, rounded up to a multiple of bufferSizeIncrement.
  private int bufferSizeIncrement = 4096;

  private boolean printDebugInfo = false;
  private PrintWriter debugOutputStream;
  private UtilDataConsumer dataConsumerObject;
  
  // position value that setPosition() treats as the end of the placed data
  public static final int END_OF_BUFFER = 0x7FFFFFFF;

  public DB2BufferedDataConsumer() {
  }

  // send() passes the placed bytes on to dataConsumerObject
  //
  public DB2BufferedDataConsumer( UtilDataConsumer dataConsumerObject ) {
    this.dataConsumerObject = dataConsumerObject;
  }

  private void assureBufferSpace( int bytesWritten ) {
    int bufferSize = ( buffer == null ) ? 0 : buffer.length;
    if ( currentBufferInsertPosition + bytesWritten <= bufferSize ) return;

    // Grows by bytesWritten rounded up to a multiple of bufferSizeIncrement. Ex: length 4096, 5000
    // bytes, increment 4096 gives 4096 + 4096 + 4096 = 12288. The insert position never passes the
    // placed count, which never passes the length, so the new array always fits the write.
    byte[] tmp =
      new byte[bufferSize + ( bytesWritten / bufferSizeIncrement ) * bufferSizeIncrement
        + ( ( bytesWritten % bufferSizeIncrement ) == 0 ? 0 : bufferSizeIncrement )];

    // Only the placed bytes are copied; anything past them is never read.
    if (buffer != null && numBytesPlacedInBuffer != 0 ) {
      System.arraycopy( buffer, 0, tmp, 0, numBytesPlacedInBuffer );
    }

    buffer = tmp;
  }

  private static String byteToHex( byte b ) {
    char[] hexDigit =
      {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
      };

    // Shifting and masking keeps both nibbles in 0..15 even for negative bytes, e.g. (byte)0xA5
    // gives "a5".
    char[] array =
      {
        hexDigit[ ( b >> 4 ) & 0x0f ], hexDigit[ b & 0x0f ]
      };

    return new String( array );
  }

  // clear buffer by setting ptr to start
  //
  public void clearBuffer() {
    // The array is kept so later writes can reuse it.
    currentBufferInsertPosition = 0;
    numBytesPlacedInBuffer = 0;
  }

  // disable debug information
  //
  public void disableDebugInfo() {
    printDebugInfo = false;
  }

  // enable debug information
  //
  public void enableDebugInfo() throws IOException {
    // The debug writer is opened once and reused across later enable and disable calls.
    if ( debugOutputStream == null ) {
      File debugFile = new File( "c:\\UtilBufferedDataConsumer.out" );
      FileOutputStream debugFileStream = new FileOutputStream( debugFile );
      debugOutputStream = new PrintWriter( debugFileStream ); 
    }

    printDebugInfo = true;
  }

  // copy of all bytes placed in the buffer, or null if nothing has been placed yet
  //
  public byte[] getBuffer() throws UtilException {
    byte[] returnVal = null;
    if ( buffer != null && numBytesPlacedInBuffer != 0 ) {
      returnVal = new byte[numBytesPlacedInBuffer];
      System.arraycopy( buffer, 0, returnVal, 0, numBytesPlacedInBuffer );
    }

    return returnVal;
  }

  // copy of desiredBufferSize bytes starting at index arrayStartPos; left zero-filled when the range
  // goes past the placed data.
  //
  // Ex:
  //
  // 2 4 6 5 8 5
  //
  // pos = 0
  // amount = 2
  // { 2 4 }
  //
  // pos = 1
  // amount = 2
  // { 4 6 }
  //
  // pos = 4
  // amount = 2
  // { 8 5 }
  public byte[] getPartialBuffer( int arrayStartPos, int desiredBufferSize ) throws UtilException {
    byte[] returnVal = new byte[desiredBufferSize];

    if ( buffer != null && numBytesPlacedInBuffer != 0 ) {
      // check to see if not fetching past the end of this buffer
      if ( ( numBytesPlacedInBuffer - arrayStartPos - desiredBufferSize ) >= 0 ) {
        System.arraycopy( buffer, arrayStartPos, returnVal, 0, desiredBufferSize );
      }
    }

    return returnVal;
  }

  // get position in internal buffer
  //
  public int getPosition() {
    return currentBufferInsertPosition;
  }

  // put array of bytes in internal buffer
  //
  public void putArrayOfBytes( byte[] bytes, int startIndex, int byteCount ) throws UtilException {
    // A zero or negative count writes nothing and leaves both positions unchanged.
    if ( byteCount <= 0 ) return;

    assureBufferSpace( byteCount );

    System.arraycopy( bytes, startIndex, buffer, currentBufferInsertPosition, byteCount );
    currentBufferInsertPosition += byteCount;

    // After setPosition() has moved back, writes overwrite placed bytes; the placed count only
    // grows.
    if ( currentBufferInsertPosition > numBytesPlacedInBuffer ) {
      numBytesPlacedInBuffer = currentBufferInsertPosition;
    }
  }

  // put single byte in internal buffer
  //
  public void putByte( byte b ) throws UtilException {
    assureBufferSpace( 1 );

    buffer[currentBufferInsertPosition++] = b;

    // The placed count grows only when the write goes past the old end.
    if ( currentBufferInsertPosition >= numBytesPlacedInBuffer ) {
      numBytesPlacedInBuffer = currentBufferInsertPosition;
    }
  }
  
  
  public void send( ) throws UtilException {
    if ( printDebugInfo == true ) {
      debugOutputStream.print( "\n\n*************** Writing " );
      debugOutputStream.print( numBytesPlacedInBuffer );
      debugOutputStream.print( " bytes ***************" );

      for ( int i = 0; i < numBytesPlacedInBuffer; ++i ) {
        // Starts a new line every 20 bytes.
        if ( ( ( i % 20 ) == 0 ) ) debugOutputStream.print( "\n" );
        debugOutputStream.print( byteToHex( buffer[i] ) + " " );
      }

      debugOutputStream.print( "\n***********************************************************" );
      debugOutputStream.flush();
    }

    // Everything placed is sent, even if setPosition() has moved the insert position back.
    dataConsumerObject.putArrayOfBytes(buffer, 0, numBytesPlacedInBuffer);
    dataConsumerObject.send();
    
    // Both positions reset so the next message starts at offset 0; the array is kept.
    currentBufferInsertPosition = 0;
    numBytesPlacedInBuffer = 0;
  }  

  // set amount by which the internal buffer grows when it is full
  //
  public void setBufferIncrementSize( int increment ) {
    // Must be greater than zero, because assureBufferSpace divides by it.
    bufferSizeIncrement = increment;
  }

  // move to the desired position in the byte array
  //
  // The position is kept within the bounds of the data placed in the buffer.
  public void setPosition( int desiredPos ) {
    if ( desiredPos < 0 ) {
      // set at first value
      currentBufferInsertPosition = 0;
    }
    else if ( desiredPos <= numBytesPlacedInBuffer && desiredPos != END_OF_BUFFER ) {
      // set at position in byte array
      currentBufferInsertPosition = desiredPos;
    }
    else {
      // set position just past the placed data
      currentBufferInsertPosition = numBytesPlacedInBuffer;
    }
  }
}
