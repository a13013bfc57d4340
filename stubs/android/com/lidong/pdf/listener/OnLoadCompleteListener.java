/*
 * Stand-in for the PDF view's load listener: told the page count once the file is loaded.
 */
package com.lidong.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
