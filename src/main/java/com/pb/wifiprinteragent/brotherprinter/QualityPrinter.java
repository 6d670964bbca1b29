/*
 * A Printer subclass that turns each rendered page into pure black and white before handing it to
 * the base printImage. printPdfFile first sets isUSPSLabel from the PDF's size and then delegates.
 * printImage reads that flag to choose between a banded conversion with an inverted barcode zone
 * and a resize-and-threshold conversion. It then recycles the incoming bitmap.
 */
package com.pb.wifiprinteragent.brotherprinter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import com.obvovan.ptouch.sdk.Printer;
import com.obvovan.ptouch.sdk.PrinterInfo;
import com.obvovan.ptouch.sdk.PrinterStatus;

import java.io.File;

public final class QualityPrinter extends Printer {

    /**
     * Set on every printPdfFile call and kept afterwards, so a direct printImage call uses the
     * value from the last PDF.
     */
    private boolean isUSPSLabel;

    @Override
    public PrinterStatus printPdfFile(String pdfFilePath, int iPages) {
        extractLabelType(pdfFilePath);
        return super.printPdfFile(pdfFilePath, iPages);
    }

    @Override
    public PrinterStatus printImage(Bitmap orgBitmap) {
        Bitmap newBitmap = null;

        if (orgBitmap != null) {
            if (isUSPSLabel) {
                newBitmap = refineBitmapPixelsForUSPS(orgBitmap);
            } else {
                newBitmap = refineBitmapPixels(orgBitmap);
            }

            // The caller's bitmap is recycled here, so it must not be drawn or reused after
            // printImage returns.
            try {
                orgBitmap.recycle();
            } catch (Exception e) {
            } finally {
                Runtime.getRuntime().gc();
            }

            if (newBitmap == null) {
                this.getResult().errorCode = PrinterInfo.ErrorCode.ERROR_OUT_OF_MEMORY;
            }
        }
        // A null input bitmap is passed to the base class unchanged.
        return super.printImage(newBitmap);
    }

    private Bitmap refineBitmapPixelsForUSPS(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        // The barcode zone is given as flat pixel indices over whole rows 1250 to 1540; at width
        // 1200 that is indices 1,500,000 to 1,848,000.
        int barcodeLeftStartPixel = 1250 * width;
        int barcodeLeftEndPixel = 1540 * width;
        final int MY_RESOLUTION = 300;

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBitmap.setDensity(MY_RESOLUTION);

        // Rows are converted in about 60 bands: with height 1800 each band is 30 rows. A last band
        // that would run past the bottom is cut down to the rows that remain.
        int byHeight = 60;
        int gap = height / byHeight;
        int[] pixels;
        boolean leftBarcode = false;
        int accumulatedPixels = 0;

        for (int y = 0; y < height; y += gap) {
            if (y + gap > height) {
                gap = height - y;
            }

            int frameSize = width * gap;
            pixels = new int[frameSize];
            bmp.getPixels(pixels, 0, width, 0, y, width, gap);

            int original;

            for (int i = 0; i < pixels.length; i++) {
                // Check if it is the left side barcode
                original = pixels[i];


                // Exact white and black pixels skip the grayscale step.
                if (original == Color.WHITE) {
                    pixels[i] = 0xFFFFFF;
                    continue;
                }
                if (original == Color.BLACK) {
                    pixels[i] = 0x000000;
                    continue;
                }

                // accumulatedPixels + i is the pixel's index in the whole image; the zone also
                // excludes 75 pixels at each side edge.
                int xPos = i % width;
                if (((accumulatedPixels + i) > barcodeLeftStartPixel && (accumulatedPixels + i) < barcodeLeftEndPixel) && xPos > 75 && xPos < (width - 75)) {
                    leftBarcode = true;
                } else {
                    leftBarcode = false;
                }

                // In the right half of the barcode zone the threshold is inverted, so dark pixels
                // become white and light ones black.
                boolean lefter = xPos > width / 2 && leftBarcode;

                int alpha = (original >> 24) & 0xFF;
                int R, G, B;

                if (alpha == 0) {
                    pixels[i] = 0xFFFFFF;
                }
                else {
                    R = (original >> 16) & 0xFF;
                    G = (original >> 8) & 0xFF;
                    B = (original & 0xFF);
                    // The luminance weights give R=G=B=100 a gray of 100; only the low byte is
                    // compared, and 100 < 128 gives black.
                    int gray = (int) (R * 0.3 + G * .59 + B * 0.11);
                    gray = (gray << 16) + (gray << 8) + gray;
                    if ((gray & 0xFF) < 128) {
                        pixels[i] = lefter ? 0xFFFFFF : 0x000000;
                    } else {
                        pixels[i] = lefter ? 0x000000 : 0xFFFFFF;
                    }
                }
            }
            newBitmap.setPixels(pixels, 0, width, 0, y, width, gap);

            // Advancing by the band size keeps the flat indices continuous into the next band.
            accumulatedPixels += frameSize;
        }

        return newBitmap;
    }

    private Bitmap refineBitmapPixels(Bitmap bmp) {
        // Pixels are read from the resized bitmap at its own width and height.
        Bitmap newBmp = resizeImage(bmp, 1200, 1800);
        int width = newBmp.getWidth();
        int height = newBmp.getHeight();
        // The loops start at 1, so column 0 and row 0 keep the resized pixels without
        // thresholding; the cutoff here is 150 rather than 128.
        int[][] gray = new int[width][height];

        int[] pixels = new int[width * height];

        newBmp.getPixels(pixels, 0, width, 0, 0, width, height);

        int alpha, R, G, B;
        int index;

        for (int x = 1; x < width; x++) {
            for (int y = 1; y < height; y++) {
                index = y * width + x;
                alpha = (pixels[index] >> 24) & 0xff;
                R = (pixels[index] >> 16) & 0xff;
                G = (pixels[index] >> 8) & 0xff;
                B = pixels[index] & 0xff;
                if (alpha == 0) {
                    pixels[index] = Color.argb(0xFF, 255, 255, 255);
                } else {
                    gray[x][y] = (int) (R * 0.3 + G * .59 + B * 0.11);
                    gray[x][y] = (gray[x][y] << 16) + (gray[x][y] << 8) + gray[x][y];
                    if ((gray[x][y] & 0xFF) < 150) {
                        pixels[index] = Color.rgb(0, 0, 0);
                    } else {
                        pixels[index] = Color.rgb(255, 255, 255);
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    public Bitmap resizeImage(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Width and height scale independently, so the output is always 1200x1800 even if this
        // changes the aspect ratio; 600x900 scales by 2.0 on both axes.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private void extractLabelType(String filePath) {
        try {
            long size = new File(filePath).length();

            // Sizes strictly between 42000 and 60000 bytes count as USPS labels. A missing file
            // reports length 0 and counts as not USPS.
            if (size > 42000 && size < 60000) {
                isUSPSLabel = true;
            } else {
                isUSPSLabel = false;
            }
        } catch (Exception e) {
            isUSPSLabel = false;
        }
    }
}
