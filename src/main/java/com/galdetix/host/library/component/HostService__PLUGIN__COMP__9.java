package com.galdetix.host.library.component;

/**
 * 插件Service的占位Service
 */
public class HostService__PLUGIN__COMP__9 extends HostBaseService {
}
