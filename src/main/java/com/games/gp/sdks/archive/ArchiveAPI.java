/*
 * Decides from the init response whether to upload the game's saved preference files, then zips
 * and posts them on the thread pool. The mode comes from param.uploadArchive: 1 uploads on every
 * call, and 2 uploads when today's yyyy-MM-dd string differs from the one stored under
 * "uploadArchiveldata". Any other mode, a missing or non-1 status, or a parse error ends the call
 * without uploading.
 */
package com.games.gp.sdks.archive;

import android.content.Context;
import android.text.TextUtils;

import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.FileUtil;
import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.ThreadPool;
import com.games.gp.sdks.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ArchiveAPI {

  /**
   * 是否需要归档（1:每个游戏启动都归档，2:每天第一次启动归档）
   */
  public static void uploadArchive(final Context context, String init) {
    try {
      if (TextUtils.isEmpty(init)) {
        return;
      }
      JSONObject initjson = new JSONObject(init);
      if (initjson.getInt("status") != 1) {
        return;
      }
      JSONObject param = initjson.getJSONObject("param");
      int archiveMode = param.optInt("uploadArchive", 0);
      Logger.i("isuploadArchive=" + archiveMode);
      boolean shouldUpload = false;
      if (archiveMode == 1) {
        Logger.i("下发 1 ，每次启动 可以上传");
        shouldUpload = true;
      } else if (archiveMode == 2) {
        Logger.i("当前时间=" + getdate());
        //获取保存的请求flog时间
        String time = GPSharePreSaver.get(context, "uploadArchiveldata", "");
        Logger.i("上次保存的时间=" + time);
        if (!time.equals(getdate())) {
          Logger.i("下发 2 ，触发时间不一致  可以上传");
          shouldUpload = true;
        }
      }
      if (shouldUpload) {//上传
        // The date is saved before the upload runs, so in mode 2 a failed upload still uses up
        // that day.
        GPSharePreSaver.set(context, "uploadArchiveldata", getdate());
        ThreadPool.getThreadPool().execute(new Runnable() {
          @Override
          public void run() {
            JSONObject jsonObject = new JSONObject();
            String path = context.getApplicationInfo().dataDir + "/shared_prefs/" + context.getPackageName() + ".v2.playerprefs.xml";
            Logger.i("isuploadArchive path " + path);
            if (!TextUtils.isEmpty(path)) {
              File f = new File(path);
              Logger.i("f exist: " + f.exists() + ", " + f.length());
              // Both preference files are copied into an "11" subfolder of shared_prefs, which is
              // then zipped as a whole, so the archive holds whatever else that folder contains.
              File tmpFile1 = new File(f.getParentFile() + File.separator + "11", "sdk_tmp.xml");
              if (tmpFile1.exists()) tmpFile1.delete();
              FileUtil.copy(path, tmpFile1.getAbsolutePath());
              Logger.i("tmpFile1 exist: " + tmpFile1.exists() + ", " + tmpFile1.length());
              String xmlPath = context.getApplicationInfo().dataDir + "/shared_prefs/" + context.getPackageName() + ".xml";
              File tmpFile2 = new File(f.getParentFile() + File.separator + "11", "uid_tmp.xml");
              if (tmpFile2.exists()) tmpFile2.delete();
              FileUtil.copy(xmlPath, tmpFile2.getAbsolutePath());
              Logger.i("tmpFile2 exist: " + tmpFile2.exists() + ", " + tmpFile2.length());
              File zip = new File(f.getParentFile(), "sdk_tmp.zip");
              if (zip.exists()) zip.delete();

              FileUtil.ZipFolder(tmpFile1.getParent(), zip.getAbsolutePath());
              final String url;
              // Two particular app IDs send to a different archive host; all others use the
              // default host.
              if (Utils.getAppId(context) == 100100 || Utils.getAppId(context) == 160197) {
                url = "https://boxapi.archive-service.example/archive/archiveMore";
              } else {
                url = "https://api.archive-service.example/archive/archiveMore";
              }
              GPHttp.postFile(url, "", zip.getAbsolutePath(), jsonObject);
              // The zip is removed after posting, while the copied files in the subfolder are left
              // in place until the next upload replaces them.
              if (zip.exists()) zip.delete();
            }
          }
        });


      }
    } catch (Exception e) {

    }
  }

  /**
   * Uses the device's default time zone, so in mode 2 the day changes at local midnight.
   */
  private static String getdate() {
    return new SimpleDateFormat("yyyy-MM-dd").format(new Date());

  }

}
