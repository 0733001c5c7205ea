package com.solsario.datadirect.jdbc.extensions;

/**
 * Extension of an embedded connection: unlocks it with a key.
 * An interface only; no connection of this project implements it.
 */
public interface ExtEmbeddedConnection
{
    boolean unlock(String key) throws java.sql.SQLException;
}
