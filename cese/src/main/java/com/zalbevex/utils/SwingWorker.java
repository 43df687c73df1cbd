package com.zalbevex.utils;

import java.awt.EventQueue;

/**
 * Runs construct() on a background thread of its own, then finished() on the event dispatch
 * thread, also after an interrupt or an exception.
 */
public abstract class SwingWorker
{
  private Thread thread;

  public SwingWorker()
  {
    thread = new Thread(new Runnable() {
      public void run()
      {
        try {
          construct();
        }
        finally {
          EventQueue.invokeLater(new Runnable() {
            public void run()
            {
              finished();
            }
          });
        }
      }
    });
  }

  /**
   * The work done on the background thread.
   */
  public abstract Object construct();

  /**
   * Called on the event dispatch thread when construct() has ended.
   */
  public void finished()
  {
  }

  public void start()
  {
    thread.start();
  }

  public void interrupt()
  {
    thread.interrupt();
  }

  public void setPriority(int priority)
  {
    thread.setPriority(priority);
  }
}
