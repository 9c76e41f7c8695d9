/*
 * Plain holder for one local media file shown in a grid. It keeps the File itself, its name and
 * path as separate strings, and two flags for selection and visibility. Nothing here keeps the
 * name and path in step with the File, so whoever sets one has to set the others.
 */
package com.sydetia.gridproject_android.base.moniter;

import java.io.File;

/**
 * One local screenshot or recording in the local file grids, with its selection state.
 */
public class Bean {
    /**
     * Has a getter but no setter, so it stays 0 unless assigned some other way.
     */
    private int id;
    private File file;
    private String fileName;
    private String filePath;
    private boolean checked;
    /**
     * Visibility flag, kept separate from the checked selection state.
     */
    private boolean show;

    public int getId() {
        return id;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
