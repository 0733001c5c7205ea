/*
 * Pairs an XA transaction id with a resource manager name and keeps one string form of them.
 * encode builds that string, and the String constructor parses it back. The string holds the
 * format id as eight hex digits, then the global id and the branch qualifier encoded six bits per
 * character, separated by underscores, then a colon and the manager name. Every constructor sets
 * encoded, so getEncodedString has a value on each path.
 */
package com.solsario.datadirect.jdbcx.sybase;

import com.solsario.datadirect.jdbcx.base.BaseXid;

import javax.transaction.xa.Xid;

public class SybaseXid extends BaseXid{
   static private String footprint = "$Revision:   1.2  $";

   /**
    * Sixty-four symbols, one for each 6-bit value; a character's index here is the value it stands
    * for.
    */
   static final String codeMap = "0123456789abcdefghijklmnopqrstuvwxyz"
                               + "ABCDEFGHIJKLMNOPQRSTUVWXYZ@#";
   String rmName = "solsario-jdbc";
   String encoded;

   public SybaseXid(int formatId, byte[] gtrid, byte[] bqual){
      super(formatId, gtrid, bqual);
      encode();
   }

   SybaseXid(int formatId, byte[] gtrid, byte[] bqual, String name){
      super(formatId, gtrid, bqual);
      this.rmName = name;
      encode();
   }

   /**
    * Splits at the first two underscores and at the first colon after them, so everything after
    * that colon becomes rmName. The hex prefix is parsed as a long and cut to int, so "FFFFFFFF"
    * gives -1.
    */
   SybaseXid(String enc){
      this.encoded = enc;
      int index1 = enc.indexOf("_");
      int index2 = enc.indexOf("_", index1+1);
      int index3 = enc.indexOf(":", index2);

      super.formatId = (int) Long.parseLong(enc.substring(0, index1), 16);
      super.gtrid = byteDecode(enc.substring((index1+1), index2));
      super.bqual = byteDecode(enc.substring((index2+1), index3));
      this.rmName = enc.substring(index3+1);
   }

   /**
    * The manager name is copied only from another SybaseXid; any other Xid keeps the default name.
    */
   SybaseXid(Xid xid){
      super.formatId = xid.getFormatId();
      super.gtrid = xid.getGlobalTransactionId();
      super.bqual = xid.getBranchQualifier();

      if(xid instanceof SybaseXid){
         rmName = ((SybaseXid)xid).getResourceManagerName();
      }

      encode();
   }

   private static final byte[] byteDecode(String str){
      char[] chars = str.toCharArray();
      byte[] bytes = new byte[chars.length * 3/4];

      //Byte decoding loop.  All complete groups of 4 chars go
      //through here.  The next step that follows will take care of the
      //remaining one, two, or three characters.
      int i = 0, j=0;
      // Turns each group of four characters into three bytes; for example, "0g83" has indices 0,
      // 16, 8 and 3 and yields bytes 01 02 03.
      while(i < (chars.length-3)){
         int digit1 = codeMap.indexOf(chars[i]) << 2;
         int digit2 = ( codeMap.indexOf(chars[i+1]) & 0x30 ) >> 4;
         bytes[j++] = (byte) ( digit1 | digit2 );

         digit1 = ( codeMap.indexOf(chars[i+1]) & 0xf) << 4;
         digit2 = ( codeMap.indexOf(chars[i+2]) & 0x3e ) >> 2;
         bytes[j++] = (byte) ( digit1 | digit2 );

         digit1 = ( codeMap.indexOf(chars[i+2]) & 0x3) << 6;
         digit2 = codeMap.indexOf(chars[i+3]) & 0x3f;
         bytes[j++] = (byte) ( digit1 | digit2 );
         i+=4;
      }

      // Two leftover characters give one byte and three give two, matching byteEncode's
      // remainders.
      switch(chars.length-i){
         case 2:
            int digit1 = codeMap.indexOf(chars[i]) & 0x3f;
            digit1 = digit1 << 2;
            int digit2 = ( codeMap.indexOf(chars[i+1]) & 0x30 ) >> 4;
            bytes[j] = (byte)( digit1 | digit2 );
            break;
            
         case 3:
            digit1 = (codeMap.indexOf(chars[i]) & 0x3f) << 2;
            digit2 = ( codeMap.indexOf(chars[i+1]) & 0x30 ) >> 4;
            bytes[j++] = (byte) (digit1 | digit2);
            digit1 = (codeMap.indexOf(chars[i+1]) & 0x0f) << 4;
            digit2 = ( codeMap.indexOf(chars[i+2]) & 0x3e ) >> 2;
            bytes[j] = (byte) (digit1 | digit2);
            break;

         case 0:
            j--; // adjust index from ghost group of base-64 encoded zeros
         case 1:
         default:
            break;
      }

      return bytes;
   }

