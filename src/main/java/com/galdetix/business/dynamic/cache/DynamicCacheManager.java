/*
 * Forwards every cache call to one shared IDynamicCache, a DynamicDiskCache created by the first
 * constructor call, while getInstance hands out a lazily built single instance. Each forwarding
 * method checks that the delegate exists and otherwise answers false, null or does nothing.
 */
package com.galdetix.business.dynamic.cache;

import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.IDynamicCache;

/*动态模板缓存管理类*/
public class DynamicCacheManager implements IDynamicCache {
    /**
     * Static, so every instance shares this delegate, including ones made through the public
     * constructor, and only the first construction assigns it.
     */
    private static IDynamicCache sDynamicCache;
    public DynamicCacheManager() {
        if(sDynamicCache == null) {
            sDynamicCache = new DynamicDiskCache();
        }
    }

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance once
     * another thread has published it.
     */
    private static volatile DynamicCacheManager sInstance = null;

    public static DynamicCacheManager getInstance(){
        if (sInstance ==null){
            // The lock is taken only while no instance exists, and the second check inside it
            // stops two racing threads from each building one.
            synchronized (DynamicCacheManager.class){
                if (sInstance==null){
                    sInstance = new DynamicCacheManager();
                }
            }
        }
        return sInstance;
    }

    private boolean checkValidCache(){
        return sDynamicCache!=null;
    }

    @Override
    public boolean cacheConfig(String tClass, DynamicTemplateConfig t) {
        if(checkValidCache()){
            return sDynamicCache.cacheConfig(tClass,t);
        }
        return false;
    }

    @Override
    public DynamicTemplateConfig getConfig(String tClass, String module) {
        return checkValidCache() ? sDynamicCache.getConfig(tClass,module):null;
    }

    @Override
    public boolean cacheTemplateData(String tClass, DynamicTemplateEntity t) {
        if (checkValidCache()){
            return sDynamicCache.cacheTemplateData(tClass,t);
        }
        return false;
    }

    @Override
    public DynamicTemplateEntity getTemplateEntity(String tClass, String module) {
        return checkValidCache() ? sDynamicCache.getTemplateEntity(tClass,module):null;
    }

    @Override
    public DynamicTemplateEntity obtainTemplateEntity(String tClass, String module) {
        return checkValidCache() ? sDynamicCache.obtainTemplateEntity(tClass,module):null;
    }

    @Override
    public void closeDiskCache() {
        if (checkValidCache()){
            sDynamicCache.closeDiskCache();
        }
    }

    @Override
    public void closeDiskCache(String module) {
        if (checkValidCache()){
            sDynamicCache.closeDiskCache(module);
        }
    }

    @Override
    public void deleteCache(String tClass) {
        if (checkValidCache()){
            sDynamicCache.deleteCache(tClass);
        }
    }
}
