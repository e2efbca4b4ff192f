/*
 * acquire hands out an id and release returns it; save, load and reset manage the kept set.
 */
package com.elvoro.module.manager.api;

/**
 * Hands out notification ids (IdPool) and keeps the ones in use across restarts.
 */
public interface IdAllocator {
    void release(int id);

    void save(boolean reset);

    int acquire();

    void reset();

    boolean load();
}
