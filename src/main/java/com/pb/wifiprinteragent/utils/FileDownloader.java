/*
 * Downloads a PDF from a URL into a per-app folder under the public Downloads directory, reusing
 * an earlier download when it is still on disk. A caller-owned map from URL to file name acts as
 * the cache: downloadFile records a timestamp-based name for each new URL, reports an existing
 * file at once, and otherwise fetches it asynchronously with OkHttp. saveFileInMemory streams the
 * response to disk, and both paths report through the one shared callback, with an absolute path
 * on success and an empty string on failure.
 */
package com.pb.wifiprinteragent.utils;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.pb.wifiprinteragent.callbacks.FileDownloadCallback;
import com.pb.wifiprinteragent.constants.PrintConfigConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * There is one process-wide instance, and each get call overwrites its callback, so a download
 * still in flight reports to whichever callback was set most recently.
 */
public class FileDownloader {
    private FileDownloadCallback callback;
    private static FileDownloader instance = null;

    private FileDownloader(FileDownloadCallback callback) {
        this.callback = callback;
    }

    public static FileDownloader get(FileDownloadCallback callback) {
        if (instance != null) {
            instance.callback = callback;
        } else {
            instance = new FileDownloader(callback);
        }
        return instance;

    }

    /**
     * headerFields may be null, but fileMap must not be. This method changes fileMap, so the same
     * map must be passed on later calls for reuse to work. For example, the first call for a URL
     * with an empty map stores it as "1000.pdf". A second call with that map reuses the name, and
     * if the file exists no request is made and the callback fires on the calling thread.
     */
    public void downloadFile(final Context context, final String fileUrl, HashMap<String, String> headerFields, HashMap<String, String> fileMap) {
        String appSpecificDirectory = Utils.getAppSpecificDirectory(context);
        final File downloadFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + PrintConfigConstants.SMB_DIRECTORY + appSpecificDirectory);
        downloadFolder.mkdirs();
        // This name is used only when the URL is not yet in the map; an existing entry keeps its
        // earlier name.
        String fileName = System.currentTimeMillis() + ".pdf";
        //checking map size
        if (fileMap.size() != 0) {
            boolean putFileId = false;
            //iterating map to check if pdf already exists
            for (String arrayUrl : fileMap.keySet()) {
                // After the loop, putFileId is true only if no key matched, because a match sets
                // it false and breaks.
                putFileId = !fileUrl.equals(arrayUrl);
                if (!putFileId)
                    //pdf found and putFileId is false so break from the loop
                    break;
            }
            //putting fileName in map
            if (putFileId)
                fileMap.put(fileUrl, fileName);
        } else {
            //map is empty so no need to check further and proceed to put fileName in map
            fileMap.put(fileUrl, fileName);
        }
        //checking map for existing pdf
        if (fileMap.get(fileUrl) != null) {
            // A failed download leaves the map entry in place, so a retry writes to the same file
            // name.
            final File file = new File(downloadFolder, fileMap.get(fileUrl));
            //checking if file does not exist in the folder
            if (!file.exists()) {
                //downloading pdf
                OkHttpClient client = new OkHttpClient.Builder()
                        .build();
                Request.Builder requestBuilder = new Request.Builder().url(fileUrl).get();
                if (headerFields != null) {
                    for (Map.Entry<String, String> entry : headerFields.entrySet()) {
                        requestBuilder = requestBuilder.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                Request request = requestBuilder.build();
                // enqueue returns at once, and onFailure and onResponse run on an OkHttp
                // background thread rather than the calling thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        callback.downloadCallback(false, "");
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        saveFileInMemory(file, response);
                    }
                });
            } else {
                //showing already downloaded pdf from folder
                callback.downloadCallback(true, file.getAbsolutePath());
            }
        } else {
            Log.d("FileDownloader", "URL can't be empty");
            callback.downloadCallback(false, "");
        }
    }

    /*
     * Saves the response body to the given file
     * Saving using stream
     * */
    private void saveFileInMemory(File file, Response response) {
        // A non-2xx response leaves the body null and falls to the failure branch without writing
        // a file.
        ResponseBody responseBody = null;
        if (response.isSuccessful())
            responseBody = response.body();
        if (responseBody != null) {
            try (InputStream inputStream = responseBody.byteStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Copies in 64 KiB chunks; try-with-resources closes the body stream and the file
                // even when a write fails.
                byte[] buff = new byte[1024 * 64];
                int read;
                while ((read = inputStream.read(buff)) != -1) {
                    fileOutputStream.write(buff, 0, read);
                }
            } catch (IOException e) {
                Log.v("IOException", e.getMessage());
                // A part-written file would pass for a finished download next time.
                file.delete();
                callback.downloadCallback(false, "");
                return;
            }
            //showing downloaded pdf after saving
            callback.downloadCallback(true, file.getAbsolutePath());
        } else {
            // Closing the unread response releases its connection.
            response.close();
            callback.downloadCallback(false, "");
        }
    }
}
