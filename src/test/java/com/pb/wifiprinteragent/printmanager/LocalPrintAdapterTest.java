/*
 * Robolectric tests of LocalPrintAdapter that call its onLayout and onWrite directly. Each call
 * gets an anonymous callback that overrides one method and appends to the shared results list. The
 * tests then assert on that list straight after the calls, so they expect the adapter to call its
 * callbacks before it returns. The three cases are a readable PDF copied to the spool file, a
 * missing source file, and a layout whose signal is already cancelled.
 */
package com.pb.wifiprinteragent.printmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.pb.wifiprinteragent.PrinterTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Handing a file to Android's print framework. */
@RunWith(RobolectricTestRunner.class)
public class LocalPrintAdapterTest {

    /**
     * JUnit gives each test its own folder and deletes it after the test, so the spool and label
     * files never leak between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * JUnit 4 makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void writesTheFileAndReportsAllPages() throws Exception {
        File label = temp.newFile("label.pdf");
        Files.write(label.toPath(), PrinterTestSupport.TWO_PAGE_PDF);
        File spooled = temp.newFile("spooled");
        LocalPrintAdapter adapter = new LocalPrintAdapter(RuntimeEnvironment.getApplication(), label.getPath(), null);

        // The old and new attributes and the extras are null. Only onLayoutFinished is overridden,
        // so a failed or cancelled layout records nothing and the size check fails.
        adapter.onLayout(null, null, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                results.add(changed);
            }
        }, null);
        // The descriptor is closed when this block ends, before the spool file is read back, so
        // the adapter must finish writing inside onWrite.
        try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(spooled, ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            // Only page 0 is requested, yet the assertion expects ALL_PAGES to be reported, so the
            // adapter must report the whole document whatever range it is given.
            adapter.onWrite(new PageRange[]{new PageRange(0, 0)}, destination, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            results.add(pages[0]);
                        }
                    });
        }

        // There must be exactly two entries, in call order: the Boolean from layout, then the
        // PageRange from write.
        assertEquals(2, results.size());
        assertEquals(true, results.get(0));
        assertEquals(PageRange.ALL_PAGES, results.get(1));
        // The spool file must hold a byte-for-byte copy of the source, with nothing added or
        // changed.
        assertArrayEquals(PrinterTestSupport.TWO_PAGE_PDF, Files.readAllBytes(spooled.toPath()));
    }

    @Test
    public void aMissingFileReportsTheWriteFailed() throws Exception {
        File spooled = temp.newFile("spooled");
        // The path sits under the temporary root but is never created, so the file does not exist.
        LocalPrintAdapter adapter = new LocalPrintAdapter(RuntimeEnvironment.getApplication(),
                new File(temp.getRoot(), "missing.pdf").getPath(), null);
        try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(spooled, ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            // Only onWriteFailed records anything; a reported success would go to the base class's
            // empty onWriteFinished.
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFailed(CharSequence error) {
                            results.add("failed");
                        }
                    });
        }
        // The error text is not checked, only that exactly one failure was reported.
        assertEquals(1, results.size());
    }

    @Test
    public void aCancelledLayoutReportsCancelled() {
        CancellationSignal signal = new CancellationSignal();
        // The signal is cancelled before onLayout is called, so the adapter must check it at the
        // start. The dummy path shows that a cancelled layout never needs the file.
        signal.cancel();
        new LocalPrintAdapter(RuntimeEnvironment.getApplication(), "unused", null).onLayout(null, null, signal,
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutCancelled() {
                        results.add("cancelled");
                    }
                }, null);
        assertEquals(1, results.size());
    }
}
