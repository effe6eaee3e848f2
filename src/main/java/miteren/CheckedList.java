/*
 * Wraps a List so that each mutating method first calls ListGuard.checkAccess with this wrapper,
 * while reads, searches and size queries go straight to the delegate. Iterators and list iterators
 * come back wrapped in CheckedIterator and CheckedListIterator, which route their own mutations
 * through ListGuard's iterator check. The validator travels with the list into sub-lists, and when
 * it is non-null, insertions and changing sets look the new element up with contains before
 * delegating.
 */
package miteren;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class CheckedList implements List {
  /**
   * Any value of miteren.debug.checkthread makes each list record its creating thread; otherwise
   * ownerThread is null.
   */
  static final boolean checkThread = System.getProperty("miteren.debug.checkthread") != null;
  /**
   * The public constructor passes a null validator. ownerThread captures the thread running this
   * constructor, and only when checkThread is set.
   */
  private CheckedList(List delegate, Patch validator) {this.delegate = delegate; this.validator = validator; ownerThread = checkThread ? Thread.currentThread() : null;}
  public CheckedList(List delegate) {this(delegate, null);}
  @Override public final Iterator iterator() {return new CheckedIterator(this, delegate.iterator());}
  @Override public final void add(int index, Object element) {ListGuard.checkAccess(this); if (validator != null) contains(element); delegate.add(index, element);}
  @Override public final ListIterator listIterator() {return listIterator(0);}
  @Override public final boolean addAll(Collection collection) {ListGuard.checkAccess(this); if (validator != null) for (Object newObj : collection) contains(newObj); return delegate.addAll(collection);}
  @Override public final int size() {return delegate.size();}
  @Override public final Object[] toArray() {return delegate.toArray();}
  /**
   * The contains lookup is skipped when the new object equals the element already at index, so
   * replacing an element with an equal one never triggers it; equals is called on the current
   * element.
   */
  @Override public final Object set(int index, Object object) {ListGuard.checkAccess(this); if (validator != null && !delegate.get(index).equals(object)) contains(object); return delegate.set(index, object);}
  @Override public final void clear() {ListGuard.checkAccess(this); delegate.clear();}
  @Override public final Object remove(int index) {ListGuard.checkAccess(this); return delegate.remove(index);}
  @Override public final boolean remove(Object o) {ListGuard.checkAccess(this); return delegate.remove(o);}
  @Override public final boolean contains(Object o) {return delegate.contains(o);}
  @Override public final boolean containsAll(Collection collection) {return delegate.containsAll(collection);}
  @Override public final Object[] toArray(Object[] a) {return delegate.toArray(a);}
  @Override public final boolean removeAll(Collection c) {ListGuard.checkAccess(this); return delegate.removeAll(c);}
  @Override public final int indexOf(Object o) {return delegate.indexOf(o);}
  @Override public final int lastIndexOf(Object o) {return delegate.lastIndexOf(o);}
  @Override public final boolean addAll(int index, Collection collection) {ListGuard.checkAccess(this); if (validator != null) for (Object newObj : collection) contains(newObj); return delegate.addAll(index, collection);}
  @Override public final boolean retainAll(Collection c) {ListGuard.checkAccess(this); return delegate.retainAll(c);}
  @Override public final Object get(int index) {return delegate.get(index);}
  @Override public final boolean add(Object object) {ListGuard.checkAccess(this); if (validator != null) contains(object); return delegate.add(object);}
  @Override public final boolean isEmpty() {return delegate.isEmpty();}
  /**
   * When the delegate is itself a CheckedList, its subList already returns a checked view, so that
   * view is returned as is rather than wrapped twice. Otherwise the view is wrapped with the same
   * validator, and with checkThread set the new wrapper records the calling thread as its owner.
   */
  @Override public final List subList(int fromIndex, int toIndex) {List view = delegate.subList(fromIndex, toIndex); if (delegate instanceof CheckedList) return view; return new CheckedList(view, validator);}
  /**
   * listIterator() delegates here with index 0, so both forms return the same wrapper type.
   */
  @Override public final ListIterator listIterator(int index) {return new CheckedListIterator(this, delegate.listIterator(index));}
  public volatile boolean dirty;
  public final Thread ownerThread;
  public final List delegate;
  public final Patch validator;
}
