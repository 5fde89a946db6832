/*
 * Runs in the background to get each plugin archive described by a remote list ready on local
 * storage, and reports each outcome to a listener. doInBackground gets the entry list from
 * Helper.parseWebJSONS. It skips entries whose signature check fails or whose names would resolve
 * outside the app files directory. It reuses a local zip whose md5 matches, unpacking it again if
 * its jar is missing, and otherwise downloads the zip. downLoadDatFromWeb resumes a partial
 * temporary file with a Range request, retries on exceptions, checks the md5 and renames the file
 * into place. Listener callbacks run on the worker thread.
 */
package com.eltabex.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PrepareDatTask extends AsyncTask<String, Integer, Void> {

    private Context mContext;
    private String mUrl;
    /**
     * Receives loadSuccess or loadFailure from doInBackground, so calls arrive on the worker
     * thread and not on the main thread.
     */
    private PrePareLoadListener mListener;


    public PrepareDatTask(Context con, String url,
                          PrePareLoadListener listener) {
        this.mContext = con;
        this.mUrl = url;
        this.mListener = listener;
    }


    /**
     * 保存下载签名的SharedPreferences名称
     */
    private String PLUGIN_INFO = "plugin_down_file";

    /**
     * params is not read; the list URL comes from the constructor.
     */
    @Override
    protected Void doInBackground(String... params) {


        YwSyLog.d("doInBackground下载链接: " + mUrl);

        List<DatEntry> datsJson = Helper.parseWebJSONS(mContext, mUrl);
        for (int i = 0; i < datsJson.size(); i++) {
            DatEntry datEntry = datsJson.get(i);
            // An entry that fails the signature check is skipped with no listener callback at all.
            if (!SignUtil.check(datEntry.getDatSign(), datEntry.getSignature())) {
                YwSyLog.d("signature fail! ");
                TimeLog.toc("YwSySDK", "dl check " + datEntry.getName() + " failed");
                continue;
            } else {
                YwSyLog.d("signature OK! ");
                TimeLog.toc("YwSySDK", "dl check " + datEntry.getName() + " ok");
            }

            File filesDir = mContext.getFilesDir();
            // Both names become paths under the files directory, so each one must resolve inside
            // it before any file is touched.
            if (!isInsideFolder(filesDir, datEntry.getName())
                    || !isInsideFolder(filesDir, datEntry.getDatZipFileName())) {
                YwSyLog.d("invalid name! ");
                TimeLog.toc("YwSySDK", "dl check " + datEntry.getName() + " name failed");
                continue;
            }

            String datUrl = datEntry.getDatDownLoadUrl();
            String datZipFileName = datEntry.getDatZipFileName();

            // 从本地开始加载,文件存在且md5正确
            File localZip = Helper.getFile(mContext, datEntry.getDatZipFileName());
            if (localZip.exists()) {
                // Concatenating with an empty string turns a null md5sum result into the text
                // "null", which never matches, so a missing hash leads to the download path
                // instead of an exception.
                String md5 = "" + Helper.md5sum(localZip.getPath());

                // Local reuse needs the zip md5 to equal the entry's sign and the path from
                // getDirFilePath for the zip name to exist; if either fails, control falls through
                // to the download below.
                if (md5.equalsIgnoreCase(datEntry.getDatSign())
                        && new File(Helper.getDirFilePath(mContext, datZipFileName)).exists()) {


                    TimeLog.toc("YwSySDK", datEntry.getName() + " has exist");
                    // The unpacked plugin is expected at files/<name>/<name>.jar; when that file
                    // exists nothing more is done for this entry.
                    if ((new File(mContext.getFilesDir().getAbsolutePath() + "/"
                            + datEntry.getName() + "/" + datEntry.getName()
                            + ".jar")).exists()) {
                        mListener.loadSuccess(datEntry);
                        continue;
                    } else {
                        TimeLog.toc("YwSySDK", datEntry.getName() + " no unzip");
                        // The old unpacked folder is removed before unpacking again, so stale
                        // files do not mix with the new ones.
                        Helper.deleteFolder(new File(mContext.getFilesDir().getAbsolutePath() + "/" + datEntry.getName()));
                        boolean unzip = Helper.unzip(Helper.getFile(mContext, datEntry.getDatZipFileName()), mContext.getFilesDir().getAbsolutePath());
                        if (unzip) {
                            TimeLog.toc("YwSySDK", datEntry.getName() + " unzip ok");
                            YwSyLog.i(datEntry.getName() + " unzip ok");
                            mListener.loadSuccess(datEntry);
                            continue;
                        } else {
                            // After a failed unpack, the paths derived from the zip name and the
                            // entry name are both deleted, so the next run cannot take the
                            // local-reuse branch for them.
                            Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntry.getDatZipFileName())));
                            Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntry.getName())));

                            TimeLog.toc("YwSySDK", datEntry.getName() + " unzip err");
                            mListener.loadFailure();
                            continue;

                        }
                    }

                }
            }
            long start = System.currentTimeMillis();
            // Appending a space keeps charAt(0) from throwing on an empty name; the character
            // appears only in the failure log.
            char firstChar = (datEntry.getName() + " ").charAt(0);
            // 从本地开始加载失败,开始联网下载
            boolean downFlag = downLoadDatFromWeb(datUrl, datZipFileName,
                    datEntry.getDatSign());
            if (downFlag) {
                // Applies the same clear, unpack and clean-up sequence as the local branch to the
                // zip that was just renamed into place.
                Helper.deleteFolder(new File(mContext.getFilesDir().getAbsolutePath() + "/" + datEntry.getName()));
                boolean unzip = Helper.unzip(Helper.getFile(mContext, datEntry.getDatZipFileName()), mContext.getFilesDir().getAbsolutePath());
                if (unzip) {
                    TimeLog.toc("YwSySDK", datEntry.getName() + " download and unzip ok");
                    YwSyLog.i(datEntry.getName() + " download and unzip ok");
                    mListener.loadSuccess(datEntry);
                } else {
                    Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntry.getDatZipFileName())));
                    Helper.deleteFolder(new File(Helper.getDirFilePath(mContext, datEntry.getName())));
                    TimeLog.toc("YwSySDK", datEntry.getName() + " dl unzip failed, del");
                    YwSyLog.d("dl fail unzip " + datEntry.getDatZipFileName() + ", " + (System.currentTimeMillis() - start));
                    mListener.loadFailure();
                }

            } else {
                TimeLog.toc("YwSySDK", datEntry.getName() + " dl failed");
                YwSyLog.d("dl fail " + firstChar + ", " + (System.currentTimeMillis() - start));
                mListener.loadFailure();
            }
        }
        return null;
    }



    /**
     * Resolves name against base using canonical paths, so .. segments are followed, and the
     * trailing separator stops a sibling such as files2 from matching files. For example, "../x"
     * under /data/app/files becomes /data/app/x, which lacks the prefix /data/app/files/, so the
     * result is false. "." gives /data/app/files itself, which is also false. A null or empty
     * name, or an IOException, also gives false.
     */
    private static boolean isInsideFolder(File base, String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return new File(base, name).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

    }

    /**
     * Returns true only when a file whose md5 equals the expected value has been renamed to
     * Helper.getNewFilePath for the zip name.
     */
    private boolean downLoadDatFromWeb(String datDownLoadUrl,
                                       String datZipFileName, String md5) {
        if (DebugUtil.debugToast) {
            Message msg = new Message();
            msg.obj = "文件：" + datZipFileName + " 开始下载";
            mHandler.sendMessage(msg);
        }

        YwSyLog.d("downLoadDatFromWeb准备下载插件: " + datZipFileName);

        long startTime = System.currentTimeMillis();
        InputStream is = null;
        RandomAccessFile outputStream = null;
        HttpURLConnection httpURLConnection = null;
        File temporaryDownDexFile = null;
        int length = 0;
        int sum = 0;
        int numread;
        // 临时变量
        final String TEMPORARY_DOWN_DEX_NAME = datZipFileName + "_temp";
        // 重试次数
        int time = 0;
        // 文件是否下载成功,返回值
        boolean downloadFlag = false;
        // 采用do while循环来实现异常重连,重试三次之后就退出
        do {
            try {
                // 本地记录的签名
                String prefSignKey = datZipFileName + "_sign";
                // The expected md5 is stored per zip name. If it differs from the stored value,
                // the partial temp file belongs to another version and is deleted so its bytes are
                // not resumed. The new md5 is saved before downloading, so an interrupted download
                // resumes on a later run only while the expected md5 stays the same.
                SharedPreferences sp = mContext.getSharedPreferences(PLUGIN_INFO,
                        Context.MODE_PRIVATE);
                String sign = sp.getString(prefSignKey, "");
                if (!md5.equals(sign)) {
                    // 清理不可用缓存
                    mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
                }

                sp.edit().putString(prefSignKey, md5).commit();

                URL url = new URL(datDownLoadUrl);
                temporaryDownDexFile = Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // The length comes from a separate connection that is then closed;
                // getContentLength returns -1 when the server sends no length.
                length = httpURLConnection.getContentLength();
                httpURLConnection.disconnect();

                httpURLConnection = (HttpURLConnection) url.openConnection();
                outputStream = new RandomAccessFile(temporaryDownDexFile, "rw");
                // The temp file's current size is the resume offset, which is 0 for a new file.
                long nPos = outputStream.length();
                // 已经下载过
                if (nPos == length) {
                    // A temp file already at full length is checked and renamed without any
                    // request; the early return still runs the finally block.
                    TimeLog.toc("YwSySDK", "dl existed");
                    String downMD5 = Helper.md5sum(Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME).getAbsolutePath());
                    // 校验成功
                    if (md5.equals(downMD5)) {
                        File newDexFile = Helper.getNewFilePath(mContext, datZipFileName);
                        // 删除前一版本的dex文件
                        if (newDexFile.exists()) {
                            newDexFile.delete();
                        }
                        // 临时文件重命名为可用文件,重命名失败则下载失败
                        if (temporaryDownDexFile.renameTo(newDexFile)) {
                            // If the rename fails, control continues into the ranged request
                            // below.
                            downloadFlag = true;
                            TimeLog.toc("YwSySDK", "dl existed ok");
                            return downloadFlag;
                        }
                        // 校验失败
                    } else {
                        // 清理不可用缓存
                        mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
                    }
                }

                outputStream.seek(nPos);
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.setRequestProperty("Referer", url.toString());
                // Requests bytes from the resume offset onward; with 4096 bytes on disk and a
                // length of 10000, the header is bytes=4096-10000.
                String property = "bytes=" + nPos + "-" + length;
                httpURLConnection.setRequestProperty("RANGE", property);
                is = httpURLConnection.getInputStream();

                int bufferLength = 8 * 1024;
                byte[] buf = new byte[bufferLength];
                sum = 0;

                TimeLog.toc("YwSySDK", "dl start");
                while ((numread = is.read(buf)) > 0) {
                    outputStream.write(buf, 0, numread);
                    sum += numread;
                    // sum counts only the bytes read in this attempt, so after resuming from 4000
                    // of 10000 and reading 3000 more, the value published is 30. A length of 0
                    // makes this division throw ArithmeticException, which the generic catch
                    // treats as a failed attempt.
                    publishProgress(sum * 100 / length);
                }
                // Hashes the whole temp file, including any resumed prefix.
                String downMD5 = Helper.md5sum(Helper.getFile(mContext, TEMPORARY_DOWN_DEX_NAME).getAbsolutePath());
                YwSyLog.d("文件下载完成,下载地址:" + datDownLoadUrl);
                // 校验成功
                if (md5.equals(downMD5)) {
                    File newDexFile = Helper.getNewFilePath(mContext, datZipFileName);
                    if (newDexFile.exists()) {
                        newDexFile.delete();
                    }
                    if (temporaryDownDexFile.renameTo(newDexFile)) {
                        if (DebugUtil.debugToast) {
                            Message msg = new Message();
                            msg.obj = String.format("文件：%s 下载完成\n耗时 %.2fs",
                                    datZipFileName, (System.currentTimeMillis() - startTime) / 1000f);
                            mHandler.sendMessage(msg);
                        }
                        TimeLog.toc("YwSySDK", "dl end");
                        downloadFlag = true;
                        YwSyLog.d("end "
                                + datZipFileName.substring(0,
                                datZipFileName.length() - 4) + ", "
                                + (System.currentTimeMillis() - startTime)
                                + ", " + downMD5.substring(downMD5.length() - 4));
                    }
                    // 校验失败
                } else {
                    TimeLog.toc("YwSySDK", "dl end, check err");
                    YwSyLog.d("md5验证失败,下载地址:" + datDownLoadUrl);
                    // 清理不可用缓存
                    mContext.deleteFile(TEMPORARY_DOWN_DEX_NAME);
                }

                if (outputStream != null) {
                    outputStream.close();
                }
                if (is != null) {
                    is.close();
                }
                // A completed read ends the loop whether or not the md5 matched; only exceptions
                // lead to another attempt.
                break;

            } catch (MalformedURLException e) {
                e.printStackTrace();
                SLog.e(e);

                TimeLog.toc("YwSySDK", "dl Exception " + e.getMessage());

                // With RETRY_TIME at 3, the first and second failures sleep RETRY_DELAY
                // milliseconds before retrying, and the third ends the loop without sleeping.
                time++;
                if (time < RETRY_TIME) {
                    try {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException ee) {
                        // Restores the interrupt flag and stops retrying.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                SLog.e(e);

                TimeLog.toc("YwSySDK", "dl Exception " + e.getMessage());

                time++;
                if (time < RETRY_TIME) {
                    try {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException ee) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SLog.e(e);

                TimeLog.toc("YwSySDK", "dl Exception " + e.getMessage());

                time++;
                if (time < RETRY_TIME) {
                    try {
                        Thread.sleep(RETRY_DELAY);
                    } catch (InterruptedException ee) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            } finally {
                // Runs after every attempt, including the early return, so streams are closed
                // again here and each connection is disconnected.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

        } while (time < RETRY_TIME);
        return downloadFlag;
    }

    /**
     * Allows at most three attempts per file, one second apart.
     */
    private final int RETRY_TIME = 3;
    private final int RETRY_DELAY = 1000;

    /**
     * Created with the no-argument constructor, the Handler binds to the Looper of the thread that
     * builds the task, and that thread must have one. The worker thread posts debug toasts through
     * it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * loadSuccess receives the entry that is ready; loadFailure carries no detail about which
     * entry failed.
     */
    public interface PrePareLoadListener {
        public void loadSuccess(DatEntry datEntry);

        public void loadFailure();
    }
}
