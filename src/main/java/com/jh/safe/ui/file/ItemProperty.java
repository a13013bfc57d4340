/*
 * Mutable pair of a file and a select flag, both with setters; a new instance has a null file and
 * select false.
 */
package com.jh.safe.ui.file;

import java.io.File;

/**
 * 文件列表项: 文件和是否勾选
 */
public class ItemProperty {
    private File file;
    private boolean select;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
