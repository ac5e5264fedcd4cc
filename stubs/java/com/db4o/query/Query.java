package com.db4o.query;

import java.util.List;

/**
 * Stand-in for db4o's Query (made by ObjectContainer.query()): constrain(Class) on the query
 * itself picks the class; descend(field) gives the node of a field, whose constrain(value) asks
 * for that value and orderAscending() sorts by it; execute() from any node runs the whole query.
 */
public interface Query {

	Query constrain(Object constraint);

	Query descend(String fieldName);

	Query orderAscending();

	<T> List<T> execute();
}