   private static final String byteEncode(byte [] bytes){
      // Output length is four characters per three bytes plus one for a remainder: 1 byte gives 2
      // characters, 2 bytes give 3 and 3 bytes give 4.
      char [] chars = new char[bytes.length * 4/3 + (bytes.length % 3 != 0 ? 1 : 0)];
      int i=0, j=0;

      //Byte encoding loop.  Convert 3 bytes to 6 bits a piece and encode
      //once into the buffer until we reach the last byte.
      while(i < (bytes.length-2)){
         // Java bytes are signed, so shifts can bring in sign bits; masking with 0x3F keeps every
         // index within 0..63.
         int index = (bytes[i] >> 2) & 0x3f;
         chars[j++] = codeMap.charAt(index);

         index = ((bytes[i] << 4) | (((bytes[i+1]) >> 4) & 0xF)) & 0x3F;
         chars[j++] = codeMap.charAt(index);

         index = ((bytes[i+1] << 2) | (((bytes[i+2]) >> 6) & 0x3)) & 0x3F;
         chars[j++] = codeMap.charAt(index);

         index = (bytes[i+2] & 0x3f);
         chars[j++] = codeMap.charAt(index);

         i+=3;
      }

      //Any left over bytes must be handled here
      switch(bytes.length-i){
         // A single leftover byte becomes two characters, and two leftover bytes become three.
         case 1:
            int index = (bytes[i] >> 2) & 0x3f;
            chars[j++] = codeMap.charAt(index);
            index = (bytes[i] << 4) & 0x3f;
            chars[j] = codeMap.charAt(index);
            break;

         case 2:
            index = (bytes[i] >> 2) & 0x3f;
            chars[j++] = codeMap.charAt(index);

            index = ((bytes[i] << 4) | (((bytes[i+1]) >> 4) & 0xF)) & 0x3F;
            chars[j++] = codeMap.charAt(index);

            index = (bytes[i+1] << 2) & 0x3f;
            chars[j] = codeMap.charAt(index);
            break;

         case 0:
         default:
            break;
      }

      return new String(chars);
   }

   //Builds the encoded string form of this xid.
   void encode(){
      encoded = new StringBuffer(hexConvert(formatId, 4)).append("_")
                                               .append(byteEncode(gtrid))
                                               .append("_")
                                               .append(byteEncode(bqual))
                                               .append(":")
                                               .append(rmName)
                                               .toString();
   }

   String getEncodedString(){
      return this.encoded;
   }

   String getResourceManagerName(){
      return this.rmName;
   }

   /**
    * Returns exactly 2*size hex digits. Short values are left-padded with zeros, and longer ones
    * are accepted only when the extra leading digits are F, which are dropped. With size 4 an int
    * never exceeds eight digits, so 1 becomes "00000001".
    */
   private static final String hexConvert(int num, int size){
      String padding = "FFFFFFFFFFFFFFFF";
      String result = Integer.toHexString(num).toUpperCase();
      int diff = (2*size) - result.length();

      if(diff < 0){
         if(result.regionMatches(0, padding, 0, - diff)){
            result = result.substring(- diff, result.length());
         }else{
            throw new IllegalArgumentException("The value translates to more than the specified number of digits");
         }
      }

      while(diff-- > 0){
         result = new StringBuffer("0").append(result).toString();
      }

      return result;
   }
}
