/*
 * Installs and refreshes per-module template files into a disk cache from two sources. The first
 * source is zip and config.json pairs bundled under asset folders. The second is a remote config
 * endpoint whose entries point to downloadable zips. The setup and checkUpdate entry points store
 * one callback in a shared field and hand the work to DynamicApiHelper.execute; setup runs the
 * asset pass first and, when the options ask for auto update, the remote pass afterwards. For each
 * module a cached DynamicTemplateConfig decides whether the zip must be extracted again, then each
 * listed template whose md5 differs from its cached entity is written through DynamicCacheManager
 * with a path into the extraction folder. Outcomes are reported through the callback helpers at
 * the end, split into setup and update, whole-run and per-module.
 */
package com.galdetix.business.dynamic.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdetix.business.dynamic.cache.DynamicCacheManager;
import com.galdetix.business.dynamic.entity.DynamicOptions;
import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.DynamicExecutor;
import com.galdetix.business.dynamic.imp.IDynamicSetupCallBack;
import com.galdetix.business.dynamic.net.DynamicApiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicTemplateProcessor implements DynamicExecutor {

    private static final String TAG = "DynamicTemplateProcessor";
    private Context mContext;
    private DynamicOptions dynamicOptions;
    /**
     * Shared by all runs: each setup or checkUpdate call replaces it, and asynchronous work reads
     * it only when reporting, so a later call also receives the reports of an earlier run that is
     * still in progress. When it is null the report helpers below only log or do nothing.
     */
    private IDynamicSetupCallBack setupCallBack;

    /**
     * 资源目录下的配置文件名
     */
    private static final String CONFIG_NAME = "config.json";

    /**
     * Used both as the zip name inside each asset folder and as the suffix of the config cache
     * key, so changing it changes the key under which already cached configs are found.
     */
    private static final String ZIP_NAME = "template.zip";

    /**
     * Keys of each module config object; the remote entries and the bundled config.json are read
     * with the same module, versionCode, zipMd5 and list keys.
     */
    private static final String KEY_CONFIGS = "config";
    private static final String KEY_MODULE = "module";
    private static final String KEY_VERSIONCODE = "versionCode";
    private static final String KEY_ZIP_URL = "zipUrl";
    private static final String KEY_ZIP_MD5 = "zipMd5";
    private static final String KEY_LIST = "list";

    /**
     * data wraps the remote payload; name and md5 are read from every entry of a module's list
     * array to identify one template file and its expected digest.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_JSON_NAME = "name";
    private static final String KEY_JSON_MD5 = "md5";

    /**
     * 动态模板磁盘缓存目录名
     */
    public static final String DISK_CACHE_DIR = "mobile2345_template_data";

    /**
     * Only stores the arguments; both may be null, and the run methods check them before any work
     * and report a failure instead.
     */
    public DynamicTemplateProcessor(Context context, DynamicOptions options) {
        this.mContext = context;
        this.dynamicOptions = options;
    }

    @Override
    public void setup() {
        // Without a callback the work still runs, but its outcome is visible only in the log.
        applyExecute(null);
    }

    @Override
    public void setup(IDynamicSetupCallBack setupCallBack) {
        applyExecute(setupCallBack);
    }

    @Override
    public void checkUpdate() {
        applyUpdate(null);
    }

    @Override
    public void checkUpdate(IDynamicSetupCallBack updateCallBack) {
        applyUpdate(updateCallBack);
    }

    @Override
    public void checkUpdate(String module, IDynamicSetupCallBack updateCallBack) {
        // The module only controls the not-found report; every module entry in the response is
        // still processed.
        applyUpdate(module, updateCallBack);
    }

    /**
     * 主动走安装流程
     */
    private void applyExecute(IDynamicSetupCallBack setupCallBack) {
        // Assigned before the task is queued so the task reports to this callback.
        this.setupCallBack = setupCallBack;
        // The asset pass runs first, so the remote pass compares against configs that the asset
        // pass may just have cached.
        DynamicApiHelper.execute(() -> {
            applyUpdateFromAssets(mContext);
            if (dynamicOptions != null && dynamicOptions.isAutoUpdate()) {
                applyUpdateFromRemoteConfigs("", mContext);
            }
        });
    }

    /**
     * 主动走更新流程
     */
    private void applyUpdate(IDynamicSetupCallBack updateCallBack) {
        // An empty module means no particular module is expected, which skips the not-found report
        // in applyUpdateFromRemoteConfigs.
        applyUpdate("", updateCallBack);
    }

    private void applyUpdate(String module, IDynamicSetupCallBack updateCallBack) {
        this.setupCallBack = updateCallBack;
        DynamicApiHelper.execute(() -> {
            applyUpdateFromRemoteConfigs(module, mContext);
        });
    }

    /**
     * 从本地资源目录更新模版到磁盘缓存
     */
    private void applyUpdateFromAssets(Context context) {
        DynamicLogUtils.d(TAG, "copyAssetsToLocal ");
        try {
            // A missing prerequisite ends the whole asset pass with a single setupFailed report
            // and no per-module reports.
            if (context == null || dynamicOptions == null
                    || dynamicOptions.getAssetPaths() == null || dynamicOptions.getAssetPaths().length == 0) {
                setupFailed("context、options or assetLocalPath has empty item");
                return;
            }

            AssetManager assetManager = context.getAssets();

            String[] assets = dynamicOptions.getAssetPaths();

            // Each entry names a folder under assets; a failure inside one folder is reported for
            // that module by checkAndCopyToLocal and does not stop the loop.
            for (String assetFile : assets) {
                DynamicLogUtils.d(TAG, "begin copy assetFile: " + assetFile);
                checkAndCopyToLocal(assetManager, assetFile, context);
                DynamicLogUtils.d(TAG, "end copy assetFile: " + assetFile);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            DynamicLogUtils.d(TAG, "copyAssetsToLocal failed");
            setupFailed("【applyUpdateFromAssets】:" + e.getMessage());
        }
    }

    /**
     * 资源压缩包路径：assets/asgara/template.zip
     * 资源配置文件路径：assets/asgara/config.json
     * 本地解压目录地址：filesDir/mobile2345_template_data/asgara/
     */
    private boolean checkAndCopyToLocal(AssetManager assetsManager, String assetFile, Context context) {
        // The zip stream stays open until finally because it is read only when extraction is
        // needed. Returns true when the module is current or was refreshed, and false on any
        // failure.
        InputStream inputStream = null;
        //本地解压目录地址
        String tempTemplatePath = getTemplateDir(context) + File.separator + assetFile + File.separator;
        // Starts as the folder name so failures before config.json is parsed are reported under a
        // name. It then becomes the config's module value, which is empty when the key is missing;
        // getCacheConfigKeyName then throws and the catch reports it.
        String module = assetFile;
        try {
            //assets/asgara/template.zip
            String templateZipPath = assetFile + File.separator + ZIP_NAME;
            // Opening the zip first means a folder without template.zip fails through the catch
            // before config.json is read.
            inputStream = assetsManager.open(templateZipPath);

            //assets/asgara/config.json
            String configPath = assetFile + File.separator + CONFIG_NAME;
            String configContent = DynamicFileUtils.inputStreamToString(assetsManager.open(configPath));
            if (TextUtils.isEmpty(configContent)) {
                setupModuleFailed(assetFile, "Asset目录【" + assetFile + "】下config文件缺失");
                return false;
            }

            JSONObject configObj = new JSONObject(configContent);
            module = configObj.optString(KEY_MODULE);
            JSONArray templateArr = configObj.optJSONArray(KEY_LIST);
            String zipMd5 = configObj.optString(KEY_ZIP_MD5);
            long versionCode = configObj.optLong(KEY_VERSIONCODE);
            String cacheKey = getCacheConfigKeyName(module);
            DynamicTemplateConfig cachedConfig = DynamicCacheManager.getInstance().getConfig(cacheKey, module);

            DynamicLogUtils.d(TAG, "【" + module + "】" + "versionCode: " + versionCode);

            // Re-extracts only when nothing is cached, or when the digest differs and the bundled
            // versionCode is higher. For example, cached version 5 with a different digest against
            // bundled version 5, or against bundled version 4, keeps the cached files and reports
            // success.
            if (cachedConfig == null || (!TextUtils.equals(cachedConfig.zipMd5, zipMd5) && cachedConfig.versionCode < versionCode)) {
                //如果缓存配置为空或者版本有更新，则重新解压assets目录下的压缩包，重建缓存
                DynamicLogUtils.d(TAG, "Asset ZipFile 开始解压更新 , module: " + module);
                if (cachedConfig == null) {
                    cachedConfig = new DynamicTemplateConfig();
                }
                // These fields change in memory now but are persisted only by cacheConfig after
                // the list was walked. A failed extraction or a missing list therefore leaves the
                // stored config as it was, and the next run tries again.
                cachedConfig.zipMd5 = zipMd5;
                cachedConfig.module = module;
                cachedConfig.versionCode = versionCode;
                // Extracts into filesDir, the cache folder, then the asset folder name; finally
                // deletes this same folder.
                boolean unZipSuccess = DynamicFileUtils.unZipStream(inputStream, tempTemplatePath);
                if (unZipSuccess) {
                    boolean isUpdateSuccess = false;
                    if (templateArr != null) {
                        for (int i = 0; i < templateArr.length(); i++) {
                            JSONObject configJSON = templateArr.getJSONObject(i);
                            String templateFileName = configJSON.optString(KEY_JSON_NAME);
                            String templateMd5 = configJSON.optString(KEY_JSON_MD5);
                            DynamicTemplateEntity templateEntity = DynamicCacheManager.getInstance().getTemplateEntity(templateFileName, module);
                            DynamicLogUtils.d(TAG, "模块【" + module + "】下的" + templateFileName + "是否命中缓存：" + (templateEntity != null));
                            if (templateEntity == null) {
                                templateEntity = new DynamicTemplateEntity();
                            }
                            // A freshly created entity has no md5 while optString never returns
                            // null, so a template seen for the first time is always written;
                            // unchanged entries keep their old cached data.
                            if (!TextUtils.equals(templateMd5, templateEntity.md5)) {
                                templateEntity.md5 = templateMd5;
                                templateEntity.name = templateFileName;
                                templateEntity.path = tempTemplatePath + templateEntity.name;
                                templateEntity.module = module;
                                // The write result is only logged; a failed write neither stops
                                // the loop nor prevents the success report.
                                boolean cacheResult = DynamicCacheManager.getInstance().cacheTemplateData(templateFileName, templateEntity);
                                DynamicLogUtils.d(TAG, "模块【" + module + "】的 " + templateFileName + " 模版文件需要更新，是否更新成功：" + cacheResult);
                            } else {
                                DynamicLogUtils.d(TAG, "模块【" + module + "】的 " + templateFileName + " 模版文件无需更新");
                            }
                        }
                        //更新配置文件
                        DynamicCacheManager.getInstance().cacheConfig(cacheKey, cachedConfig);
                        DynamicLogUtils.d(TAG, "Asset ZipFile 更新成功");
                        isUpdateSuccess = true;
                        setupSuccess(module);
                    } else {
                        setupModuleFailed(module, "Asset目录【" + assetFile + "】中，配置文件中缺少list配置");
                    }
                    return isUpdateSuccess;
                } else {
                    setupModuleFailed(module, "Asset目录【" + assetFile + "】下zip文件解压失败");
                    return false;
                }
            } else {
                DynamicLogUtils.d(TAG, "Asset ZipFile与本地文件版本一致，无需更新");
                setupSuccess(module);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            setupModuleFailed(module, "【checkAndCopyToLocal】:" + e.getMessage());
        } finally {
            //关闭磁盘缓存
            if (!TextUtils.isEmpty(module)) {
                DynamicCacheManager.getInstance().closeDiskCache(module);
            }
            //删除临时目录
            DynamicFileUtils.deleteDir(new File(tempTemplatePath));
            DynamicLogUtils.d(TAG, "asset文件更新结束，删除临时文件：" + tempTemplatePath);
            //关闭asset压缩包流
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 配置接口更新模块模版到磁盘缓存
     */
    private void applyUpdateFromRemoteConfigs(String module, Context context) {
        DynamicLogUtils.d(TAG, "applyUpdateFromRemoteConfigs");
        // Without a config URL the remote pass ends with one updateFailed report and no request.
        if (context == null || dynamicOptions == null || TextUtils.isEmpty(dynamicOptions.getConfigUrl())) {
            DynamicLogUtils.d(TAG, "applyUpdateFromRemoteConfigs failed , context、options or configUrl is null !");
            updateFailed("updateFailed , context、options or configUrl has empty item ! ");
            return;
        }
        // The request is sent with empty header and parameter maps; all parsing and updating
        // happens in the callback.
        DynamicApiHelper.get(dynamicOptions.getConfigUrl(), new HashMap<>(), new HashMap<>(), new DynamicApiHelper.RequestCallback() {
            @Override
            public void onResponse(String response) {
                DynamicLogUtils.d(TAG, "配置接口请求成功，response： " + response);
                if (TextUtils.isEmpty(response)) {
                    updateFailed("updateFailed , response is empty ! ");
                    return;
                }
                try {
                    //解密
                    if (dynamicOptions.getDecryptService() != null) {
                        //解密逻辑
                        String decryptJsonStr = dynamicOptions.getDecryptService().decrypt(response);
                        // When decryption yields an empty string the raw response is parsed
                        // unchanged; if that is not JSON, the constructor below throws and the
                        // catch reports updateFailed.
                        if (!TextUtils.isEmpty(decryptJsonStr)) {
                            response = decryptJsonStr;
                        } else {
                            DynamicLogUtils.d(TAG, "response decrypt failed ! ");
                        }
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = jsonObject.optJSONObject(KEY_DATA);
                    if (dataObject != null) {
                        JSONArray configsArray = dataObject.optJSONArray(KEY_CONFIGS);
                        boolean hasModule = false;
                        if (configsArray != null && configsArray.length() > 0) {
                            // Every module entry is checked, not only the requested one. An entry
                            // with an empty module makes getCacheConfigKeyName throw, which ends
                            // the loop and is reported as updateFailed, so later entries are not
                            // processed.
                            for (int i = 0; i < configsArray.length(); i++) {
                                JSONObject configObj = configsArray.getJSONObject(i);
                                if (configObj != null) {
                                    String moduleItem = configObj.optString(KEY_MODULE);
                                    //是否包含该模块
                                    if (TextUtils.equals(module, moduleItem)) {
                                        hasModule = true;
                                    }
                                    checkAndUpdateByConfig(context, configObj);
                                }
                            }
                            // For example, a request for home against a response listing only news
                            // still updates news, then reports home as a module failure.
                            if (!TextUtils.isEmpty(module) && !hasModule) {
                                updateModuleFailed(module, "don't find " + module + "'config for update");
                            }
                        } else {
                            DynamicLogUtils.d(TAG, "applyUpdateFromRemoteConfigs failed , configsArray is null !");
                            updateFailed("updateFailed , the configs JSONArray is null! ");
                        }
                    } else {
                        updateFailed("updateFailed , the data JSONObject is null! ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    updateFailed("【updateFailed】：" + e.getMessage());
                    DynamicLogUtils.d(TAG, "applyUpdateFromRemoteConfigs failed and occurs an exception : " + e.getMessage());
                }
            }

            @Override
            public void onFailed(int code) {
                updateFailed("配置接口请求失败！");
                DynamicLogUtils.d(TAG, "配置接口请求失败code： " + code);
            }
        });
    }


    /**
     * Decides for one remote entry whether its zip must be fetched; if so it downloads, verifies,
     * extracts and caches it asynchronously. Results arrive through the update callbacks, not a
     * return value.
     */
    private void checkAndUpdateByConfig(Context context, JSONObject configObj) {
        JSONArray templateArr = configObj.optJSONArray(KEY_LIST);
        String module = configObj.optString(KEY_MODULE);
        String zipMd5 = configObj.optString(KEY_ZIP_MD5);
        String zipUrl = configObj.optString(KEY_ZIP_URL);
        long versionCode = configObj.optLong(KEY_VERSIONCODE);

        String cacheKey = getCacheConfigKeyName(module);
        DynamicTemplateConfig cachedConfig = DynamicCacheManager.getInstance().getConfig(cacheKey, module);

        DynamicLogUtils.d(TAG, "模块【" + module + "】versionCode: " + versionCode + " zipMd5: " + zipMd5);
        if (cachedConfig != null) {
            DynamicLogUtils.d(TAG, "模块【" + module + "】cacheVersionCode: " + cachedConfig.versionCode + " cacheZipMd5: " + cachedConfig.zipMd5);
        }

        // Same rule as the asset pass: a changed digest alone is not enough, and the remote
        // versionCode must also exceed the cached one.
        if (cachedConfig == null || (!TextUtils.equals(cachedConfig.zipMd5, zipMd5) && cachedConfig.versionCode < versionCode)) {
            //如果缓存配置为空或者版本有更新，则重新下载解压服务器的压缩包，重建缓存
            DynamicLogUtils.d(TAG, "模块【" + module + "】zip发生变更，准备下载新的zip包");
            // Reuses the cached object when present; its fields change in memory at once but are
            // persisted only after a successful extraction.
            DynamicTemplateConfig newConfig = cachedConfig == null ? new DynamicTemplateConfig() : cachedConfig;
            newConfig.zipMd5 = zipMd5;
            newConfig.module = module;
            newConfig.versionCode = versionCode;
            newConfig.zipUrl = zipUrl;

            //下载到本地的目录
            String localDir = getTemplateDir(context) + File.separator + "download" + module + "Temp" + File.separator;
            File tempDir = new File(localDir);
            // The module name comes from the response, so the resolved download folder must lie
            // strictly below the template folder. A name whose ".." segments leave it ends here,
            // with the disk cache closed and no download started.
            if (!isInsideDir(new File(getTemplateDir(context)), tempDir)) {
                DynamicCacheManager.getInstance().closeDiskCache(module);
                updateModuleFailed(module, "【" + module + "】module name is invalid");
                return;
            }
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            //准备创建本地缓存文件
            File localZipFile = new File(tempDir, newConfig.module + ".zip");
            DynamicLogUtils.d(TAG, "TempZipFile: " + localZipFile);
            DynamicApiHelper.download(newConfig.zipUrl, localZipFile, new DynamicApiHelper.DownloadCallback() {
                @Override
                public void onSuccess() {
                    //下载到本地的zip包成功，往下执行解压缓存
                    boolean updateSuccess = false;
                    // Compares the downloaded file with zipMd5 from the config; an empty zipMd5
                    // passes without reading the file.
                    if (isZipMd5Matched(localZipFile, newConfig.zipMd5)) {
                        updateSuccess = updateLocalTemplate(localZipFile, templateArr, module);
                    } else {
                        DynamicLogUtils.d(TAG, module + "ZipFile md5 校验失败");
                        updateModuleFailed(module, "【" + module + "】ZipFile md5 mismatch");
                    }
                    // The config is stored only after extraction succeeded, so a digest mismatch
                    // or unzip failure keeps the old config and the next check downloads again.
                    if (updateSuccess) {
                        //入缓存本次检测新的zip包配置
                        boolean updateConfigResult = DynamicCacheManager.getInstance().cacheConfig(cacheKey, newConfig);
                        DynamicLogUtils.d(TAG, "模块【" + newConfig.module + "】zip配置是否更新成功：" + updateConfigResult);
                        updateSuccess(module);
                    }
                    //关闭磁盘缓存
                    DynamicCacheManager.getInstance().closeDiskCache(module);
                    //完成解压工作，删除临时目录
                    boolean tempDirDeleted = DynamicFileUtils.deleteDir(new File(localDir));
                    DynamicLogUtils.d(TAG, "删除临时解压文件，是否删除成功：" + tempDirDeleted);
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(int code) {
                    //下载服务器本次检测下下来的zip包失败了
                    DynamicLogUtils.d(TAG, module + "ZipFile 下载失败 code： " + code);
                    //关闭磁盘缓存
                    DynamicCacheManager.getInstance().closeDiskCache(module);
                    // The config is not stored, so a later check retries the download.
                    updateModuleFailed(module, "【" + module + "】ZipFile 下载失败 code： " + code);
                }
            });
        } else {
            //zip配置无变化，无需下载zip包
            //关闭磁盘缓存
            DynamicCacheManager.getInstance().closeDiskCache(module);
            // Counts as a successful update even though nothing was downloaded.
            updateSuccess(module);
            DynamicLogUtils.d(TAG, "模块【" + module + "】zip文件md5值和版本号无变化，无需下载更新");
        }
    }

    /**
     * 更新本地模版文件
     */
    private boolean updateLocalTemplate(File localZipFile, JSONArray templateArr, String module) {
        // Returns true once extraction succeeded and every list entry was compared, regardless of
        // individual cache write results. Every false return has already sent updateModuleFailed.
        try {
            DynamicLogUtils.d(TAG, "updateLocalTemplate localZipFile exists :  " + localZipFile.exists());
            if (localZipFile.exists() && localZipFile.getParentFile() != null && templateArr != null) {
                DynamicLogUtils.d(TAG, "LocalZipFile 下载成功 开始解压 ");
                //把下载到本地的文件解压到临时目录下的模块目录
                String templatePath = localZipFile.getParentFile().getAbsolutePath() + File.separator + module + File.separator;
                // The module name is checked again, this time against the zip's own folder, before
                // anything is written.
                if (!isInsideDir(localZipFile.getParentFile(), new File(templatePath))) {
                    updateModuleFailed(module, "【" + module + "】" + "module name is invalid");
                    return false;
                }
                //解压缩
                FileInputStream fis = new FileInputStream(localZipFile);
                boolean isUnzip = DynamicFileUtils.unZipStream(fis, templatePath);
                DynamicLogUtils.d(TAG, "LocalZipFile 是否解压成功： " + isUnzip + " 开始比对本地已使用的缓存数据是否需要更新");
                if (!isUnzip) {
                    updateModuleFailed(module, "【" + module + "】" + "LocalZipFile unzip failed");
                    return false;
                }
                //解压完成，对比所有template文件与本地文件是否一致，不一致的更新到缓存
                for (int i = 0; i < templateArr.length(); i++) {
                    JSONObject configJSON = templateArr.getJSONObject(i);
                    String templateName = configJSON.optString(KEY_JSON_NAME);
                    String templateMd5 = configJSON.optString(KEY_JSON_MD5);
                    DynamicTemplateEntity templateEntity = DynamicCacheManager.getInstance().getTemplateEntity(templateName, module);
                    if (templateEntity == null) {
                        templateEntity = new DynamicTemplateEntity();
                    }
                    // Same rule as the asset pass: a new entity has no md5, so first-seen
                    // templates are always cached and unchanged ones are left alone.
                    if (!TextUtils.equals(templateMd5, templateEntity.md5)) {
                        templateEntity.name = templateName;
                        templateEntity.md5 = templateMd5;
                        templateEntity.module = module;
                        templateEntity.path = templatePath + templateEntity.name;
                        boolean cacheResult = DynamicCacheManager.getInstance().cacheTemplateData(templateName, templateEntity);
                        DynamicLogUtils.d(TAG, "模块【" + module + "】" + "templateFileName: " + templateEntity.name + " 本地模版更新，是否更新成功：" + cacheResult);
                    } else {
                        DynamicLogUtils.d(TAG, "模块【" + module + "】" + "templateFileName: " + templateEntity.name + " 本地模版无需更新");
                    }
                }
                return true;
            } else {
                updateModuleFailed(module, "【" + module+ "】" + "LocalZipFile does not exist ！ ");
                DynamicLogUtils.d(TAG, "LocalZipFile 不存在");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            updateModuleFailed(module, "【" + module+ "】" + "updateLocalTemplate failed , msg: " + e.getMessage());
            DynamicLogUtils.d(TAG, "updateLocalTemplate failed");
        }
        return false;
    }

    /**
     * 磁盘文件统一配置文件目录
     *
     */
    private String getTemplateDir(Context context) {
        // Every asset extraction and download folder is built under this folder inside the app's
        // files directory.
        return context.getFilesDir() + File.separator + DISK_CACHE_DIR;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The added separator means
     * a sibling whose name only starts with the base name does not match, and the base folder
     * itself returns false. A path that cannot be resolved counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String base = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isZipMd5Matched(File file, String expectedMd5) {
        // An empty expected digest counts as a match, so the file is not read at all.
        if (TextUtils.isEmpty(expectedMd5)) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads the file in 8192-byte chunks so the whole zip is never held in memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two lowercase hex digits; masking after the shift drops sign
            // extension, so byte -93 (0xA3) gives a then 3.
            for (byte b : digest.digest()) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            // Case is ignored, so an uppercase digest in the config still matches the lowercase
            // string built above.
            return expectedMd5.equalsIgnoreCase(sb.toString());
        } catch (Exception e) {
            // Any read or digest failure is treated as a mismatch.
            return false;
        }
    }

    private String getCacheConfigKeyName(String moduleName) {
        // Throws on an empty module; for module home the key is home_template.zip, shared by the
        // asset and remote passes.
        if (TextUtils.isEmpty(moduleName)) {
            throw new RuntimeException("module is empty !");
        }
        return moduleName + "_" + ZIP_NAME;
    }

    /**
     * The setup helpers stay silent when no callback is set, while the update helpers below also
     * log every failure.
     */
    private void setupSuccess(String module) {
        if (setupCallBack != null) {
            setupCallBack.setupSuccess(module);
        }
    }

    private void setupFailed(String errorMsg) {
        if (setupCallBack != null) {
            setupCallBack.setupFailed(errorMsg);
        }
    }

    private void setupModuleFailed(String module, String errorMsg) {
        if (setupCallBack != null) {
            setupCallBack.setupModuleFailed(module, errorMsg);
        }
    }

    private void updateSuccess(String module) {
        if (setupCallBack != null) {
            setupCallBack.updateSuccess(module);
        }
    }

    private void updateFailed(String errorMsg) {
        DynamicLogUtils.d(TAG, "【updateFailed】" + errorMsg);
        if (setupCallBack != null) {
            setupCallBack.updateFailed(errorMsg);
        }
    }

    /**
     * Reports a failure for one module only; other modules in the same run keep being processed.
     */
    private void updateModuleFailed(String module, String errorMsg) {
        DynamicLogUtils.d(TAG, "【updateModuleFailed】" + "module: " + module + " , msg: " + errorMsg);
        if (setupCallBack != null) {
            setupCallBack.updateModuleFailed(module, errorMsg);
        }
    }
}
