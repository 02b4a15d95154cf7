/*
 * Wraps a JPushMessage as a BasePush. It exposes the message's sequence and a fixed channel value.
 */
package com.zalbevan.shell.push.jpush;

import cn.jpush.android.api.JPushMessage;

import com.zalbevan.common.base.BasePush;

/**
 * 极光推送的实体类
 */
public class JPushAdPush extends BasePush {

    private JPushMessage message;

    public JPushAdPush(JPushMessage message) {
        this.message = message;
    }

    @Override
    public int getSequence() {
        // A null message yields sequence 0 instead of throwing.
        if (message != null) {
            return message.getSequence();
        }
        return 0;
    }

    @Override
    public int getSdkChannel() {
        // Both channel getters return the same constant.
        return 10037;
    }

    @Override
    public int getSdkChannelId() {
        return 10037;
    }
}
