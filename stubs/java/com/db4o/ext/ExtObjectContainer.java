package com.db4o.ext;

import com.db4o.ObjectContainer;

/**
 * Stand-in for db4o's ExtObjectContainer: the extra members of an ObjectContainer (see
 * com.db4o.Db4o).
 */
public interface ExtObjectContainer extends ObjectContainer {

	boolean isClosed();

	/** Writes the committed objects to another file, in the container's own file format. */
	void backup(String path);
}
