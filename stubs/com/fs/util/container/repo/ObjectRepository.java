// Stand-in for the engine library's object repository (com.fs.util.container.repo), which no registry serves.
package com.fs.util.container.repo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Objects kept in the order added. getList(C) gives, as a new list that the caller may change,
 * every object that is an instance of C.
 */
public class ObjectRepository implements Serializable {
	private List<Object> all = new ArrayList<Object>();

	public void add(Object o) {
		all.add(o);
	}

	public void remove(Object o) {
		all.remove(o);
	}

	public boolean contains(Object o) {
		return all.contains(o);
	}

	public <T> List<T> getList(Class c) {
		List<T> list = new ArrayList<T>();
		for (Object o : all) {
			if (c.isInstance(o)) {
				list.add((T) o);
			}
		}
		return list;
	}
}
