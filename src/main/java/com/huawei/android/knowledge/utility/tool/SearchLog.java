/*
 * Wraps android.util.Log so that messages are printed only in DEBUG builds, with the tag
 * defaulting to "Search" when none is given. It also appends plain-text records to files on
 * external storage. writeNetWorkLog holds a shared lock while it appends a four-line block per
 * request to searchLog.log, and writeLog appends any text to a given path after creating missing
 * parent directories. Neither file writer checks BuildConfig.DEBUG, so both write in every build
 * type.
 */
package com.huawei.android.knowledge.utility.tool;

import android.os.Environment;
import android.util.Log;

import com.huawei.android.knowledge.BuildConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class SearchLog {
    /**
     * 日志工具，Log输出仅限DEBUG版本
     */

    private final static Object lock = new Object();

    /**
     * Fixed file at the external storage root; the path is computed once, when the class loads.
     */
    private final static String logPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + File.separator
            + "searchLog.log";
    /**
     * Public path constant; if it is passed to writeLog, that method creates its parent folders
     * when they are absent.
     */
    public static final String CARDLOG = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Android/data/com.huawei.android.knowledge/cardError.txt";

    /**
     * Every log overload prints only when BuildConfig.DEBUG is true; otherwise the message is
     * dropped.
     */
    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d("Search", msg);
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg, e);
        }
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e("Search", msg);
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg, e);
        }
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i("Search", msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable e) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg, e);
        }
    }

    public static void w(String msg) {
        if (BuildConfig.DEBUG) {
            Log.w("Search", msg);
        }
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable e) {
        if (BuildConfig.DEBUG) {
            Log.w(tag, msg, e);
        }
    }

    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void v(String tag, String msg, Throwable e) {
        if (BuildConfig.DEBUG) {
            Log.v(tag, msg, e);
        }
    }

    /**
     * 记录一次http访问的日志
     * 日志记录在存储卡searchLog.log中
     * @param url http访问的url
     * @param isHttpSuccess http访问是否成功
     * @param startTime 请求开始时间
     * @param returnTime 请求返回时间
     */
    public static void writeNetWorkLog(String url, boolean isHttpSuccess, long startTime, long returnTime) {
        // The lock keeps concurrent calls from interleaving their records; writeLog does not take
        // this lock.
        synchronized (lock) {
            File log = new File(logPath);
            // A failed create is only printed; opening the RandomAccessFile in "rw" mode below
            // also creates the file when it can.
            if (!log.exists()) {
                try {
                    log.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            RandomAccessFile rm = null;
            try {
                rm = new RandomAccessFile(logPath, "rw");
                //把指针指向文件末尾
                if (rm.length() > 0) {
                    rm.seek(rm.length());
                }

                StringBuffer sb = new StringBuffer();
                sb.append("URL:");
                sb.append(url);
                sb.append("\n");

                sb.append("消耗时间:");
                // The elapsed time is returnTime minus startTime, in whatever unit the caller
                // uses; for example, 1500 and 1800 give 300.
                sb.append(returnTime - startTime);
                sb.append("\n");

                sb.append("备注信息:");
                // Any connection other than Wi-Fi is labelled "3g".
                if (NetworkUtil.isWifi()) {
                    sb.append("wifi");
                } else {
                    sb.append("3g");
                }

                if (isHttpSuccess) {
                    sb.append(" success");
                } else {
                    sb.append(" error");
                }
                sb.append("\n");

                sb.append("日期:");
                // The timestamp is taken when the record is written, not from startTime or
                // returnTime.
                sb.append(DateUtil.getFormatDateTime(new Date(), "yyyy-MM-dd HH:mm:ss"));

                // The blank line separates one record from the next.
                sb.append("\n\n");
                // Encoding to UTF-8 stores the non-ASCII labels the same way whatever the
                // platform's default charset is.
                rm.write((sb.toString()).getBytes("utf-8"));
            } catch (Exception e) {
                // On any failure the stack trace is printed and the record is dropped; the finally
                // block still closes the file.
                e.printStackTrace();
            } finally {
                if (rm != null) {
                    try {
                        rm.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Appends log to path, creating the file and its parent directories when missing; failures are
     * printed, not thrown.
     */
    public static void writeLog(String path, String log) {
        File f = new File(path);
        if (!f.exists()) {
            try {
                // The parent is everything before the last '/'; for example, "/sdcard/a/b.txt"
                // gives "/sdcard/a".
                String temp = path.substring(0, path.lastIndexOf("/"));
                File t = new File(temp);
                t.mkdirs();
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileWriter fw = null;
        try {
            // The second argument, true, opens the file in append mode, so earlier content is
            // kept.
            fw = new FileWriter(f, true);
            fw.append(log);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Flush and close errors are caught separately, so a failed flush still lets close be
            // attempted.
            try {
                fw.flush();
            } catch (Exception e) {

            }
            try {
                fw.close();
            } catch (Exception e) {

            }
        }
    }


}
