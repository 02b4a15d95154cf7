/*
 * Maps plugin activities and services onto host placeholder components declared ahead of time, so
 * that each placeholder holds one plugin class at a time. Four static pools of placeholder class
 * names start with ten entries each, filled in the static block, and can grow through the add
 * methods. Standard-mode activities all share HostStandardActivity and use no pool. A shared list
 * of ComponentOccupier records tracks which placeholder holds which plugin class under which tag.
 * allocActivity and allocService read that list to reuse an existing binding or claim the first
 * free pool entry, then append a record, and recycleComponent drops records so the placeholder
 * becomes free again.
 */
package com.galdetix.host.library;

import android.app.Activity;
import android.app.Service;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.galdetix.host.library.component.HostService__PLUGIN__COMP__1;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__10;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__2;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__3;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__4;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__5;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__6;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__7;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__8;
import com.galdetix.host.library.component.HostService__PLUGIN__COMP__9;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__1;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__10;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__2;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__3;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__4;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__5;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__6;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__7;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__8;
import com.galdetix.host.library.component.HostSingleInstanceActivity__PLUGIN__COMP__9;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__1;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__10;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__2;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__3;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__4;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__5;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__6;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__7;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__8;
import com.galdetix.host.library.component.HostSingleTaskActivity__PLUGIN__COMP__9;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__1;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__10;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__2;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__3;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__4;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__5;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__6;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__7;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__8;
import com.galdetix.host.library.component.HostSingleTopActivity__PLUGIN__COMP__9;
import com.galdetix.host.library.component.HostStandardActivity;

import java.util.ArrayList;

/**
 * 组件（Activity、Service）占位动态分配器
 */
public class ComponentAllocator {

    /**
     * Meta-data key a plugin activity can set to name its placeholder directly. allocActivity then
     * bypasses the pools and the occupier records.
     */
    private static final String META_DATA_NAME_BIND_COMPONENT = "target";

    /**
     * Placeholder class names per launch mode. List order is the allocation order, since
     * findEnableComponent returns the first free entry.
     */
    private static final ArrayList<String> sSingleTaskActivitiesList = new ArrayList<>();
    private static final ArrayList<String> sSingleTopActivitiesList = new ArrayList<>();
    private static final ArrayList<String> sSingleInstanceActivitiesList = new ArrayList<>();
    private static final ArrayList<String> sServicesList = new ArrayList<>();

    /**
     * Occupier records. A placeholder counts as taken while any record names it in hostClassName,
     * and every scan skips null entries.
     */
    private static final ArrayList<ComponentOccupier> sComponentOccupiers = new ArrayList<>();

