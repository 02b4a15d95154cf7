/*
 * Deletes a file or a whole directory tree, and copies one file to another, returning a boolean
 * for success. Each method catches its own errors. copyFile also traces each step through LogUtils
 * and removes a partly written target when the copy fails.
 */
package com.galdetix.host.library.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Works depth-first so a directory is emptied before it is deleted itself. Results of the
     * child deletes are ignored, so a child that stays behind makes the final directory delete
     * return false.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            if (file.isFile()) {
                return file.delete();
            } else {
                // listFiles may return null, for example on an I/O error; in that case the code
                // goes straight to deleting the directory itself.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File subFile : files) {
                        deleteFile(subFile);
                    }
                }
                return file.delete();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * 拷贝文件
     *
     * @param fromFile
     * @param targetFile
     * @return
     */
    public static boolean copyFile(File fromFile,
                                   File targetFile) {
        boolean isSuccess = false;
        try {
            LogUtils.v("FileUtils copyFile fromFile = " + fromFile + ", targetFile = " + targetFile);
            if (null == fromFile || null == targetFile) {
                return isSuccess;
            }
            //如果源文件就不存在就拷贝失败
            if (!fromFile.exists()) {
                return isSuccess;
            }
            File targetDir = targetFile.getParentFile();
            //如果目标目录不存在或不是目录，创建包含所有父目录的目录
            if ((!targetDir.exists()) || (!targetDir.isDirectory())) {
                targetDir.mkdirs();
            }
            //如果目标文件存在，删除目标文件
            if (targetFile.exists()) {
                // Any existing target is deleted and recreated, so the copy always starts from an
                // empty file.
                targetFile.delete();
            }
            targetFile.createNewFile();
            FileInputStream inputStream = null;
            FileOutputStream outputStream = null;
            // 拷贝出错时，关闭流之后删除目标文件
            boolean deleteTarget = false;
            try {
                int byteread = 0; // 读取的字节数
                LogUtils.v("FileUtils copyFile begin");
                inputStream = new FileInputStream(fromFile);
                outputStream = new FileOutputStream(targetFile);
                // Uses a 10 KB buffer. Each write uses the count actually read, so a final partial
                // read of 300 bytes writes exactly 300 bytes.
                byte[] buf = new byte[1024 * 10];
                while ((byteread = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, byteread);
                }
                outputStream.flush();
                LogUtils.v("FileUtils copyFile success");
                isSuccess = true;
            } catch (Exception e) {
                // This flag tells the finally block to delete the partial target once both streams
                // are closed.
                deleteTarget = true;
                e.printStackTrace();
                LogUtils.v("FileUtils copyFile occurs 1 error , \n e = " + e.toString());
                isSuccess = false;
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The target is deleted only after both streams are closed, so the file is not
                // removed while it is still open.
                if (deleteTarget && targetFile.exists()) {
                    targetFile.delete();
                }
            }
            return isSuccess;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.v("FileUtils copyFile occurs 2 error , \n e = " + e.toString());
        }
        return false;
    }
}
