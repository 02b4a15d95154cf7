/*
 * Identity implementation of the decrypt strategy: it returns the input array itself, null
 * included.
 */
package com.galdetix.host.library.upgrade;

import com.galdetix.host.library.imp.IDecryptService;

/**
 * 默认解密服务：内置插件未加密，原样返回
 */
public class DefaultDecryptService implements IDecryptService {
    @Override
    public byte[] decrypt(byte[] data) {
        return data;
    }
}
