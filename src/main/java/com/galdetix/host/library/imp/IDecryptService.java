/*
 * Strategy that turns stored plugin package bytes into their usable form.
 */
package com.galdetix.host.library.imp;

/**
 * 插件包解密方式
 */
public interface IDecryptService {
    byte[] decrypt(byte[] data);
}
