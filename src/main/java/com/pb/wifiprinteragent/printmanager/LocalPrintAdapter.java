/*
 * Feeds an existing file on disk to the Android print framework as one document. The framework
 * calls onLayout first, which describes the document without a page count. It then calls onWrite,
 * which copies the file's bytes unchanged into the destination descriptor the framework supplies.
 * setFilePath can replace the source file before a later write.
 */
package com.pb.wifiprinteragent.printmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.pb.wifiprinteragent.callbacks.WifiPrinterStatusCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalPrintAdapter extends PrintDocumentAdapter {

    private String filePath;
    private WifiPrinterStatusCallback printManagerCallback;
    private Context mContext;

    public LocalPrintAdapter(Context context, String path, WifiPrinterStatusCallback printManagerCallback) {
        filePath = path;
        this.printManagerCallback = printManagerCallback;
        mContext = context;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         PrintDocumentAdapter.LayoutResultCallback callback,
                         Bundle metadata) {
        // Checking for cancellation before any work lets the framework drop the job without
        // receiving a layout result.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        // Only the content type is set, and the name passed to the builder is a fixed label.
        PrintDocumentInfo info = new PrintDocumentInfo
                .Builder("Name of file")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();

        // Passing true tells the framework the layout changed, so it asks for a fresh write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        PrintDocumentAdapter.WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;

        try {

            // Opening the file inside the try means a missing or unreadable path falls into the
            // catch blocks and is reported through onWriteFailed.
            input = new FileInputStream(filePath);
            output = new FileOutputStream(destination.getFileDescriptor());

            // The copy uses 1024-byte chunks until read returns -1 at the end of the file. For
            // example, a 2500-byte file is written as 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int bytesRead;

            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }

            // All pages are reported as written because the whole file is passed through without
            // being split into pages.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

        } catch (FileNotFoundException ee) {
            callback.onWriteFailed(ee.getMessage());
        } catch (Exception e) {
            callback.onWriteFailed(e.getMessage());
        } finally {
            // Closing both streams in finally releases the file and the descriptor whether the
            // copy succeeded or failed. A failing close is only logged, so it cannot change the
            // callback result already sent.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    /**
     * This takes effect on the next onWrite, because onWrite reads filePath only once, when it
     * opens the input stream.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
