/*
 * Stores Serializable values as files in one "ACache" directory under the app cache, one file per
 * key, each holding an expiry time in milliseconds followed by the serialized value. put writes
 * these two parts in that order, and getAsObject reads them back in the same order, deleting the
 * file once its expiry has passed. getAsString narrows that result to a String. Every caller of
 * get shares one instance and so one directory.
 */
package com.huawei.android.knowledge.utility.tool;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 带有效期的文件缓存，存放在应用缓存目录的 ACache 文件夹下，每个 key 一个文件。
 * 文件内容：到期时间（毫秒）+ 序列化的值；过期的条目在读取时删除。
 */
public class ACache {

    /**
     * Created lazily in get under the class lock, then reused for the life of the process.
     */
    private static ACache mInstance;
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (mInstance == null) {
            // The directory is resolved only on the first call; later calls with any other context
            // return this same instance.
            mInstance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
        }
        return mInstance;
    }

    private File getFile(String key) {
        // The file name is the key's decimal hash code, so key "a" (hash 97) is stored in file
        // "97".
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 保存数据（String 也走这里）
     *
     * @param saveTime 保存的时间，单位：秒
     */
    public void put(String key, Serializable value, int saveTime) {
        File file = getFile(key);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            // The 1000L makes the product a long, so saveTime 3600 adds 3,600,000 ms; a saveTime
            // of 0 makes the entry count as expired on any later read.
            out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a partly written file so a later read cannot pick it up.
            file.delete();
        } finally {
            close(out);
        }
    }

    /**
     * @return 缓存的对象；没有或已过期时返回 null
     */
    public Object getAsObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Must read the long before the object, matching the order put wrote them.
            if (in.readLong() < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * @return 缓存的字符串；没有、已过期或不是字符串时返回 null
     */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * Close failures are only printed, so callers never see them.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
