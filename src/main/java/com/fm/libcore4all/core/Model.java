package com.fm.libcore4all.core;

/**
 * A mutable holder of one value, for lambdas and shared state.
 */
public class Model<T> {

    private volatile T object;

    public Model(T object) {
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }
}
