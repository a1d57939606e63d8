/*
 * Thin wrapper over a Vector; get and elementAt are the same call, as are remove(int) and
 * removeAt. Indexes out of range throw as Vector does, and remove(Object) drops only the first
 * equal element.
 */
package unnamed;

import java.util.Vector;

/**
 * Growable list of objects.
 */
public class ObjectList {
	private Vector items = new Vector();

	public void add(Object o) {
		items.addElement(o);
	}

	public Object get(int i) {
		return items.elementAt(i);
	}

	public Object elementAt(int i) {
		return items.elementAt(i);
	}

	public int indexOf(Object o) {
		return items.indexOf(o);
	}

	public void remove(int i) {
		items.removeElementAt(i);
	}

	public void removeAt(int i) {
		items.removeElementAt(i);
	}

	public void remove(Object o) {
		items.removeElement(o);
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		items.removeAllElements();
	}
}
