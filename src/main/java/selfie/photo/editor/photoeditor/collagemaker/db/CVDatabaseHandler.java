/*
 * Keeps the recently saved images in one SQLite table and returns them newest first. getInstance
 * creates the shared helper lazily from the application context, so an activity passed in is never
 * held. addRecentImage writes one row per call, and getAllRecentImages reads every row in reverse
 * insertion order. The table is created by onCreate the first time the database is opened.
 */
package selfie.photo.editor.photoeditor.collagemaker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import selfie.photo.editor.photoeditor.collagemaker.adapter.RecentItem;

/**
 * SQLite store of the recently saved images. One shared instance; whoever closes it also sets
 * cvDatabaseHandler back to null, so the next getInstance opens a new one.
 */
public class CVDatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cv_database.db";
    /**
     * Raising this number makes onUpgrade run on the next open, and onUpgrade drops the table
     * together with every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_RECENT = "recent_images";
    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DATE = "date";
    private static final String KEY_PATH = "path";

    public static CVDatabaseHandler cvDatabaseHandler;

    private CVDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot create two helpers.
     */
    public static synchronized CVDatabaseHandler getInstance(Context context) {
        if (cvDatabaseHandler == null) {
            cvDatabaseHandler = new CVDatabaseHandler(context.getApplicationContext());
        }
        return cvDatabaseHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column has no key or unique constraint, so the same id can be stored twice; the
        // ordering relies on SQLite's implicit rowid instead.
        db.execSQL("CREATE TABLE " + TABLE_RECENT + " ("
                + KEY_ID + " INTEGER, "
                + KEY_TITLE + " TEXT, "
                + KEY_DATE + " TEXT, "
                + KEY_PATH + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored images are not migrated: any version change empties the list.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT);
        onCreate(db);
    }

    public void addRecentImage(RecentItem recentItem) {
        ContentValues values = new ContentValues();
        values.put(KEY_ID, recentItem.getId());
        values.put(KEY_TITLE, recentItem.getTitle());
        values.put(KEY_DATE, recentItem.getDate());
        values.put(KEY_PATH, recentItem.getPath());
        // The result of insert is ignored; on failure SQLite returns -1 and no row is added.
        getWritableDatabase().insert(TABLE_RECENT, null, values);
    }

    /**
     * All stored images, the most recently added first.
     */
    public List<RecentItem> getAllRecentImages() {
        List<RecentItem> items = new ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_RECENT,
                new String[]{KEY_ID, KEY_TITLE, KEY_DATE, KEY_PATH},
                null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                RecentItem item = new RecentItem();
                // The column indexes follow the projection order: 0 is id, 1 title, 2 date and 3
                // path.
                item.setId(cursor.getLong(0));
                item.setTitle(cursor.getString(1));
                item.setDate(cursor.getString(2));
                item.setPath(cursor.getString(3));
                items.add(item);
            }
        }
        // Returns an empty list, never null, when the table has no rows.
        return items;
    }
}
