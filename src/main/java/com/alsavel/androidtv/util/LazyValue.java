package com.alsavel.androidtv.util;

/**
 * Holds a value created on first call to get(); the seed is stored but get() never reads it.
 */
public final class LazyValue {
    public final Object lock;
    public final Object seed;
    public volatile Object value;

    public LazyValue(Object obj) {
        this.lock = new Object();
        this.seed = obj;
    }

    // Double-checked locking: the value is created once, on first access.
    public final Object get() {
        if (this.value == null) {
            synchronized (this.lock) {
                // The second check under the lock stops two racing threads from both creating a
                // value; volatile publishes it.
                if (this.value == null) {
                    this.value = new Object();
                }
            }
        }
        return this.value;
    }
}
