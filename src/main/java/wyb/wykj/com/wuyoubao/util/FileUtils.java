/*
 * Stores data under the app's folder on external storage and sends files or bitmaps to the Alibaba
 * media service. Local writers build each path by appending a name to ROOT_PATH_SD, check that the
 * card is mounted, create missing parent folders and then write text or JPEG data; the debug-gated
 * GPS and motion loggers format CSV lines and pass them to writeFileToSD. Upload methods put
 * objects in a folder named after the logged-in user's id, sometimes with a timestamp or insurance
 * sub-folder, in WYBApplication.NAMESPACE. The transfer result goes to a listener, either the
 * caller's or the shared logging one, while the return value only reflects whether a task id came
 * back. init must supply a Context before an upload asks for the refresh broadcast.
 * downloadAndUpload chains a download into the root folder with the name-based upload, and the
 * size and delete helpers walk folder trees recursively.
 */
package wyb.wykj.com.wuyoubao.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.belretra.drive.model.GpsLocationBean;
import com.belretra.drive.model.Motion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import wyb.wykj.com.wuyoubao.WYBApplication;
import wyb.wykj.com.wuyoubao.ui.login.LoginInfoCache;

public class FileUtils {
    public static final String GIF = ".gif";
    public static final String JPEG = ".jpeg";
    public static final String PNG = ".png";
    public static final String BPM = ".bpm";

    /**
     * Built once when the class loads and always ends in a slash, so the methods below join it
     * directly to bare file names, e.g. "track.csv" becomes ".../wyb/track.csv".
     */
    public static String ROOT_PATH_SD = Environment.getExternalStorageDirectory() + "/wyb/";

    /**
     * Files whose names start with this prefix are kept by deleteFile(File) when it clears a
     * folder.
     */
    public static String GPS_FILE_PRE = "GPS_";

    //图片服务器域名
    public static final String IMG_DOMAIN = PicassoHelper.IMG_DOMAIN;
    private static final String BUSSINESS_ID_INSURANCE = "/insurance/";

    public static final String APP_DIR = "/wyb/";
    
    public static String CAR_BRAND_LOGO_ASSETS = "carbrandlogo/";

    /**
     * Gates writeLocationToSD, writeMotionToSD and writeDebugFileToSD; while false they write
     * nothing.
     */
    public static boolean isDebug = false;

    public static String SENSOR_FILTER_NAME = "sensor_filter.csv";

    /**
     * Set by init and used only to send the refresh broadcast in upload(String, boolean).
     */
    private static Context ctx;

    public static void init(Context context) {
        ctx = context;
    }

