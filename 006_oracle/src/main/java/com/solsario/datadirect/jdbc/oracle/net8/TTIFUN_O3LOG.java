/*
 * Builds the logon request that carries the user name and password, and reads back the key bytes
 * the server returns. The constructor picks the function code from encryptedPassword and gathers
 * the local OS user name and host name. streamOut first writes a run of presence flags and lengths
 * for each string, then writes the encoded bytes of the same strings in matching order. streamIn
 * fills encryptionKey, which getEncryptionKey exposes.
 */
package com.solsario.datadirect.jdbc.oracle.net8;

import com.solsario.datadirect.util.UtilByteOrderedDataReader;
import com.solsario.datadirect.util.UtilByteOrderedDataWriter;
import com.solsario.datadirect.util.UtilException;

import java.net.InetAddress;

// implements TTIFUN, code 0x51 or 0x52

public class TTIFUN_O3LOG extends TTIFUNDataPacket {
    private static String footprint = "$Revision:   1.3  $";

    //        Fields
    private boolean encryptedPassword;
    private String userName;
    private byte[] userNameEncoded;
    private String password;
    private byte[] passwordEncoded;
    private String sysUserName;
    private byte[] sysUserNameEncoded;
    private String terminal = "unknown";
    private byte[] terminalEncoded;
    private String localhost;
    private byte[] localhostEncoded;
    private String progName;
    private byte[] progNameEncoded;
    private byte[] encryptionKey;

    /**
     * When false, the lengths sent for the user name, host name and OS user name are Java
     * character counts instead of encoded byte counts. The password, terminal and program name
     * always use byte counts.
     */
    private boolean wireCSmatchesOracleCS = true;

    //        Constructor
    public TTIFUN_O3LOG(boolean encryptedPassword,
                        String userName,
                        String password,
                        boolean wireCSmatchesOracleCS) {
        this.wireCSmatchesOracleCS = wireCSmatchesOracleCS;

        TTCCode = OracleNet8Define.TTIFUN;

        // True selects FUN_O3LOGON and false selects FUN_O3LOGA. The same flag also drives the two
        // trailing booleans in streamOut, which are written as its inverse.
        FUNCode = encryptedPassword ? OracleNet8Define.FUN_O3LOGON : OracleNet8Define.FUN_O3LOGA;
        this.encryptedPassword = encryptedPassword;

        this.userName = userName;
        this.password = password;
        // The property is read once, here, so the value sent is whatever it held when the packet
        // was constructed.
        sysUserName = System.getProperty("user.name");
        try {
            // Any exception while resolving the host name, not only UnknownHostException, makes
            // the fixed fallback name below the value that is sent.
            localhost = InetAddress.getLocalHost().getHostName();
        } catch (Exception ex) {
            localhost = "unknownclient";
        }

        progName = "JDBC Connect Client";
    }


    /**
     * Stays null until streamIn has read a reply.
     */
    public byte[] getEncryptionKey() {
        return encryptionKey;
    }

    public void streamIn(UtilByteOrderedDataReader reader)
            throws UtilException
	{
        // The length is read as a signed short, so at most 32767 key bytes can be read, and a
        // negative value makes the array allocation throw.
        short length = TTIDataPacket.readB2(reader);
        encryptionKey = new byte[length];
        reader.readBytes(encryptionKey, 0, length);
	}

    public void streamOut(UtilByteOrderedDataWriter writer)
            throws UtilException
	{
        // Each string is encoded once and kept in a field, because its length fills a flag and
        // length slot now while its bytes are written only at the end of this method.
        userNameEncoded = writer.getTransliterator().encode(userName);
        // A false flag marks an empty value, and the length slot still follows it.
        TTIDataPacket.writeBoolean(writer,(userNameEncoded.length > 0));
        if (wireCSmatchesOracleCS)
            TTIDataPacket.writeB4(writer, userNameEncoded.length);
        else
            TTIDataPacket.writeB4(writer, userName.length());

        passwordEncoded = writer.getTransliterator().encode(password);
        TTIDataPacket.writeBoolean(writer,passwordEncoded.length > 0);
        TTIDataPacket.writeB4(writer,passwordEncoded.length);

        TTIDataPacket.writeB4Zero(writer); //newpasswordIndicator
        TTIDataPacket.writeB4Zero(writer); //newPasswordLength
        TTIDataPacket.writeB4Zero(writer); //value to use by default

        TTIDataPacket.writeBoolean(writer,false);
        terminalEncoded = writer.getTransliterator().encode(terminal);
        TTIDataPacket.writeBoolean(writer,terminalEncoded.length > 0);  //terminal
        TTIDataPacket.writeB4(writer,terminalEncoded.length);

        localhostEncoded = writer.getTransliterator().encode(localhost);
        TTIDataPacket.writeBoolean(writer, localhostEncoded.length > 0);  //localhost
        if (wireCSmatchesOracleCS)
            TTIDataPacket.writeB4(writer, localhostEncoded.length);
        else
            TTIDataPacket.writeB4(writer, localhost.length());

        sysUserNameEncoded = writer.getTransliterator().encode(sysUserName);
        TTIDataPacket.writeBoolean(writer,sysUserNameEncoded.length > 0);  //system username;
        if (wireCSmatchesOracleCS)
            TTIDataPacket.writeB4(writer, sysUserNameEncoded.length);
        else
            TTIDataPacket.writeB4(writer, sysUserName.length());

        TTIDataPacket.writeB4(writer, 0x1000);  //value to use by default
        TTIDataPacket.writeBoolean(writer,false);
        TTIDataPacket.writeB4Zero(writer);

        progNameEncoded = writer.getTransliterator().encode(progName);
        TTIDataPacket.writeBoolean(writer,progNameEncoded.length > 0);
        TTIDataPacket.writeB4(writer,progNameEncoded.length);

        TTIDataPacket.writeB2Zero(writer);

        TTIDataPacket.writeB4Zero(writer);
        TTIDataPacket.writeBoolean(writer,false);
        TTIDataPacket.writeB4Zero(writer);
        // Both of these booleans are true for the FUN_O3LOGA form and false for the FUN_O3LOGON
        // form.
        TTIDataPacket.writeBoolean(writer,!encryptedPassword);
        TTIDataPacket.writeB4(writer, 16);
        TTIDataPacket.writeBoolean(writer,!encryptedPassword);

        // The bodies follow in the same order as their length slots above, so reordering either
        // side shifts every later field.
        writer.writeBytes(userNameEncoded);
        writer.writeBytes(passwordEncoded);
        writer.writeBytes(terminalEncoded);
        writer.writeBytes(localhostEncoded);
        writer.writeBytes(sysUserNameEncoded);
        // An empty string takes a body slot between the OS user name and the program name, which
        // keeps the program name body last.
        writer.writeString("");
        writer.writeBytes(progNameEncoded);
	}
}
