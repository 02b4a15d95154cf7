/*
 * Integer codes shared for plugin events: a code for init success, one for load success, and a
 * type value for init events.
 */
package com.zalbevan.shell.constant;

public interface CloudLoadConstants {

    /**
     * 插件初始化成功事件的code
     */
    int CODE_INIT_SUCCESS = 1;

    /**
     * 插件加载成功事件的code
     */
    int CODE_LOAD_SUCCESS = 2;

    /**
     * 插件初始化事件的type
     */
    int TYPE_INIT = 48;

}