    static {
        // Fills each pool with its ten built-in placeholders, numbered 1 to 10 in that order.
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__1.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__2.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__3.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__4.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__5.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__6.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__7.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__8.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__9.class.getName());
        sSingleTaskActivitiesList.add(HostSingleTaskActivity__PLUGIN__COMP__10.class.getName());

        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__1.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__2.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__3.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__4.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__5.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__6.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__7.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__8.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__9.class.getName());
        sSingleTopActivitiesList.add(HostSingleTopActivity__PLUGIN__COMP__10.class.getName());

        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__1.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__2.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__3.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__4.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__5.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__6.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__7.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__8.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__9.class.getName());
        sSingleInstanceActivitiesList.add(HostSingleInstanceActivity__PLUGIN__COMP__10.class.getName());

        sServicesList.add(HostService__PLUGIN__COMP__1.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__2.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__3.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__4.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__5.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__6.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__7.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__8.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__9.class.getName());
        sServicesList.add(HostService__PLUGIN__COMP__10.class.getName());
    }

    /**
     * Matches are collected first and removed afterwards, because removing inside the for-each
     * loop would throw ConcurrentModificationException. Every record for the holder is removed, so
     * duplicate records are cleared together.
     */
    public static void recycleComponent(String holderName) {
        final ArrayList<ComponentOccupier> occupiers = new ArrayList<>();
        for (ComponentOccupier occupier : sComponentOccupiers) {
            if (occupier != null && TextUtils.equals(holderName, occupier.hostClassName)) {
                occupiers.add(occupier);
            }
        }
        sComponentOccupiers.removeAll(occupiers);
    }

    /**
     * Returns the first record that occupies the given placeholder, or null when the placeholder
     * is free.
     */
    public static ComponentOccupier findComponentOccupier(String holderName) {
        for (ComponentOccupier occupier : sComponentOccupiers) {
            if (occupier != null && TextUtils.equals(holderName, occupier.hostClassName)) {
                return occupier;
            }
        }
        return null;
    }

    /**
     * Only the single-top, single-task and single-instance modes are accepted, and any other mode,
     * including standard, is ignored. Added names go to the end of the pool, so they are tried
     * after the built-in ones.
     */
    public static void addPlaceHolderActivity(Class<Activity> activity, int launchMode) {
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            sSingleTopActivitiesList.add(activity.getName());
        } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            sSingleTaskActivitiesList.add(activity.getName());
        } else if (launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            sSingleInstanceActivitiesList.add(activity.getName());
        }
    }

    /**
     * Appends to the service pool, after the built-in entries, so it is tried last.
     */
    public static void addPlaceHolderService(Class<Service> service) {
        sServicesList.add(service.getName());
    }

    /**
     * 为插件分配占位Activity，即宿主Manifest里预注册的空Activity
     */
    public static String allocActivity(String targetPackage, ActivityInfo targetActivity) {
        // Returns an empty string for missing input or when the launch mode matches no pool. It
        // returns null when the matching pool has no free entry, and callers treat both as failure
        // through TextUtils.isEmpty.
        String holderName = "";
        if (TextUtils.isEmpty(targetPackage) || null == targetActivity) {
            return holderName;
        }
        // A non-empty "target" meta-data value wins over everything else and is returned without
        // recording an occupier.
        if (null != targetActivity.metaData) {
            holderName = targetActivity.metaData.getString(META_DATA_NAME_BIND_COMPONENT);
        }
        if (!TextUtils.isEmpty(holderName)) {
            return holderName;
        }
        // Standard-mode activities all map to the one shared placeholder and no record is added,
        // so they never take up a pool slot.
        if (targetActivity.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
            return HostStandardActivity.class.getName();
        }

        // Reuses the placeholder already bound to the same tag and class, so a repeat launch lands
        // on the same host component.
        for (ComponentOccupier occupier : sComponentOccupiers) {
            if (occupier != null && TextUtils.equals(targetPackage, occupier.tag)
                    && TextUtils.equals(targetActivity.name, occupier.pluginClassName)) {
                holderName = occupier.hostClassName;
                break;
            }
        }

        if (!TextUtils.isEmpty(holderName)) {
            return holderName;
        }

        // Otherwise claims the first free slot of the pool for the launch mode. For example, if
        // the first two single-task placeholders are occupied, the third is returned.
        if (targetActivity.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            holderName = findEnableComponent(sSingleTaskActivitiesList);
        } else if (targetActivity.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            holderName = findEnableComponent(sSingleTopActivitiesList);
        } else if (targetActivity.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            holderName = findEnableComponent(sSingleInstanceActivitiesList);
        }
        // Records the claim so later calls see the slot as taken and so the same plugin class
        // finds it again.
        if (!TextUtils.isEmpty(holderName)) {
            ComponentOccupier occupier = new ComponentOccupier();
            occupier.tag = targetPackage;
            occupier.hostClassName = holderName;
            occupier.pluginClassName = targetActivity.name;
            sComponentOccupiers.add(occupier);
        }

        return holderName;
    }

    /**
     * 为插件分配占位Service，即宿主Manifest里预注册的空Service
     */
    public static String allocService(String targetPackage, String targetClass) {
        // A service already bound for this tag and class keeps its placeholder; otherwise the
        // first free service slot is taken. A record is appended for any non-empty result, the
        // reused case included.
        String holderName = findRunningService(targetPackage, targetClass);
        if (TextUtils.isEmpty(holderName)) {
            holderName = findEnableComponent(sServicesList);
        }
        if (!TextUtils.isEmpty(holderName)) {
            ComponentOccupier occupier = new ComponentOccupier();
            occupier.tag = targetPackage;
            occupier.hostClassName = holderName;
            occupier.pluginClassName = targetClass;
            sComponentOccupiers.add(occupier);
        }
        return holderName;
    }

    /**
     * 查找插件Service当前已占用的占位Service，没有则为空字符串
     */
    public static String findRunningService(String targetPackage, String targetClass) {
        // Matches on both tag and plugin class and returns the first hit, or an empty string when
        // there is none.
        String holderName = "";
        for (ComponentOccupier occupier : sComponentOccupiers) {
            if (occupier != null && TextUtils.equals(targetPackage, occupier.tag)
                    && TextUtils.equals(targetClass, occupier.pluginClassName)) {
                holderName = occupier.hostClassName;
                break;
            }
        }
        return holderName;
    }

    /**
     * 从预配置的占位组件列表中找出第一个可用的，即未有插件占用的占位组件
     *
     * @param holders 预配置的占位组件列表
     * @return 第一个可用的，即未有插件占用的占位组件，没有则为null
     */
    private static String findEnableComponent(ArrayList<String> holders) {
        // A null or empty pool yields null; otherwise the pool is scanned linearly in list order.
        if (null != holders && holders.size() != 0) {
            for (String holder : holders) {
                if (isComponentEnable(holder)) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * 判断一个宿主占位组件是否可用
     *
     * @param holder 宿主预注册的占位组件完整类名
     * @return true为未有插件占用（可用），反之false
     */
    private static boolean isComponentEnable(String holder) {
        // An empty name is never available. Availability is a linear scan over all records, so one
        // allocation costs up to pool size times record count comparisons.
        if (TextUtils.isEmpty(holder)) {
            return false;
        }
        for (ComponentOccupier occupier : sComponentOccupiers) {
            if (occupier != null && TextUtils.equals(holder, occupier.hostClassName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 组件占用者
     */
    public static class ComponentOccupier {
        public String hostClassName;
        public String pluginClassName;
        public String tag;
    }

}
