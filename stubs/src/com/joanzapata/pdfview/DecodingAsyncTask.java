// Stand-in for android-pdfview's DecodingAsyncTask: opens a PDF file off the main thread with
// android.graphics.pdf.PdfRenderer and hands the renderer to its PDFView, or reports the failure.
package com.joanzapata.pdfview;

import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import java.io.File;

public class DecodingAsyncTask extends AsyncTask<Void, Void, PdfRenderer> {

    /** Told when the file cannot be opened as a PDF. */
    public interface OnErrorExceptionListener {
        void onException();
    }

    private final File file;
    private final PDFView pdfView;
    private Exception error;

    public DecodingAsyncTask(File file, PDFView pdfView) {
        this.file = file;
        this.pdfView = pdfView;
    }

    @Override
    protected PdfRenderer doInBackground(Void... params) {
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            if (renderer.getPageCount() == 0) {
                renderer.close();
                throw new java.io.IOException("no pages in " + file);
            }
            return renderer;
        } catch (Exception e) {
            error = e;
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    @Override
    protected void onCancelled(PdfRenderer renderer) {
        if (renderer != null) {
            renderer.close();
        }
    }

    @Override
    protected void onPostExecute(PdfRenderer renderer) {
        if (renderer != null) {
            pdfView.loadComplete(renderer);
        } else {
            pdfView.loadError(error);
        }
    }
}
