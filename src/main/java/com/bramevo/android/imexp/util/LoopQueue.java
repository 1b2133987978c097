/*
 * Fixed-capacity ring buffer: enqueue writes at tail and dequeue reads at head, each index
 * advancing modulo the capacity. Every method locks the items array, so the atomic fields only
 * change under that lock.
 */
package com.bramevo.android.imexp.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 循环队列
 */
public class LoopQueue<T> {
    // 指向队列头部
    private AtomicInteger head = new AtomicInteger(0);
    // 指向队列尾部
    private AtomicInteger tail = new AtomicInteger(0);
    private AtomicInteger capacity;
    private Object[] items;

    public LoopQueue(int cap) {
        capacity = new AtomicInteger(cap);
        items = new Object[cap];
    }

    /**
     * 判断队列是否为空
     *
     * @return 队列为空时为true
     */
    public boolean isEmpty() {
        synchronized (items) {
            return head.get() == tail.get();
        }
    }

    /**
     * 获取队列的大小
     *
     * @return 队列中的元素个数
     */
    public int size() {
        // Adding capacity before the modulo keeps the result non-negative after wraparound:
        // capacity 4, head 3, tail 1 gives (1 - 3 + 4) % 4 = 2.
        synchronized (items) {
            // head == tail -> (tail - head + capacity) % capacity = 0
            return (tail.get() - head.get() + capacity.get()) % capacity.get();
        }
    }

    /**
     * 插入队列尾部
     *
     * @param element 插入的元素
     */
    public void enqueue(T element) {
        // 加锁
        synchronized (items) {
            items[tail.get()] = element;
            tail.set((tail.get() + 1) % capacity.get());
        }
    }

    /**
     * 从队列头部取出元素
     *
     * @return 头部元素，队列为空时为null
     */
    public T dequeue() {
        // 加锁
        synchronized (items) {
            // isEmpty takes the same lock again, which Java allows because monitors are reentrant.
            if (isEmpty()) {
                return null;
            }
            T tmp = (T) items[head.get()] ;
            // Clearing the slot stops the queue from keeping the dequeued object reachable.
            items[head.get()] = null;
            head.set((head.get() + 1) % capacity.get());
            return tmp;
        }
    }
}
