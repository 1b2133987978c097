package com.bramevo.android.net.deque;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * A blocking deque used as a queue in last-in first-out order: new elements go to the head, and
 * take/poll also read from the head, so the newest queued task runs first.
 */
public class LIFOLinkedBlockingDeque<E> extends LinkedBlockingDeque<E> implements BlockingDeque<E> {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean offer(E e) {
        return super.offerFirst(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        return super.offerFirst(e, timeout, unit);
    }

    @Override
    public boolean add(E e) {
        super.addFirst(e);
        return true;
    }

    @Override
    public void put(E e) throws InterruptedException {
        super.putFirst(e);
    }
}
