package com.wistone.framework.view;

/**
 * Test stand-in of the game's view thread: its overriding run() is the outermost frame.
 */
public class ViewThread extends Thread {

    public ViewThread(Runnable body) {
        super(body);
    }

    @Override
    public void run() {
        super.run();
    }
}
