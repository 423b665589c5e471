package app.util;

import i3.n;

import java.util.ArrayDeque;
import java.util.Queue;

import x2.l_2;

/**
 * Holds either a byte array or a queue in one field, depending on which constructor ran.
 */
public abstract class BoundedQueue {
   public final Object queue;

   // This variant holds raw bytes in place of a queue.
   public BoundedQueue(byte[] data) {
      this.queue = data;
   }

   public BoundedQueue() {
      // Reading n.a makes sure n is initialized before the queue is created.
      char[] chars = n.a;
      this.queue = new ArrayDeque(20);
   }

   // Adds the item only while fewer than 20 are queued.
   public final void enqueue(l_2 item) {
      Object pending = this.queue;
      // Items past the cap of 20 are dropped silently, without error.
      if (((Queue)pending).size() < 20) {
         ((Queue)pending).offer(item);
      }
   }
}