    /**
     * Appends one CSV line "lat,lon,speed,bearing,time" to ROOT_PATH_SD + filename, with the time
     * formatted as yyyyMMddHHmmss; a null bean or an unmounted card writes nothing.
     */
    public static void writeLocationToSD(String filename, GpsLocationBean gpsLocationBean) {
        if (isDebug){
            if (checkSDCardAvailable()) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                if (gpsLocationBean != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(gpsLocationBean.getG_lat()).append(",").append(gpsLocationBean.getG_lon()).append(",").append(gpsLocationBean.getG_speed()).append(",").
                            append(gpsLocationBean.getG_bearing()).append(",").
                            append(df.format(gpsLocationBean.getG_time())).append("\n");

                    writeFileToSD(filename, stringBuilder.toString(), true);
                }
            }
        }
    }

    /**
     * Appends one CSV line of ten fields: the collect time, then the getAx/getAy/getAz,
     * getLax/getLay/getLaz and getAccelerationX/Y/Z values in that order, so a reader must parse
     * columns in the same order.
     */
    public static void writeMotionToSD(String filename, Motion motion) {
        if (isDebug){
            if (checkSDCardAvailable() && motion != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(motion.getCollectTime()).append(",")
                        .append(motion.getAx()).append(",")
                        .append(motion.getAy()).append(",")
                        .append(motion.getAz()).append(",")
                        .append(motion.getLax()).append(",")
                        .append(motion.getLay()).append(",")
                        .append(motion.getLaz()).append(",")
                        .append(motion.getAccelerationX()).append(",")
                        .append(motion.getAccelerationY()).append(",")
                        .append(motion.getAccelerationZ())
                        .append("\n");
                writeFileToSD(filename, sb.toString(), true);
            }
        }
    }

    /**
     * 上传 SD 卡应用目录下的文件
     * @param filename
     * @param boardcastflag : 上传后是否发送刷新广播
     * @return
     */
    public static String upload(String filename, boolean boardcastflag) {
        MediaService mediaService = AlibabaSDK.getService(MediaService.class);
        try {
            // The expected remote key is userId/filename, matching the dir and alias given to the
            // upload options below.
            String remote = LoginInfoCache.getInstance().getCurrent() == null ? filename
                    : LoginInfoCache.getInstance().getCurrent().getUserId() + "/" + filename;
            UploadOptions options = new UploadOptions.Builder().dir(LoginInfoCache.getInstance().getCurrent().getUserId()).aliases(filename).build();
            String taskId = mediaService.upload(new File(ROOT_PATH_SD + filename), WYBApplication.NAMESPACE, options, uploadListener);
            // The broadcast goes out as soon as the upload task is submitted, not when the
            // listener reports completion, and needs ctx from init.
            if (boardcastflag) {
                Intent intent = new Intent();
                intent.setAction("action.refresh_myself_info");
                ctx.sendBroadcast(intent);
            }
            // An empty task id turns the result into "", which callers can tell apart from the
            // null returned when an exception is caught.
            if (StringUtils.isEmpty(taskId)) {
                remote = "";
            }
            return remote;
        } catch (Exception e) {
            Log.e("上传图片失败", "filename=" + filename, e);
            return null;
        }
    }

    /**
     * 上传本地文件
     * @param filePath
     */
    public static void upload(String filePath,UploadListener listener){
        if (!TextUtils.isEmpty(filePath)){
            String userId = LoginInfoCache.getInstance().getCurrent().getUserId();
            if (TextUtils.isEmpty(LoginInfoCache.getInstance().getCurrent().getUserId())){
                userId = "temp";
            }
            File file = new File(filePath);
            // SystemClock.currentThreadTimeMillis is the CPU time of the current thread, so this
            // fallback alias is only used when the file is missing and is not a wall-clock
            // timestamp.
            String fileName = "temp_" + SystemClock.currentThreadTimeMillis();
            if (file.exists()){
                fileName = file.getName();
            }
            MediaService mediaService = AlibabaSDK.getService(MediaService.class);
            UploadOptions options = new UploadOptions.Builder().dir(userId).aliases(fileName).build();
            mediaService.upload(file, WYBApplication.NAMESPACE , options, listener);
        }
    }

    /**
     * Compresses the bitmap in memory at JPEG quality 100 and uploads the bytes under
     * userId/insurance/dirId/, or under "temp" when the user id is empty; a null bitmap does
     * nothing.
     */
    public static void uploadBitmap(Bitmap bitmap,String filename,String dirId,UploadListener listener){
        if (bitmap != null){
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteData = baos.toByteArray();

            String userId = LoginInfoCache.getInstance().getCurrent().getUserId();
            if (TextUtils.isEmpty(LoginInfoCache.getInstance().getCurrent().getUserId())){
                userId = "temp";
            }else{
                userId = LoginInfoCache.getInstance().getCurrent().getUserId()+"/insurance/"+dirId+"/";
            }
            String fileName = "temp_" + SystemClock.currentThreadTimeMillis();
            // For filename "car" the object id becomes "car.jpeg"; for "car.jpeg" it stays
            // "car.jpeg" followed by the thread-time value.
            String objectID = filename + SystemClock.currentThreadTimeMillis();
            if (!TextUtils.isEmpty(filename)){
                fileName = filename;
            }
            if (!filename.endsWith(".jpeg")){
                objectID = filename + ".jpeg";
            }
            MediaService mediaService = AlibabaSDK.getService(MediaService.class);
            UploadOptions options = new UploadOptions.Builder().dir(userId).aliases(fileName).build();
            mediaService.upload(byteData,objectID, WYBApplication.NAMESPACE , options, listener);

        }
    }

    /**
     * Uses only the path part of the Uri, so it acts on file-style Uris whose path is a real file;
     * errors are printed and not rethrown.
     */
    public static void deleteFileFromUri(Uri uri){
        try{
            File file = new File(uri.getPath());
            if (file.exists()){
                file.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 上传图片到阿里云
     * @param imgItem
     * @return
     */
    public static String upload(ImageItem imgItem) {
        MediaService mediaService = AlibabaSDK.getService(MediaService.class);

        String remote = null;
        try {
            String currentstemp = String.valueOf(System.currentTimeMillis());
            remote = LoginInfoCache.getInstance().getCurrent().getUserId() + "/" + currentstemp + "/" + imgItem.getFilename();
            UploadOptions options = new UploadOptions.Builder().dir(LoginInfoCache.getInstance().getCurrent().getUserId() + "/" + currentstemp).aliases(imgItem.getFilename()).build();
            String taskId = mediaService.upload(new File(imgItem.imagePath), WYBApplication.NAMESPACE, options, uploadListener);
            if (StringUtils.isEmpty(taskId)) {
                remote = "";
            }
        } catch (Exception e) {
            Log.e("上传图片失败", "filename=" + imgItem.getFilename(), e);
            remote = null;
        }
        return remote;
    }

    /**
     * Same key scheme as upload(ImageItem), but the bitmap is compressed to JPEG quality 100 in
     * memory first and the bytes are sent with filename as their object name.
     */
    public static String upload(Bitmap bmp, String filename) {
        MediaService mediaService = AlibabaSDK.getService(MediaService.class);

        String remote = null;
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteData = baos.toByteArray();

            String currentstemp = String.valueOf(System.currentTimeMillis());
            remote = LoginInfoCache.getInstance().getCurrent().getUserId() + "/" + currentstemp + "/" + filename;
            UploadOptions options = new UploadOptions.Builder().dir(LoginInfoCache.getInstance().getCurrent().getUserId() + "/" + currentstemp).aliases(filename).build();
            String taskId = mediaService.upload(byteData, filename, WYBApplication.NAMESPACE, options, uploadListener);
            if (StringUtils.isEmpty(taskId)) {
                remote = "";
            }
        } catch (Exception e) {
            Log.e("上传图片失败", "filename=" + filename, e);
            remote = null;
        }
        return remote;
    }

    /**
     * Shared by the upload methods that take no listener; it only logs failures and cancellations,
     * so their callers learn nothing about completion.
     */
    private static UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploading(UploadTask uploadTask) {

        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {

            Log.e("FileUtil-Upload", failReason.getMessage());

        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {

        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
            Log.e("FileUtil-Upload", "cancle");

        }
    };

    /**
     * Returns null both when the card is not mounted and when the file does not exist under
     * ROOT_PATH_SD.
     */
    public static File getFile(String FileName) {
        if(!checkSDCardAvailable()) return null;
        File file = new File(ROOT_PATH_SD + FileName);
        if (!file.exists()) {
            file = null;
        }

        return file;
    }

    /**
     * Always writes JPEG data at quality 100 whatever extension fileName carries; the parent
     * folder must already exist or the stream fails and the error is only logged.
     */
    public static void writeBitmap(String fileName, Bitmap bm) {
        if(!checkSDCardAvailable()) return;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(ROOT_PATH_SD + fileName);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            output.close();
        } catch (Exception e) {
            Log.e("FileWriter", "Error on writeFilToSD.", e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {

                }
            }

        }
    }


    /**
     * Downloads imgUrl into ROOT_PATH_SD under a name made from the current time in milliseconds
     * plus ".png", then uploads it without the refresh broadcast and returns that upload's result;
     * any download error logs and returns null.
     */
    public static String downloadAndUpload(String imgUrl) {
        String remotePath = null;
        try {
            InputStream in = null;
            String phone_image = String.valueOf(CalendarUtil.getCurrentDate().getTime()) + ".png";
            URL url = new URL(imgUrl);
            URLConnection con = url.openConnection();
            // Only the connect step is limited to 5 seconds; reading the body uses the
            // connection's default.
            con.setConnectTimeout(5 * 1000);
            in = con.getInputStream();
            try {
                // Copies in 1024-byte chunks; the nested finally blocks close the file stream
                // before the network stream even when a write throws.
                byte[] bs = new byte[1024];
                int len;
                OutputStream os = new FileOutputStream(FileUtils.ROOT_PATH_SD + phone_image);
                try {
                    Log.e("uploadTag", phone_image);
                    while ((len = in.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }
            return FileUtils.upload(phone_image, false);
        } catch (Exception e) {
            Log.e("下载图片出错", "imgUrl="+imgUrl, e);
            remotePath = null;
        }
        return remotePath;
    }
    /**
     * 写文件到本地
     * @param fileName
     * @param boby
     *            : 要写入的内容
     */
    public static void writeFileToSD(String fileName, StringBuffer boby) {
        if(!checkSDCardAvailable()) return;
        PrintWriter fw = null;
        try {
            File f = new File(ROOT_PATH_SD + fileName);
            if (!f.exists()) {
                File parent = f.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                f.createNewFile();
            }

            // The true flag opens in append mode, so repeated calls accumulate text instead of
            // replacing it.
            FileWriter writer = new FileWriter(f, true);
            fw = new PrintWriter(writer);
            fw.print(boby.toString());
            fw.flush();
        } catch (Exception e) {
            Log.e("FileWriter", "Error on writeFilToSD.", e);
        } finally {
            if (fw != null) {
                // Closing the PrintWriter also closes the wrapped FileWriter.
                fw.close();
            }
        }
    }

    /**
     * 写文件到本地
     * @param fileName
     * @param boby
     *            : 要写入的内容
     */
    public static void writeFileToSD(String fileName, String boby) {
        if(!checkSDCardAvailable()) return;
        PrintWriter fw = null;
        try {
            File f = new File(ROOT_PATH_SD + fileName);
            if (!f.exists()) {
                File parent = f.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                f.createNewFile();
            }

            FileWriter writer = new FileWriter(f, true);
            fw = new PrintWriter(writer);
            fw.print(boby);
            fw.flush();
        } catch (Exception e) {
            Log.e("FileWriter", "Error on writeFilToSD.", e);
        } finally {
            if (fw != null) {
                fw.close();
            }
        }
    }


    /**
     * 写文件到本地
     * @param fileName
     * @param boby
     *            : 要写入的内容
     */
    public static void writeFileToSD(String fileName, String boby, boolean append) {
        if(!checkSDCardAvailable()) return;
        PrintWriter fw = null;
        try {
            File f = new File(ROOT_PATH_SD + fileName);
            if (!f.exists()) {
                File parent = f.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                f.createNewFile();
            }

            FileWriter writer = new FileWriter(f, append);
            fw = new PrintWriter(writer);
            fw.print(boby);
            fw.flush();
        } catch (Exception e) {
            Log.e("FileWriter", "Error on writeFilToSD.", e);
        } finally {
            if (fw != null) {
                fw.close();
            }
        }
    }


    /**
     * Appends "yyyyMMddHHmmss:boby" plus a newline to the fixed file drive_debug, only while
     * isDebug is set and the card is mounted.
     */
    public static void writeDebugFileToSD(String boby) {
        if (isDebug && checkSDCardAvailable()) {
            PrintWriter fw = null;
            try {
                File f = new File(ROOT_PATH_SD + "drive_debug");
                if (!f.exists()) {
                    File parent = f.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    f.createNewFile();
                }

                FileWriter writer = new FileWriter(f, true);
                fw = new PrintWriter(writer);
                fw.print(CalendarUtil.toString(new Date(), "yyyyMMddHHmmss") + ":" + boby + "\n");
                fw.flush();
            } catch (Exception e) {
                Log.e("FileWriter", "Error on writeFilToSD.", e);
            } finally {
                if (fw != null) {
                    fw.close();
                }
            }
        }
    }

    /** 保存方法 */
    public static void saveImageFileToSD(String filename, Bitmap bm) {
        if(!checkSDCardAvailable()) return;
        OutputStream output = null;
        try {
                File avatarImage = new File(ROOT_PATH_SD, filename);
                // 7. 存储图片
                /** 以下为存储图片过程 */
                // 7.1 构造一个图片输出流
                output =
                        new FileOutputStream(avatarImage);

                // 7.2 把bitmap输出到指定的流
                /** 参数1：输出图片的格式 */
                /** 参数2：图片质量 */
                /** 参数3：输出流对象 */

                bm.compress(Bitmap.CompressFormat.JPEG, 100, output);

                // 7.3 刷新输出流
                output.flush();

        } catch (Exception e) {
            Log.e("FileWriter", "Error on writeImageFilToSD.", e);
        }finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e("FileWriter", "Error on close output.", e);
                }
            }
        }
    }

    /**
     * 检查文件是否存在
     *
     * @param fileName
     * @return
     */
    public static boolean isFileExist(String fileName) {
        File file = new File(ROOT_PATH_SD + fileName);
        file.isFile(); // 判断是否存在此文件
        return file.exists();
    }

    /**
     * 存储图片到SD卡
     *
     * @param bm
     * @param picName
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            // Passing "" tests and creates the root folder itself.
            if (!isFileExist("")) {
                createSDDir("");
            }
            File f = new File(ROOT_PATH_SD, picName + ".JPEG");
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 创建app 目录文件夹
    public static File createSDDir(String dirName) throws IOException {
        File dir = new File(ROOT_PATH_SD + dirName);
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            System.out.println("createSDDir:" + dir.getAbsolutePath());
            System.out.println("createSDDir:" + dir.mkdir());
        }
        return dir;
    }
    /**
     * 删除Path路径下所以名称是name的文件
     *
     * @param path
     * @param filename
     */
    public static void deletePhotoAtPathAndName(String path, String filename) {
        if(!checkSDCardAvailable()) return;
        File file = new File(path);
        File[] files = file.listFiles();
        // listFiles returns null when path is not a folder or cannot be read, so nothing is
        // deleted then.
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals(filename)) {
                files[i].delete();
            }
        }
    }
    /**
     * MEDIA_MOUNTED means the card is present and writable; every SD write above returns early
     * when this is false.
     */
    public static boolean checkSDCardAvailable() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 资产目录下获取bitmap
     * @param mContext
     * @param fileName
     * @return
     */
    public static Bitmap getBitMapFromAssetsFile(Context mContext, String fileName) {
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * Gives the size in megabytes rounded to two decimals, e.g. 1572864 bytes gives 1572864 / 1024
     * / 1024 = 1.5, returned as 1.50; a missing path gives 0.
     */
    public static double getSize(File file){
        if(!file.exists()){
            return 0;
        }
        if(file.isFile()){
            // Locale.US forces a dot as the decimal sign, so Double.valueOf can parse the
            // formatted text on devices set to comma locales.
            DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
            double fileSize = 0.00;
            fileSize = (double) file.length() / 1024 / 1024;
            return Double.valueOf(df.format(fileSize));
        }else{
            File[] list = file.listFiles();
            if (list == null) return 0;
            double fileSize = 0;
            // Each child is rounded before summing and the total is rounded again, so a folder's
            // size is a sum of already rounded values.
            for (File child : list) {
                fileSize += getSize(child);
            }
            DecimalFormat df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
            return Double.valueOf(df.format(fileSize));
        }
    }

    /**
     * Clears a tree recursively but only deletes files; folders themselves stay, as do files
     * starting with GPS_FILE_PRE and any file named exactly "synctime".
     */
    public static void deleteFile(File oldPath) {
        if (oldPath.isDirectory()) {
            File[] files = oldPath.listFiles();
            if (files == null) return;
            for (File file : files) {
                deleteFile(file);
            }
        } else {
            if (!oldPath.getName().startsWith(GPS_FILE_PRE) && !StringUtils.equals(oldPath.getName(), "synctime"))
                oldPath.delete();
        }
    }

    /**
     * The path is joined to the external storage root, not ROOT_PATH_SD, so it should begin with a
     * slash; File.delete removes a folder only when it is empty.
     */
    public static void deleteFile(String filePath){
        File f = new File(Environment.getExternalStorageDirectory() + filePath);
        if(f.exists()){
            f.delete();
        }
    }

    /**
     * Opens or creates ROOT_PATH_SD + filePath and writes from byte 0, so existing bytes past the
     * new content's length remain.
     */
    public static void writeFileTOSDFist(String filePath, String fileContent){
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(FileUtils.ROOT_PATH_SD + filePath, "rw");
            raf.seek(0);
            // writeBytes keeps only the low byte of each char, so the text arrives intact only
            // when every char is in the 0 to 255 range.
            raf.writeBytes(fileContent);
        }catch (Exception e){
            Log.e("data_upload", e.getMessage(), e);
        }finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
