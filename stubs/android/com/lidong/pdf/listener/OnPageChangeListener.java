/*
 * Stand-in for the PDF view's page listener: told the page shown (1-based) and the page count.
 */
package com.lidong.pdf.listener;

public interface OnPageChangeListener {
    void onPageChanged(int currentPage, int pageCount);
}
