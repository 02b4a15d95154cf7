package com.zalbevan.shell.constant;

public interface CloudLoadConstants {

    /**
     * Interface fields are implicitly static final constants, so callers compile the values in.
     */
    int TYPE_FIRST = 1;

	int TYPE_SECOND = 2;

    int DEFAULT_SCALE = 48;

}
