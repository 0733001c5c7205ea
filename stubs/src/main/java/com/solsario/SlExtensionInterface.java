// Stand-in for the vendor's outside extension interface com.solsario.SlExtensionInterface,
// which is not part of this project: only the members its callers use (SpyConnection,
// JDBCConnectionMgr).
package com.solsario;

public interface SlExtensionInterface {
    void setApplicationId(String applicationId) throws java.sql.SQLException;
    void setOemId(String oemId) throws java.sql.SQLException;
}
