/*
 * Immutable description of one plugin: app key, channel, package name, file name, bundled patch
 * version and host version. It is built only through Creator; getAppCreator fills the host version
 * from the running app, while getSdkCreator takes the values set on the builder.
 */
package com.galdetix.host.library;

import com.galdetix.host.library.common.PackageUtil;

public class Project {
    private String fileName;
    private String appKey;
    private String channel;
    private String packageName;
    private int internalPatchVersionCode;
    private String internalPatchVersionName;
    private int hostVersionCode;
    private String hostVersionName;
    private boolean hasInternalPatch;

    /**
     * The host version comes from PackageUtil at create time; hostVersionCode and hostVersionName
     * set on this builder are ignored.
     */
    public static Creator getAppCreator() {
        return new Creator(false);
    }

    /**
     * The host version is taken from the builder, so callers should set both, else they stay 0 and
     * null.
     */
    public static Project.Creator getSdkCreator() {
        return new Creator(true);
    }

    public String getFileName() {
        return fileName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getInternalPatchVersionCode() {
        return internalPatchVersionCode;
    }

    public String getInternalPatchVersionName() {
        return internalPatchVersionName;
    }

    public int getHostVersionCode() {
        return hostVersionCode;
    }

    public String getHostVersionName() {
        return hostVersionName;
    }

    public boolean hasInternalPatch() {
        return hasInternalPatch;
    }

    /**
     * Leaves out the host version fields and hasInternalPatch.
     */
    @Override
    public String toString() {
        return "Project{" +
                "fileName='" + fileName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", channel='" + channel + '\'' +
                ", packageName='" + packageName + '\'' +
                ", internalPatchVersionCode=" + internalPatchVersionCode +
                ", internalPatchVersionName='" + internalPatchVersionName + '\'' +
                '}';
    }

    /**
     * Fields are set by chained calls and copied only in create, so one Creator can build several
     * Projects.
     */
    public static class Creator {
        String fileName;
        String appKey;
        String channel;
        String packageName;
        int internalPatchVersionCode;
        String internalPatchVersionName;
        int hostVersionCode;
        String hostVersionName;
        boolean isSDK = false;
        /**
         * Defaults to true, so fileName and the internal patch version fields are used unless this
         * is turned off.
         */
        private boolean hasInternalPatch = true;

        Creator(boolean isSDK) {
            this.isSDK = isSDK;
        }

        public Creator fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Creator appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Creator channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Creator packageName(String pkg) {
            this.packageName = pkg;
            return this;
        }

        public Creator internalPatchVersionCode(int internalPatchVersionCode) {
            this.internalPatchVersionCode = internalPatchVersionCode;
            return this;
        }

        public Creator internalPatchVersionName(String internalPatchVersionName) {
            this.internalPatchVersionName = internalPatchVersionName;
            return this;
        }

        public Creator hostVersionCode(int code) {
            this.hostVersionCode = code;
            return this;
        }

        public Creator hostVersionName(String name) {
            this.hostVersionName = name;
            return this;
        }

        public Creator hasInternalPatch(boolean hasInternalPatch) {
            this.hasInternalPatch = hasInternalPatch;
            return this;
        }

        /**
         * Without an internal patch, the file name falls back to the package name and the patch
         * version to 0 and "0": packageName("com.example.ad") with hasInternalPatch(false) gives
         * fileName "com.example.ad", code 0 and name "0", whatever fileName or patch values were
         * set.
         */
        public Project create() {
            Project project = new Project();
            project.appKey = appKey;
            project.channel = channel;
            project.packageName = packageName;
            if (isSDK) {
                project.hostVersionCode = hostVersionCode;
                project.hostVersionName = hostVersionName;
            } else {
                project.hostVersionCode = PackageUtil.getAppVersionCode();
                project.hostVersionName = PackageUtil.getAppVersionName();
            }
            project.hasInternalPatch = hasInternalPatch;
            if (hasInternalPatch) {
                project.fileName = fileName;
                project.internalPatchVersionCode = internalPatchVersionCode;
                project.internalPatchVersionName = internalPatchVersionName;
            } else {
                project.fileName = packageName;
                project.internalPatchVersionCode = 0;
                project.internalPatchVersionName = "0";
            }

            return project;
        }
    }
}
