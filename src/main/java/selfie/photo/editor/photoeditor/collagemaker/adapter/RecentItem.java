/*
 * A plain mutable holder with no checks; each field is 0 or null until its setter is called.
 */
package selfie.photo.editor.photoeditor.collagemaker.adapter;

/**
 * One recently saved image, as stored by CVDatabaseHandler and listed on the recent screen.
 */
public class RecentItem {
    /**
     * Row id from the store; 0 until set.
     */
    private long id;
    private String title;
    private String date;
    private String path;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
