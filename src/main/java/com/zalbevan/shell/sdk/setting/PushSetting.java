/*
 * Holds the home activity class name as a string, set through the nested Builder and copied on
 * build. The name is not checked against any real class here, and it stays null if never set.
 */
package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.IPushSetting;

public class PushSetting implements IPushSetting {
    private String homeActivityClass;

    @Override
    public String getHomeActivityClass() {
        return homeActivityClass;
    }

    private PushSetting(Builder builder) {
        this.homeActivityClass = builder.homeActivityClass;
    }

    public static class Builder {
        private String homeActivityClass;

        public PushSetting build() {
            return new PushSetting(this);
        }

        public Builder setHomeActivityClass(String homeClass) {
            this.homeActivityClass = homeClass;
            return this;
        }
    }
}
