package com.solsario.datadirect.jdbc.extensions;

/**
 * Extension of an embedded connection: unlocks it with a key.
 * No driver connection of this project implements it; jdbcspy's SpyConnection does, and forwards
 * unlock to the connection it wraps when that one implements it.
 */
public interface ExtEmbeddedConnection
{
    boolean unlock(String key) throws java.sql.SQLException;
}
