/*
 * Runs a dedicated game worker thread that either runs queued Runnables or, while active, steps
 * the game and then the native render transition. Other threads control it through flags guarded
 * by this object's monitor: activation and quit are requested by queued events, while deactive()
 * clears the request and blocks until the worker acknowledges. While the worker is inactive,
 * step() lets the caller drive the game itself, and queueGameThreadEvent sends work to the surface
 * view's queue instead. The constructor publishes the instance used by the static methods, and
 * init() must supply the view before any work can be routed there.
 */
package com.syvitia.bzbee.static_app;

import android.util.Log;

import java.util.ArrayList;

public class GameThreadClient extends Thread {
    /**
     * Set by the constructor, so the static methods see the most recently built instance, or null
     * before any exists.
     */
    static GameThreadClient msInstance;
    GLSurfaceViewEx mMainWorker;
    boolean mActive = false;
    boolean mRequestActive = false;
    boolean mRequestQuit = false;
    ArrayList<Runnable> mEventQueue = new ArrayList<Runnable>();

    public GameThreadClient() {
        msInstance = this;
        setName("GameWorkerThread");
    }

    boolean isCallFromGameWorkerThread() {
        return currentThread() == this;
    }

    public static GameThreadClient getInstance() {
        return msInstance;
    }

    public void init(GLSurfaceViewEx worker) {
        mMainWorker = worker;
    }

    /**
     * The request goes through the event queue, so it takes effect after earlier events; a call
     * made on the worker thread itself does nothing.
     */
    public static void active() {
        Log.d("MTRender","active game thread");
        final GameThreadClient gameThread = getInstance();
        if (!gameThread.isCallFromGameWorkerThread()) {
            gameThread.queueGameWorkerEvent(new Runnable() {
                public void run() {
                    gameThread.mRequestActive = true;
                }
            });
        }
    }

    public static void deactive() {
        Log.d("MTRender","deacitve game thread");
        GameThreadClient gameThread = getInstance();
        // On the worker thread, waiting would deadlock, so both flags are cleared directly.
        if (gameThread.isCallFromGameWorkerThread()) {
            gameThread.mRequestActive = false;
            gameThread.mActive = false;
        } else {
            synchronized(gameThread) {
                gameThread.mRequestActive = false;
                // Wait until the worker thread has left the active state
                while (gameThread.mActive) {
                    try {
                        gameThread.wait();
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and waiting continues, so deactive()
                        // still returns only once the worker is inactive.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    /**
     * Queued rather than set directly, so events queued before quit() still run.
     */
    public void quit() {
        final GameThreadClient gameThread = this;
        this.queueGameWorkerEvent(new Runnable() {
            public void run() {
                gameThread.mRequestQuit = true;
            }
        });
    }

    @Override
    public void run() {
        while (true) {
            while (true) {
                Runnable runnable = null;
                synchronized(this) {
                    // Quit is checked before each event, so events queued after quit() never run.
                    // The worker leaves the active state, waking deactive() callers.
                    if (this.mRequestQuit) {
                        this.mActive = false;
                        this.notifyAll();
                        return;
                    }

                    // Queued events come first, and the active state is updated only when the
                    // queue is empty.
                    if (!this.mEventQueue.isEmpty()) {
                        runnable = this.mEventQueue.remove(0);
                    } else if (this.mActive != this.mRequestActive) {
                        this.mActive = this.mRequestActive;
                        // Only the change to inactive wakes the threads waiting in deactive().
                        if (!this.mActive) {
                            this.notifyAll();
                        }
                    }
                }

                // Work runs outside the lock, so other threads can queue events meanwhile.
                if (runnable != null) {
                    runnable.run();
                } else if (this.mActive) {
                    GameEntry.step();
                    RenderThreadClient.handleTransition();
                } else {
                    try {
                        // Sleep is not woken by notifyAll, so an event queued while the worker is
                        // idle can wait up to 30 ms.
                        Thread.sleep(30L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

    public void queueGameWorkerEvent(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("r must not be null");
        } else {
            synchronized(this) {
                this.mEventQueue.add(runnable);
                this.notifyAll();
            }
        }
    }

    public void step() {
        // Steps the game on the caller's thread, only while the worker thread is not stepping it.
        // The lock keeps the worker from turning active during this step.
        synchronized(this) {
            if (!this.mActive) {
                GameEntry.step();
                RenderThreadClient.handleTransition();
            }
        }
    }

    /**
     * Sends the work to whichever thread is currently stepping the game; if the worker is inactive
     * and init() was never called, the runnable is dropped.
     */
    public void queueGameThreadEvent(Runnable runnable) {
        if (runnable == null) {
            throw new IllegalArgumentException("r must not be null");
        } else {
            synchronized(this) {
                if (this.mActive) {
                    this.queueGameWorkerEvent(runnable);
                } else if (this.mMainWorker != null) {
                    this.mMainWorker.queueEvent(runnable);
                }

            }
        }
    }
}
