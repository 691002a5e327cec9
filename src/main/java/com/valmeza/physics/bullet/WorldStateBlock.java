package com.valmeza.physics.bullet;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Processes the states of a world and hands on the newest one.
 */
public abstract class WorldStateBlock {
    /**
     * Holds only the newest state, so a later set replaces an unread one and readers on other
     * threads see it without locking.
     */
    private final AtomicReference<WorldState> readyState = new AtomicReference<>();
    private volatile boolean enabled = true;
    /** Seconds to wait before trying again. */
    private volatile float tolerancePeriod = 1f;

    /**
     * Processes the states on the caller's thread until the block is disabled.
     */
    public abstract void startProcessing();

    /**
     * Hands the newest state to the consumer on the caller's thread; before the first state it does nothing.
     */
    public void readyState(Consumer<WorldState> consumer) {
        WorldState state = readyState.get();
        if (state != null) {
            consumer.accept(state);
        }
    }

    protected void setReadyState(WorldState state) {
        readyState.set(state);
    }

    public float getTolerancePeriod() {
        return tolerancePeriod;
    }

    public void setTolerancePeriod(float tolerancePeriod) {
        this.tolerancePeriod = tolerancePeriod;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Wakes waitTolerancePeriod at once, so disabling does not wait out the period.
        notifyAll();
    }

    /**
     * Waits the tolerance period, or until the block is disabled.
     */
    protected synchronized void waitTolerancePeriod() throws InterruptedException {
        // This check holds the same lock as setEnabled, so a disable cannot slip in between the
        // check and the wait and be missed.
        if (enabled) {
            // Seconds become milliseconds: 0.2 s waits 200 ms. A period under 1 ms casts to 0, and
            // wait(0) waits until notified.
            wait((long) (tolerancePeriod * 1000));
        }
    }
}
