/*
 * Stores dynamic template configs and template data in one DynamicDiskLruCache per module, each
 * opened on demand in its own directory under the app's files directory and kept in a static map
 * by module name. Keys are MD5-hashed before use, and each entry has two string slots: an MD5 and
 * either a config's version code or a template file's text. Writes go through an editor that is
 * committed, or aborted on failure, and the cache is flushed afterwards. obtainTemplateEntity
 * instead opens a cache of its own and closes it after reading, while the close, clear and delete
 * methods release or remove the mapped caches.
 */
package com.galdetix.business.dynamic.cache;

import android.text.TextUtils;

import com.galdetix.business.dynamic.DynamicFun;
import com.galdetix.business.dynamic.cache.lru.DynamicDiskLruCache;
import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.IDynamicCache;
import com.galdetix.business.dynamic.utils.DynamicFileUtils;
import com.galdetix.business.dynamic.utils.DynamicLogUtils;
import com.galdetix.business.dynamic.utils.DynamicMd5Utils;
import com.galdetix.business.dynamic.utils.DynamicTemplateProcessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 动态模板缓存（文件磁盘缓存）
 */

public class DynamicDiskCache implements IDynamicCache {

    private static final String TAG = "DynamicDiskCache";

    /**
     * Size limit given to each module's cache when it is opened: 12 * 1024 * 1024 = 12,582,912
     * bytes per module, not in total.
     */
    public static final int DEFAULT_CACHE_SIZE = 12 * 1024 * 1024;
    public static final int DISK_CACHE_MB_UNIT = 1024*1024;     //M的单位
    /**
     * Passed as the version argument on every open, so a change here only reaches caches opened
     * afterwards.
     */
    public static int appVersion = 1;

    /**
     * Slot indices inside each entry; ENTRY_COUNT tells open how many slots to expect and must
     * match the two slots written and read below.
     */
    private static final short ENTRY_MD5 = 0;
    private static final short ENTRY_STRING = 1;
    private static final short ENTRY_COUNT = 2;

    /**
     * Open caches by module name, shared by all instances; only applyDiskCache adds to it, and the
     * close, clear and delete methods remove from it.
     */
    private static ConcurrentHashMap<String,DynamicDiskLruCache> sDiskCacheMaps = new ConcurrentHashMap<>();

