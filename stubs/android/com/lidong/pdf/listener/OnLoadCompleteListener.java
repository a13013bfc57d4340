package com.lidong.pdf.listener;

/**
 * Stand-in for the PDF view's load listener: told the page count once the file is loaded.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
