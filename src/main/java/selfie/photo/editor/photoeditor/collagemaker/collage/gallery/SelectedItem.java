/*
 * Wraps one image path so that a list of picks can travel in an Intent or Bundle as Parcelables.
 */
package selfie.photo.editor.photoeditor.collagemaker.collage.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image picked in AlbumActivity, passed back in the "images" list. path is a plain file path.
 */
public class SelectedItem implements Parcelable {
    public String path;

    public SelectedItem(String path) {
        this.path = path;
    }

    /**
     * Reads the single string back in the order writeToParcel wrote it; a null path survives the
     * round trip as null.
     */
    protected SelectedItem(Parcel in) {
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectedItem> CREATOR = new Creator<SelectedItem>() {
        @Override
        public SelectedItem createFromParcel(Parcel in) {
            return new SelectedItem(in);
        }

        @Override
        public SelectedItem[] newArray(int size) {
            return new SelectedItem[size];
        }
    };
}
