/*
 * Holds one lock-screen switch state as an int, set through the nested Builder and copied into the
 * instance by build; it has no setter afterwards, and an unset state reads as 0.
 */
package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.ILockScreenSetting;

public class LockScreenSetting implements ILockScreenSetting {
    private int lockScreenSwitchState;

    @Override
    public int getLockScreenSwitchState() {
        return lockScreenSwitchState;
    }

    private LockScreenSetting(Builder builder) {
        lockScreenSwitchState = builder.lockScreenSwitchState;
    }

    public static class Builder {
        private int lockScreenSwitchState;

        public LockScreenSetting build() {
            return new LockScreenSetting(this);
        }

        public Builder setLockScreenSwitchState(int lockScreenSwitchState) {
            this.lockScreenSwitchState = lockScreenSwitchState;
            return this;
        }
    }
}
