package com.db4o.config;

/**
 * Stand-in for db4o's Configuration: the settings an object container is opened with. The
 * stand-in store (com.db4o.Db4o) has none.
 */
public interface Configuration {
}
