/*
 * JUnit tests of a bounded Queue that drops its oldest entries, of the blocking enqueue and
 * dequeue between threads, and of PairCollection refusing duplicates while indexing pairs by
 * either side.
 */
package net.sourceforge.welnenia;

import java.util.List;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.*;

/** Queue and PairCollection, which the state machine keeps its history and transitions in. */
public class CollectionsTest {

    @Test
    public void queueCapacityDropsTheOldest() {
        // With room for two, adding a third pushes out a; shrinking the capacity to one then keeps
        // only the newest entry.
        Queue q = new Queue(2);
        q.add("a");
        q.add("b");
        q.add("c");
        assertEquals(List.of("b", "c"), q);
        q.setQueueSize(1);
        assertEquals(List.of("c"), q);
    }

    @Test(timeout = 10000)
    public void enqueueWaitsForRoomAndDequeueForAnEntry() throws Exception {
        Queue q = new Queue(1);
        q.enqueue("a");
        // The queue is already full with a, so this producer must still be blocked after 300 ms;
        // taking a out makes room and lets it finish.
        Thread producer = new Thread(() -> q.enqueue("b"));
        producer.start();
        producer.join(300);
        assertTrue(producer.isAlive());
        assertEquals(List.of("a"), q);
        assertEquals("a", q.dequeue());
        producer.join();
        assertEquals("b", q.dequeue());

        Object[] got = new Object[1];
        // The queue is now empty, so the consumer must wait until c arrives; the one-slot array
        // carries its result out of the lambda.
        Thread consumer = new Thread(() -> got[0] = q.dequeue());
        consumer.start();
        consumer.join(300);
        assertTrue(consumer.isAlive());
        q.enqueue("c");
        consumer.join();
        assertEquals("c", got[0]);
    }

    @Test
    public void pairCollectionRefusesHeldPairsAndIndexesBothSides() throws Exception {
        PairCollection pc = new PairCollection();
        // The pair is an anonymous subclass, so get must return this very instance. Duplicates are
        // judged by the two values: a plain Pair with the same values is refused below even though
        // its class differs.
        Pair ab = new Pair("a", "b") { };
        assertTrue(pc.add(ab));
        assertTrue(pc.add(new Pair("a", "c")));
        assertTrue(pc.add(new Pair("d", "b")));
        assertFalse(pc.add(new Pair("a", "b")));
        try {
            // The static add throws on a pair that is already held, where the instance add only
            // returns false.
            PairCollection.add(pc, new Pair("a", "c"));
            fail();
        } catch (Exception expected) {
        }
        assertEquals(3, pc.getAll().size());
        Set forA = pc.getPairsForA("a");
        assertEquals("[{ a, b }, { a, c }]", forA.toString());
        assertEquals("[{ a, b }, { d, b }]", pc.getPairsForB("b").toString());
        assertTrue(pc.getPairsForA("z").isEmpty());
        // Clearing the returned set leaves the collection's own index intact, so callers get a set
        // of their own.
        forA.clear();
        assertEquals(2, pc.getPairsForA("a").size());
        assertSame(ab, pc.get(new Pair("a", "b")));
        assertNull(pc.get(new Pair("d", "c")));
        assertTrue(pc.contains(new Pair("d", "b")));
        // Pairs are ordered: (c, a) is not the same as (a, c).
        assertFalse(pc.contains(new Pair("c", "a")));
    }
}
