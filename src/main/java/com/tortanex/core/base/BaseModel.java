package com.tortanex.core.base;

/**
 * Marks the model side of a screen contract (the part that loads data and reports through a
 * {@link com.tortanex.core.callback.RequestCallback}).
 */
public interface BaseModel {
}
