/*
 * Holds one int returned by canGetAppList, set through the nested Builder and copied into the
 * instance by build. No range is checked, so any int, negatives included, passes through, and an
 * unset value reads as 0.
 */
package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;

public class SensitiveSetting implements ISensitiveSetting {
    private int canGetAppList;

    @Override
    public int canGetAppList() {
        return canGetAppList;
    }

    private SensitiveSetting(Builder builder) {
        this.canGetAppList = builder.canGetAppList;
    }

    public static class Builder {
        private int canGetAppList;

        public SensitiveSetting build() {
            return new SensitiveSetting(this);
        }

        public Builder setCanGetAppList(int canGetAppList) {
            this.canGetAppList = canGetAppList;
            return this;
        }


    }
}
