/*
 * Shows a PDF named by the intent extras, with the file name as the screen title. The address is
 * the base path followed by the url extra, the file_name extra and ".pdf", and it is handed to
 * PDFView along with the file name. This activity is registered as the viewer's page-change,
 * load-complete and draw listener, and all three callbacks do nothing.
 */
package com.jh.safe.ui.home;

import android.content.Intent;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.TextView;

import com.jh.safe.R;
import com.jh.safe.base.BaseActivity;
import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

public class PdfActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    private static final String TAG = "PdfActivity";
    private String url = "";
    private String fileName = "";
    private PDFView pdfView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        fileName = intent.getStringExtra("file_name");
        TextView title = findViewById(R.id.title);
        title.setText(fileName);
        pdfView = findViewById(R.id.pdf_view);
        // With url "/docs/" and file_name "guide" this ends in /docs/guide.pdf; a missing extra is
        // null and is joined in as the text null.
        String fileUrl = "https://api.example:8072/ydt1.5" + url + fileName + ".pdf";
        Log.d(TAG, "onCreate: " + fileUrl);

        displayFromFile(fileUrl, fileName);

        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    private void displayFromFile(String url, String fileName) {
        // The three this arguments supply the activity as the viewer's listeners.
        pdfView.fileFromLocalStorage(this, this, this, url, fileName);
    }


    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }

    @Override
    public void onPageChanged(int currentPage, int pageCount) {

    }
}
