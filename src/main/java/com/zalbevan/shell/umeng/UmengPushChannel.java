/*
 * Describes the Umeng push channel to BasePush: sequence 0 and the same fixed number from both
 * channel getters.
 */
package com.zalbevan.shell.umeng;

import com.zalbevan.common.base.BasePush;

public class UmengPushChannel extends BasePush {

    @Override
    public int getSequence() {
        return 0;
    }

    @Override
    public int getSdkChannel() {
        return 10038;
    }

    @Override
    public int getSdkChannelId() {
        return 10038;
    }
}
