/*
 * invoke ignores kind and returns this same instance every time it is called.
 */
package core;

import kotlin.jvm.functions.Function0;

/**
 * Seed of the application's start-up value: invoking it yields the scheduler itself.
 */
public final class Scheduler implements Function0<Object> {
    public final int kind;

    public Scheduler(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return this;
    }
}
