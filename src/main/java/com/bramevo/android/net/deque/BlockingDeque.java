/*
 * Combines Deque with BlockingQueue into one type, declaring no methods of its own.
 */
package com.bramevo.android.net.deque;

import java.util.concurrent.BlockingQueue;

public interface BlockingDeque<E> extends Deque<E>, BlockingQueue<E> {

}
