/*
 * Shows one PDF lecture material and keeps its reading position in the lecture handler's
 * LectureProgress. createView must run before bind, because bind resolves the file in the
 * background and then opens it in the viewer built there. Page changes record the current page and
 * the highest page reached, and report a completion percent. When a file opens, a saved page is
 * restored by scrolling, and a first visit is recorded as page 1.
 */
package com.qualera.lecture;

import app.course.LectureItem;
import app.screen.ThreadUtils;
import app.ui2.ViewFactory;
import com.iafsawii.qualera.R;

import android.view.LayoutInflater;
import android.view.View;

import com.zenvotro.nicev.NicePdfViewer;

import java.io.File;

public class PdfLessonPage extends BasePage {
    public PdfLessonPage(LectureHost host) {
        super(host);
    }

    NicePdfViewer pdfViewer;

    @Override
    public View createView() {
        pdfViewer = (NicePdfViewer) LayoutInflater.from(host.getAppContext()).inflate(R.layout.workspace_pdf, null);
        pdfViewer.setOnPageChangedEvent(new Runnable() {
            @Override
            public void run() {
                // The viewer's page index starts at 0, so adding 1 gives the 1-based page. For
                // example, last visible index 4 in a 20-page file is page 5, and 5 * 100 / 20
                // gives 25 percent.
                int currentPage = pdfViewer.getLastVisiblePage() + 1;
                int progress = (currentPage) * 100 / pdfViewer.getPageCount();
                LectureProgress p = host.getLectureHandler().getCurrentTime();
                p.pageNumber = currentPage;
                // pageViewCount only grows, so scrolling back keeps the furthest page reached.
                p.pageViewCount = Math.max(p.pageViewCount, currentPage);
                host.getLectureHandler().setCurrentTime(p);
                host.setProgressPercent(progress);
            }
        });
        pdfViewer.setInvertColors(ViewFactory.isDarkTheme());
        return pdfViewer;
    }

    @Override
    public void release() {
        pdfViewer.closePdf();
    }

    LectureItem material;
    @Override
    public void bind(LectureItem material) {
        this.material = material;
        ThreadUtils.supplyInBackground(() -> getMaterialFile(material),
                (java.util.function.Consumer<File>) this::onPdfLoaded);
    }

    private static File getMaterialFile(LectureItem material) {
        return material.resolveFile();
    }

    private void onPdfLoaded(File pdfFile) {
        showPdf(pdfFile);
    }

    private void showPdf(File pdf) {
        // A null result from resolveFile leaves the viewer empty and shows no message.
        if (pdf == null) return;
        // Open
        pdfViewer.openPdf(pdf.getAbsolutePath());
        // Scroll to required page
        LectureProgress p = host.getLectureHandler().getCurrentTime();
        int pageNumber = p.pageNumber;
        if (pageNumber == 0) { // 1-based referencing
            p.pageNumber = 1;
            p.pageViewCount = Math.max(p.pageViewCount, p.pageNumber);
            host.getLectureHandler().setCurrentTime(p);
            // The page count check avoids dividing by zero when the viewer reports no pages.
            if (pdfViewer.getPageCount() > 0)
             host.setProgressPercent(p.pageNumber * 100 / pdfViewer.getPageCount());
        } else if (pageNumber > 1) {
            // Page 1 needs no scroll. Otherwise the target index is pageNumber minus 2, clamped at
            // 0, so a saved page 5 scrolls to index 3.
            pdfViewer.scrollToPage(Math.max(0, pageNumber - 2));
        }
    }
}