    /**
     * Only successful opens are remembered. A null context or an IOException returns null and is
     * retried on the next call. Synchronized, so two first calls for one module open one cache.
     */
    private static synchronized DynamicDiskLruCache applyDiskCache(String module) {
        if (sDiskCacheMaps.get(module)!=null){
            return sDiskCacheMaps.get(module);
        }else {
            try {
                DynamicDiskLruCache diskLruCache = openDiskCache(module);
                if (diskLruCache!=null){
                    sDiskCacheMaps.put(module,diskLruCache);
                }
                return diskLruCache;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each module gets its own directory, so modules never share entries or the size limit.
     */
    private static DynamicDiskLruCache openDiskCache(String module) throws IOException {
        if(DynamicFun.getContext() == null){
            return null;
        }

        /*存放在内部存储  【 /data/data/<packageName>/files/mobile2345_template_data 】*/
        /*动态模板缓存 【 /data/data/< package name>/files/mobile2345_template_data/模块名/ 】*/
        File cachePath = new File(DynamicFun.getContext().getFilesDir().getAbsolutePath()
                + File.separator
                + DynamicTemplateProcessor.DISK_CACHE_DIR + File.separator + module);

        // The result is not registered here; applyDiskCache stores it in the map, while
        // obtainTemplateEntity keeps it private and closes it itself.
        return DynamicDiskLruCache.open(cachePath, appVersion, ENTRY_COUNT,DEFAULT_CACHE_SIZE);
    }

    @Override
    public boolean cacheConfig(String key, DynamicTemplateConfig config) {
        if (TextUtils.isEmpty(key)){
            return false;
        }
        // The target module comes from config.module, not from the key.
        DynamicDiskLruCache diskLruCache = applyDiskCache(config.module);
        if (diskLruCache==null){
            return false;
        }
        DynamicDiskLruCache.Editor editor = null;
        try {
            // Entries are stored under the MD5 of the raw key; getConfig hashes the same way, so
            // the same raw key finds the entry again.
            String newKey = DynamicMd5Utils.md5(key);
            editor = diskLruCache.edit(newKey);
            // A null editor writes nothing and ends in false, and so does a failed commit.
            if (editor!=null){
                editor.set(ENTRY_MD5, config.zipMd5);
                // The version code is stored as text, for example 42 becomes "42", and getConfig
                // reads it back with Long.parseLong.
                editor.set(ENTRY_STRING, String.valueOf(config.versionCode));
                return editor.commit();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            if (editor!=null){
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }finally {
            // Runs on every path, including after the return of commit's result inside the try.
            try {
                diskLruCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public DynamicTemplateConfig getConfig(String key, String module) {
        DynamicTemplateConfig entity = null;
        DynamicDiskLruCache diskLruCache =  applyDiskCache(module);
        // An empty key, an unavailable cache or a missing entry all give null.
        if (!TextUtils.isEmpty(key) && diskLruCache!=null){
            try {
                String newKey = DynamicMd5Utils.md5(key);
                DynamicDiskLruCache.Snapshot snapshot = diskLruCache.get(newKey);
                if (snapshot!=null){
                    entity = new DynamicTemplateConfig();
                    entity.zipMd5 = snapshot.getString(ENTRY_MD5);
                    try{
                        // A version string that fails to parse leaves versionCode at its default,
                        // while zipMd5 is still returned.
                        entity.versionCode = Long.parseLong(snapshot.getString(ENTRY_STRING));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return entity;
    }

    @Override
    public boolean cacheTemplateData(String key, DynamicTemplateEntity entity){
        // The md5 goes into slot 0 and the text of the file at path into slot 1, so none of these
        // can be empty.
        if (TextUtils.isEmpty(key) || entity == null || TextUtils.isEmpty(entity.md5) || TextUtils.isEmpty(entity.path)){
            DynamicLogUtils.i(TAG,"key、md5、path has one empty value");
            return false;
        }
        DynamicDiskLruCache diskLruCache = applyDiskCache(entity.module);
        if (diskLruCache!=null){
            String newKey = DynamicMd5Utils.md5(key);
            File pathFile = new File(entity.path);
            // Checked before an edit is opened, so a missing file leaves the cache untouched.
            if (!pathFile.exists()){
                DynamicLogUtils.i(TAG,"pathFile is not exists : "+pathFile);
                return false;
            }
            DynamicDiskLruCache.Editor editor = null;
            FileInputStream inputStream = null;
            boolean cache = false;
            try {
                String md5 = entity.md5;
                DynamicLogUtils.i(TAG,"md5:"+md5);
                editor = diskLruCache.edit(newKey);
                if (editor!=null && !TextUtils.isEmpty(md5)){
                    editor.set(ENTRY_MD5,md5);
                    inputStream = new FileInputStream(entity.path);
                    // The whole file is read into one string; the entry holds the file's text, not
                    // its path.
                    String json = DynamicFileUtils.inputStreamToString(inputStream); // 转换为字符串保存
                    editor.set(ENTRY_STRING, json);
                    cache = editor.commit();
                    DynamicLogUtils.i(TAG,"cacheTemplateData success: "+cache+" md5 ="+newKey);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (editor!=null){
                    try {
                        editor.abort();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }finally {
                try {
                    diskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (inputStream!=null){
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // True only when commit succeeded; a null editor or a failure leaves it false.
            return cache;
        }
        DynamicLogUtils.i(TAG,"sDiskLruCache is null");
        return false;
    }

    @Override
    public DynamicTemplateEntity getTemplateEntity(String key, String module) {
        if (TextUtils.isEmpty(key)){
            return null;
        }

        try {
            // Uses the module's mapped cache, opening and registering it on first use, and leaves
            // it open.
            DynamicDiskLruCache diskLruCache = applyDiskCache(module);
            if (diskLruCache!=null){
                DynamicTemplateEntity entity = buildEntityFromCache(key,diskLruCache);
                if (entity!=null){
                    return entity;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public DynamicTemplateEntity obtainTemplateEntity(String key, String module) {
        // 每次调用前后打开、关闭缓存
        DynamicDiskLruCache diskCache = null;
        if (TextUtils.isEmpty(key)){
            return null;
        }
        try {
            // Opened directly, outside the map, so this call alone owns the cache and the finally
            // block closes it, even when an entity is being returned.
            diskCache = DynamicDiskCache.openDiskCache(module);
            if (diskCache!=null){
                DynamicTemplateEntity entity = buildEntityFromCache(key,diskCache);
                if (entity!=null){
                    return entity;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (diskCache!=null){
                try{
                    diskCache.close();
                    DynamicLogUtils.i(TAG,"obtainTemplateEntity close diskCache");
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Reads slot 0 into md5 and slot 1 into jsonData, and sets name to the unhashed key so the
     * caller gets back the key it passed; a key with no entry gives null.
     */
    protected static DynamicTemplateEntity buildEntityFromCache(String key, DynamicDiskLruCache diskLruCache) throws IOException {
        String newKey = DynamicMd5Utils.md5(key);
        DynamicDiskLruCache.Snapshot snapShot = diskLruCache.get(newKey);
        DynamicTemplateEntity entity = null;
        if (snapShot != null) {
            entity = new DynamicTemplateEntity();
            entity.md5 = snapShot.getString(ENTRY_MD5);
            entity.jsonData = snapShot.getString(ENTRY_STRING);
            entity.name = key;
        }
        return entity;
    }

    @Override
    public void closeDiskCache() {
        try {
            // If one close throws, the loop stops there, later caches stay open and the map is not
            // cleared; on success the cleared map makes applyDiskCache reopen modules on their
            // next use.
            for (Map.Entry<String, DynamicDiskLruCache> entry : sDiskCacheMaps.entrySet()) {
                DynamicDiskLruCache cache = entry.getValue();
                cache.close();
            }
            sDiskCacheMaps.clear();
            DynamicLogUtils.i("DynamicTemplateProcessor","closeDiskCache success");
        }catch (Throwable e){
            e.printStackTrace();
            DynamicLogUtils.i("DynamicTemplateProcessor","closeDiskCache failed");
        }
    }

    @Override
    public void closeDiskCache(String module) {
        try {
            DynamicDiskLruCache cache = sDiskCacheMaps.get(module);
            // A module with no open cache is only logged; after removal the next applyDiskCache
            // call for it opens a new cache.
            if (cache != null){
                cache.close();
                sDiskCacheMaps.remove(module);
                DynamicLogUtils.i("DynamicTemplateProcessor","模块【"+module+"】closeDiskCache success");
            }else {
                DynamicLogUtils.i("DynamicTemplateProcessor","缓存中未找到模块【"+module+"】的DiskCache");
            }
        }catch (Throwable e){
            e.printStackTrace();
            DynamicLogUtils.i("DynamicTemplateProcessor","模块【"+module+"】closeDiskCache failed");
        }
    }

    public static void clearDiskCache(){
        try {
            // Deletes the stored data of each mapped cache and empties the map so later calls open
            // fresh caches; a throw stops the loop and skips the clear.
            for (Map.Entry<String, DynamicDiskLruCache> entry : sDiskCacheMaps.entrySet()) {
                DynamicDiskLruCache cache = entry.getValue();
                cache.delete();
            }
            sDiskCacheMaps.clear();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 删除缓存
     * @param module 模块，不同模块缓存空间独立
     */
    @Override
    public void deleteCache(String module) {
        try {
            // Opens and registers the module's cache first if it is not already held, so deleting
            // works on unopened modules too. The deleted cache is then forgotten, so the next use
            // opens a new one.
            DynamicDiskLruCache diskCache = applyDiskCache(module);
            // Close, delete and map removal run in that order; a failure in any of them skips the
            // rest, so a failed delete leaves the closed cache in the map.
            if (diskCache!=null) {
                diskCache.close();
                diskCache.delete();
                sDiskCacheMaps.remove(module);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
