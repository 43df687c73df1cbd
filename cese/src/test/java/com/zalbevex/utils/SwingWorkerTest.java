/*
 * Checks this package's SwingWorker. construct runs off the event thread at the priority set
 * before start, and finished then runs on the event thread. interrupt ends a construct that loops
 * on the interrupt flag, and finished still runs afterwards. Latches with timeouts let the test
 * wait across threads.
 */
package com.zalbevex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SwingWorkerTest
{
  @Test
  public void constructRunsInTheBackgroundThenFinishedOnTheEventThread() throws Exception
  {
    // Both the worker thread and the event thread add to the list, so it must be a thread-safe
    // list.
    final List<String> order = new CopyOnWriteArrayList<String>();
    final CountDownLatch done = new CountDownLatch(1);
    SwingWorker worker = new SwingWorker() {
      public Object construct()
      {
        order.add("construct " + EventQueue.isDispatchThread() + " " + Thread.currentThread().getPriority());
        return null;
      }
      public void finished()
      {
        order.add("finished " + EventQueue.isDispatchThread());
        done.countDown();
      }
    };
    // The priority is set before start; construct must then report 3.
    worker.setPriority(3);
    worker.start();
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertEquals("[construct false 3, finished true]", order.toString());
  }

  @Test
  public void interruptEndsConstructAndFinishedStillRuns() throws Exception
  {
    final CountDownLatch started = new CountDownLatch(1);
    final CountDownLatch done = new CountDownLatch(1);
    // One-element array, so the anonymous class can write a result the test reads.
    final boolean[] interrupted = new boolean[1];
    SwingWorker worker = new SwingWorker() {
      public Object construct()
      {
        started.countDown();
        while (!Thread.currentThread().isInterrupted()) {
          Thread.yield();
        }
        interrupted[0] = true;
        return "Interrupted";
      }
      public void finished()
      {
        done.countDown();
      }
    };
    worker.start();
    assertTrue(started.await(10, TimeUnit.SECONDS));
    // This 100 ms wait must time out: construct is still spinning, so finished has not run.
    assertFalse(done.await(100, TimeUnit.MILLISECONDS));
    worker.interrupt();
    assertTrue(done.await(10, TimeUnit.SECONDS));
    assertTrue(interrupted[0]);
  }
}
