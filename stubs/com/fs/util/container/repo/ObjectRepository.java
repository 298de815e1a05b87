// Stand-in for the engine library's object repository (com.fs.util.container.repo), which no registry serves.
package com.fs.util.container.repo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects kept in the order added, with a list for each class asked for: getList(C) holds every
 * object that is an instance of C, and stays in step with later adds and removes.
 */
public class ObjectRepository implements Serializable {
	private List<Object> all = new ArrayList<Object>();
	private transient Map<Class, List<Object>> byClass;

	public void add(Object o) {
		all.add(o);
		for (Map.Entry<Class, List<Object>> e : lists().entrySet()) {
			if (e.getKey().isInstance(o)) {
				e.getValue().add(o);
			}
		}
	}

	public void remove(Object o) {
		all.remove(o);
		for (List<Object> list : lists().values()) {
			list.remove(o);
		}
	}

	public boolean contains(Object o) {
		return all.contains(o);
	}

	public List getList(Class c) {
		List<Object> list = lists().get(c);
		if (list == null) {
			list = new ArrayList<Object>();
			for (Object o : all) {
				if (c.isInstance(o)) {
					list.add(o);
				}
			}
			byClass.put(c, list);
		}
		return list;
	}

	private Map<Class, List<Object>> lists() {
		if (byClass == null) {
			byClass = new HashMap<Class, List<Object>>();
		}
		return byClass;
	}
}
