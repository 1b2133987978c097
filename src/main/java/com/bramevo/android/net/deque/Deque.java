/*
 * Names a Queue subtype for the package and declares no extra methods.
 */
package com.bramevo.android.net.deque;

import java.util.Queue;

public interface Deque<E> extends Queue<E> {

}
