/*
 * LinkedList used as a first-in, first-out queue between threads, with an optional capacity in
 * which 0 means unbounded. enqueue waits until there is room, but the add methods always insert
 * and then reduce drops the oldest items from the head to fit. dequeue blocks while the queue is
 * empty. The methods shown hold the queue's lock and call notifyAll after a change, which wakes
 * both waiting producers and waiting consumers. Interrupts are discarded, so a waiting thread
 * keeps waiting.
 */
package net.sourceforge.welnenia;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class Queue extends LinkedList {
    
    /**
     * 0 means no limit; negative values are stored as 0.
     */
    private int queueSize = 0;
    
    public Queue() {
    }
    
    /**
     * A size of zero or less leaves the queue unbounded.
     */
    public Queue(int queueSize) {
        if (queueSize > 0)
            this.queueSize = queueSize;
    }
    
    public synchronized void setQueueSize(int queueSize) {
        if (queueSize > 0)
            this.queueSize = queueSize;
        else
            this.queueSize = 0;
        // Shrinking trims at once: 5 items and a new size of 3 drop the two oldest.
        reduce();
    }
    
    public synchronized int getQueueSize() {
        return queueSize;
    }
    
    public synchronized void add(int index, Object element) {
        super.add(index, element);
        reduce();
    }
    
    public synchronized boolean add(Object o) {
        boolean retValue;
        
        retValue = super.add(o);
        if (retValue)
            reduce();
        return retValue;
    }
    
    public synchronized boolean addAll(Collection c) {
        boolean retValue;
        
        retValue = super.addAll(c);
        if (retValue)
            reduce();
        return retValue;
    }
    
    public synchronized boolean addAll(int index, Collection c) {
        boolean retValue;
        
        retValue = super.addAll(index, c);
        if (retValue)
            reduce();
        return retValue;
    }
    
    public synchronized void addFirst(Object o) {
        super.addFirst(o);
        reduce();
    }
    
    public synchronized void addLast(Object o) {
        super.addLast(o);
        reduce();
    }
    
    public synchronized boolean contains(Object obj) {
        return super.contains(obj);
    }
    
    public synchronized Object dequeue() {
        Object obj;
        
        // A loop rather than an if, because another consumer may take the item between the wake-up
        // and this check.
        while (size() == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                // discard interrupts
            }
        }
        obj = get(0);
        remove(0);
        // Wakes producers blocked in enqueue now that there is room.
        notifyAll();
        return obj;
    }
    
    public synchronized Queue dequeueAll() {
        // The new queue is unbounded, so addAll keeps every item.
        Queue ret = new Queue();
        
        ret.addAll(this);
        clear();
        notifyAll();
        return ret;
    }
    
    public synchronized void enqueue(Object value) {
        // Waits while full, e.g. size 3 with 3 items, so the following add never has to drop
        // anything.
        while (queueSize != 0 && size() >= queueSize) {
            try {
                wait();
            } catch (InterruptedException e) {
                // discard interrupts
            }
        }
        add(value);
        notifyAll();
    }
    
    public synchronized void enqueueAll(Collection values) {
        // Items go in one at a time and each may wait. wait releases the lock, so items from other
        // threads can land between them.
        for (Iterator i = values.iterator(); i.hasNext();)
            enqueue(i.next());
    }
    
    public synchronized void enqueueAll(Object[] values) {
        for (int i=0; i<values.length; ++i)
            enqueue(values[i]);
    }
    
    /**
     * Callers must hold the lock for notifyAll; every caller shown is synchronized. Items are
     * removed from the head, the oldest end.
     */
    private void reduce() {
        if (queueSize > 0) {
            while (size() > queueSize)
                remove(0);
        }
        notifyAll();
    }
}
