/*
 * Records action outcomes such as CONFIRM_ACTION or CANCEL_ACTION to text files on external
 * storage and uploads them from time to time. logAction builds a JSON record and queues an append
 * on a single background thread; the append goes to the first log file under the size limit.
 * uploadActionLogIfNeed runs at most once per day: on a new thread it posts each file's contents
 * to Constants.ACTIONLOG_ADDRESS and deletes the files the server accepts. Both paths hold the
 * same lock, so an upload never reads a file while it is being written.
 */
package com.quararex.svca.utils;

import android.content.Context;
import android.os.Environment;

import com.quararex.svca.sdk.IVoiceAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ActionLogUtils {

    public static final int CANCEL_ACTION = 0;
    public static final int CONFIRM_ACTION = 1;
    
    /**
     * Size limit in bytes (102400); once a file is over it, findFileToLog moves on to the next
     * file.
     */
    private static final long MAX_LOG_FILE_LENGTH = 100*1024; // 100K
    
    private static final Object lock = new Object();
    
    /**
     * With one worker thread, appends happen in the order logAction was called.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(); 
    
    public static void logAction(IVoiceAction action, int actionCode, String content){
        // Any failure, including a null action, is swallowed and the record is dropped.
        try {
            JSONObject json = new JSONObject();
            json.put("id", action.getId());
            json.put("categoryCode", action.getCategoryCode());
            json.put("action", actionCode);
            if(content != null)
                json.put("content", content);
            // The full recognition JSON is kept only for offline actions.
            if(!action.isOnlineAction()){
                json.put("asrjson", action.jsonString());
            }
            executor.submit(packageLogToFileTask(json.toString()));
        } catch(Exception e){
        }
    }
    
    public static void uploadActionLogIfNeed(Context context){
        FeedbackUtil.getImei(context);
        FeedbackUtil.getImei(context);
        final long now = System.currentTimeMillis();
        final long lastUpload = PreferenceConfig.getLastUploadLogTimestamp(context);
        // Runs when more than 86,400,000 ms (24 h) have passed or the stored time lies in the
        // future; for example, a stored 0 always triggers an upload. The timestamp is saved before
        // the upload starts, so a failed upload waits for the next window.
        if(lastUpload > now || now-lastUpload > 24*60*60*1000){
            PreferenceConfig.setLastUploadLogTimestamp(context, now);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        if (isSDCardAvailable()) {
                            File folder = new File(Environment
                                    .getExternalStorageDirectory(),
                                    "/bailingzhushou/log");
                            if (folder.exists()) {
                                File[] files = folder.listFiles();
                                for (File file : files) {
                                    // Because && binds before ||, a file is sent if it is a file
                                    // whose path contains "log", or if it is shorter than 204800
                                    // bytes.
                                    if (file.isFile()
                                            && file.toString().contains("log")
                                            || file.length() < 2 * 100 * 1024) {
                                        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                                        try {
                                            HttpPost post = new HttpPost(
                                                    Constants.ACTIONLOG_ADDRESS);
                                            post
                                                    .setEntity(new StringEntity(
                                                            ReadFile2String(file), "UTF-8"));
                                            HttpResponse respose = defaultHttpClient
                                                    .execute(post);
                                            // Only a 200 reply deletes the file; other replies and
                                            // exceptions leave it for a later run.
                                            if (respose.getStatusLine()
                                                    .getStatusCode() == 200) {
                                                file.delete();
                                            }
                                        } catch (Exception e) {

                                        } finally {
                                            // Each file uses its own client, which is shut down
                                            // here whether or not the post succeeded.
                                            defaultHttpClient.getConnectionManager().shutdown();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }).start();
        }
    }
    
    private static Runnable packageLogToFileTask(String log){
        final String content = log;
        return new Runnable() {
            @Override
            public void run() {
                synchronized(lock){
                    if(isSDCardAvailable()){
                        File folder = new File(Environment.getExternalStorageDirectory(), "/bailingzhushou/log");
                        if(!folder.exists())
                            folder.mkdirs();
                        File file = findFileToLog(folder);
                        FileOutputStream fis = null;
                        try {
                            fis = new FileOutputStream(file, true);
                            // Each record is followed by a "|" separator, and append mode keeps
                            // the earlier records.
                            fis.write((content+"|").getBytes());
                            fis.flush();
                        }catch(Exception ae ){
                        } finally {
                            try{
                                if(fis != null){
                                    fis.close();
                                }
                            }catch(Exception ae){
                            }
                        }
                    }    
                }
            }
        };
    }
    
    private static boolean isSDCardAvailable(){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * Checks log0.txt, log1.txt and so on, and takes the first that is missing or at most 102400
     * bytes. For example, with log0 at 150 KB and no log1, it returns log1.txt. A file exactly at
     * the limit still gets the next record, so a file can end up larger than the limit.
     */
    private static File findFileToLog(File folder){
        int i=0;
        while (true) {
            File file  = new File(folder, "log" + i + ".txt");
            if(!file.exists() || file.length()<=MAX_LOG_FILE_LENGTH)
                return file;
            i++;
        }
    }
    
    /**
     * Reads the whole file as text in the default charset, 1024 chars at a time, and returns null
     * for a missing file.
     */
    private static String ReadFile2String(File file) throws IOException{
        if (file.exists()) {
              InputStream in = new FileInputStream(file);
              char[] chBuffer = new char[1024];
              StringBuilder builder = new StringBuilder();
              BufferedReader bufreader = new BufferedReader(new InputStreamReader(
                      in));
              int count;
              while ((count = bufreader.read(chBuffer)) != -1) {
                  String strData = String.valueOf(chBuffer, 0, count);
                  builder.append(strData);
              }
              in.close();
              bufreader.close();
              return builder.toString();
          } else {
            return null;
          }
    }
}
