package com.db4o;

import com.db4o.ext.ExtObjectContainer;
import com.db4o.query.Query;

import java.util.List;

/**
 * Stand-in for db4o's ObjectContainer: an object store held in one file (see Db4o).
 */
public interface ObjectContainer {

	/** Adds a new object, or updates one this container already holds (by identity). */
	void store(Object obj);

	/** Removes an object this container holds (by identity). */
	void delete(Object obj);

	/** Writes the stored objects to the file. */
	void commit();

	/** Returns to the last commit. */
	void rollback();

	/** Commits and closes. */
	boolean close();

	/** The stored objects of the example's class whose fields equal every field of the example that is not null, 0 or false. */
	<T> List<T> queryByExample(Object example);

	Query query();

	ExtObjectContainer ext();
}
