/*
 * Resolves which plugin file to load and where plugin files live:
 * files/plugin_patch/<package>/<versionCode>/<fileName>. It uses the project registered with
 * PluginManager and the last downloaded version code from SpHelper. A downloaded file wins only
 * when its version is newer than the built-in one and the file is non-empty. Otherwise the
 * built-in asset is used, decrypted and copied into its version directory the first time it is
 * needed.
 */
package com.galdetix.host.library.upgrade;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.common.LogUtils;
import com.galdetix.host.library.common.SpHelper;
import com.galdetix.host.library.imp.IDecryptService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 插件文件管理：应用files目录下每个插件一个目录，每个版本一个子目录
 */
public class PatchManager {
    private static final String PATCH_DIR = "plugin_patch";

    /**
     * 找出最新的可用插件：已下载且比内置版本新的补丁，否则内置插件（首次使用时从assets解密拷贝）
     *
     * @param packageName     插件包名
     * @param useInternal     没有可用的下载补丁时，是否使用内置插件
     * @param decryptService  内置插件的解密方式
     * @return 插件文件路径，没有可用插件时为""
     */
    public static String findLastVersionPatch(String packageName, boolean useInternal, IDecryptService decryptService) {
        Project project = PluginManager.getProject(packageName);
        if (project == null || PluginManager.getApp() == null) {
            return "";
        }
        int lastVersionCode = SpHelper.getLastVersionCode(packageName);
        // Example: with download 12 and built-in 10, the version-12 file is used if it exists and
        // is non-empty; otherwise lookup falls through to the built-in copy.
        if (lastVersionCode > project.getInternalPatchVersionCode()) {
            File patch = getPatchPath(packageName, String.valueOf(lastVersionCode), project.getFileName());
            if (patch.exists() && patch.length() > 0) {
                return patch.getAbsolutePath();
            }
        }
        if (!useInternal || !project.hasInternalPatch()) {
            return "";
        }
        File internal = getPatchPath(packageName, String.valueOf(project.getInternalPatchVersionCode()), project.getFileName());
        if (internal.exists() && internal.length() > 0) {
            return internal.getAbsolutePath();
        }
        // A zero-length built-in copy is never reused, because the check above requires a length
        // greater than 0, so the asset is copied again.
        return copyFromAssets(PluginManager.getApp(), project.getFileName(), internal, decryptService) ? internal.getAbsolutePath() : "";
    }

    /**
     * Reads the whole asset into memory, decrypts it unless no service is given, and writes it to
     * the target. An empty or null result writes nothing, and any exception deletes the target
     * file.
     */
    private static boolean copyFromAssets(Application app, String assetName, File target, IDecryptService decryptService) {
        try (InputStream in = app.getAssets().open(assetName)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[10 * 1024];
            int read;
            while ((read = in.read(buf)) != -1) {
                bytes.write(buf, 0, read);
            }
            byte[] data = decryptService == null ? bytes.toByteArray() : decryptService.decrypt(bytes.toByteArray());
            if (data == null || data.length == 0) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(data);
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("拷贝内置插件失败：" + assetName + ", " + e.getMessage());
            target.delete();
            return false;
        }
    }

    /**
     * Returns null when there is no app or no package name.
     */
    public static File getPatchProjectDir(String packageName) {
        Application app = PluginManager.getApp();
        if (app == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return new File(new File(app.getFilesDir(), PATCH_DIR), packageName);
    }

    /**
     * Creates the version directory as a side effect, so callers can write to the returned file
     * directly: ("com.x", "3", "p.apk") gives files/plugin_patch/com.x/3/p.apk.
     */
    public static File getPatchPath(String packageName, String versionCode, String fileName) {
        File versionDir = new File(getPatchProjectDir(packageName), versionCode);
        if (!versionDir.exists()) {
            versionDir.mkdirs();
        }
        return new File(versionDir, fileName);
    }
}
