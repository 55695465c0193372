package com.telbevan.telbevan.common;

/**
 * 线程基类: 子类在 runToDo 中完成工作, stopThread 通过中断结束线程
 *
 */
public abstract class BaseThread extends Thread {

    @Override
    public void run() {
        // Only InterruptedException is caught; any other exception from runToDo still ends the
        // thread uncaught.
        try {
            runToDo();
        } catch (InterruptedException e) {
            // An interrupt is the normal way a stopped thread ends, so it is not reported.
        }
    }

    /**
     * The thread's work. Sleeping or waiting here ends the thread when stopThread interrupts it.
     */
    public abstract void runToDo() throws InterruptedException;

    /**
     * Interrupts the thread. Subclasses that block on sockets close them as well and call this.
     */
    public void stopThread() {
        interrupt();
    }
}
