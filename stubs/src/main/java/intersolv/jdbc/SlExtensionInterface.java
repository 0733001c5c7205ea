// Stand-in for the outside extension interface under its legacy package name,
// intersolv.jdbc.SlExtensionInterface: only the members SpyConnection calls.
package intersolv.jdbc;

public interface SlExtensionInterface {
    void setApplicationId(String applicationId) throws java.sql.SQLException;
    void setOemId(String oemId) throws java.sql.SQLException;
}
