/*
 * Sends periodic beats on a private single-thread scheduler and turns too many unanswered beats
 * into a timeout. start and stop are guarded by the running flag, so repeat calls have no effect.
 * A counter rises on every tick and falls on every reply.
 */
package com.youzan.mobile.zanim

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Manage Heartbeat for messenger
 */

class Heartbeat(private val listener: HeartbeatDial) : Runnable {

    private var running = AtomicBoolean(false)
    private var missedCount = AtomicInteger(0)
    private lateinit var future : ScheduledFuture<*>
    private val scheduledExecutorService : ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()


    fun start() {
        if (!running.getAndSet(true))
            // The first beat runs at once, and the next ones follow every DELAY seconds.
            future = scheduledExecutorService.scheduleAtFixedRate(this, 0, DELAY, TimeUnit.SECONDS)
    }

    override fun run() {
        if (hasTimedOut()) {
            stop()
            listener.onHeartbeatTimeout()
        } else {
            listener.sendHeartbeat()
        }
    }

    private fun hasTimedOut(): Boolean {
        // With no replies, ticks read 0 to 4 and send five beats; the sixth tick, at 50 s, reads 5
        // and times out.
        return missedCount.getAndIncrement() >= TIMEOUT
    }

    fun stop() {
        if (running.getAndSet(false)) {
            missedCount.set(0)
            future.cancel(true)
        }
    }

    fun onResponseReceived() {
        if (running.get()) {
            missedCount.decrementAndGet()
        }
    }

    companion object {
        const val DELAY = 10L
        const val TIMEOUT = 5
    }
}
