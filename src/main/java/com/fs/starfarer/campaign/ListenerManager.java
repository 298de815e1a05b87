/*
 * Keeps listener objects in two repositories, one saved with this object and one marked transient,
 * and answers add, remove and lookup calls across both. Lookups by class combine the two, listing
 * persistent entries before transient ones.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.listeners.ListenerManagerAPI;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListenerManager implements ListenerManagerAPI, DoNotObfuscate {

	private ObjectRepository listeners = new ObjectRepository();
	private transient ObjectRepository transientListeners = new ObjectRepository();
	
	
	/**
	 * Transient fields come back null after loading, and the persistent repository may be absent
	 * from saved data, so both are recreated here before use.
	 */
	protected Object readResolve() {
		if (transientListeners == null) {
			transientListeners = new ObjectRepository();
		}
		if (listeners == null) {
			listeners = new ObjectRepository();
		}
		return this;
	}

	public ListenerManager() {
	}

	public void addListener(Object listener) {
		addListener(listener, false);
	}
	
	public void addListener(Object listener, boolean isTransient) {
		if (isTransient) {
			transientListeners.add(listener);
		} else {
			listeners.add(listener);
		}
	}

	public boolean hasListener(Object listener) {
		return listeners.contains(listener) || transientListeners.contains(listener);
	}
	
	/**
	 * Removes from both repositories, so callers need not know which one the listener was added
	 * to.
	 */
	public void removeListener(Object listener) {
		listeners.remove(listener);
		transientListeners.remove(listener);
	}
	
	public void removeListenerOfClass(Class<?> c) {
		Collection l = listeners.getList(c);
		for (Object o : l) {
			listeners.remove(o);
		}
		l = transientListeners.getList(c);
		for (Object o : l) {
			transientListeners.remove(o);
		}
		
	}
	

	public boolean hasListenerOfClass(Class<?> c) {
		return !listeners.getList(c).isEmpty() || !transientListeners.getList(c).isEmpty();
	}
	
	public <T> List<T> getListeners(Class<T> c) {
		List<T> result = new ArrayList<T>(listeners.getList(c));
		result.addAll(transientListeners.getList(c));
		return result;
	}
}
