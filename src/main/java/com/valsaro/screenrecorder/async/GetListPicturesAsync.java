/*
 * Lists screenshot images from the configured screenshot folder on a background thread and hands
 * them, sorted, to a listener. onPreExecute resolves the folder on the UI thread. doInBackground
 * then scans the folder's entries and builds one PictureObj per .jpg, .png or .jpeg name, with its
 * path, size and last-modified time. It sorts that list by the field and direction stored in
 * preferences. onPostExecute passes the result to the listener given to
 * setGetListPicturesListener, which must be set before execute. getRealPathFromURI is a separate
 * helper that reads the file path column for a content URI.
 */
package com.valsaro.screenrecorder.async;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.model.PictureObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetListPicturesAsync extends AsyncTask<Void, Void, ArrayList<PictureObj>> {

    private File app_folder;
    private String[] listFile;
    private String link_folder;
    private Context context;
    private ArrayList<PictureObj> listPictures;

    /**
     * Preference key for the sort field. Its value is one of NAME_SORT, DATE_SORT or SIZE_SORT,
     * and NAME_SORT is used when nothing is stored.
     */
    public static final String ORDER_SORT_PICTURE = "ORDER_SORT_PICTURE";
    public static final int NAME_SORT = 11;
    public static final int DATE_SORT = 22;
    public static final int SIZE_SORT = 33;

    /**
     * Preference key for the sort direction, either DESC_SORT or ASC_SORT, with DESC_SORT used
     * when nothing is stored.
     */
    public static final String TYPE_SORT_PICTURE = "TYPE_SORT_PICTURE";
    public static final int DESC_SORT = 0;
    public static final int ASC_SORT = 1;

    private int order_sort;
    private int type_sort;

    public GetListPicturesAsync(
            Context context
    ) {
        this.context = context;
    }

    private GetListPicturesListener getListPicturesListener;

    public void setGetListPicturesListener(GetListPicturesListener getListPicturesListener) {
        this.getListPicturesListener = getListPicturesListener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        listPictures = new ArrayList<>();
        listPictures.clear();

        link_folder = SRApp.getInstance().getAppConfig().getScreenshotLocation();
        app_folder = new File(link_folder);
    }

    /**
     * Matches only by suffix and is case-sensitive, so "shot.PNG" or a name with no extension is
     * skipped.
     */
    public boolean isImageFile(String strFile) {
        return (strFile.endsWith(".jpg") || strFile.endsWith(".png") || strFile.endsWith(".jpeg"));
    }

    @Override
    protected ArrayList<PictureObj> doInBackground(Void... params) {

        // If the folder is missing or is a plain file, listFile stays null and an empty list is
        // still sorted and delivered.
        if (app_folder.isDirectory())
            listFile = app_folder.list();

        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++){
                if (isImageFile(listFile[i])) {
                    Log.e("Minh", i+" - "+listFile[i]);
                    File image_file = new File(link_folder + File.separator + listFile[i]);
                    String path = link_folder + File.separator + listFile[i];
                    String name = listFile[i];
                    long date = image_file.lastModified();
                    long size = image_file.length();
                    listPictures.add(new PictureObj(path, name, size, date));
                }
            }
        }

        // Both preferences are read again on every run, so a changed setting takes effect the next
        // time the task executes.
        order_sort = SRApp.getInstance().getPrefManager().getInt(ORDER_SORT_PICTURE, NAME_SORT);
        type_sort = SRApp.getInstance().getPrefManager().getInt(TYPE_SORT_PICTURE, DESC_SORT);

        sortListPictures(order_sort, type_sort);

        return listPictures;
    }

    @Override
    protected void onPostExecute(ArrayList<PictureObj> pictureObjs) {
        super.onPostExecute(pictureObjs);
        getListPicturesListener.onGetListPicturesCompleted(pictureObjs);

    }

    public String getRealPathFromURI(Uri contentUri) {

        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        // Only the first row of the query is used, and the cursor is closed before the path is
        // returned.
        cursor.moveToFirst();

        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    private void sortListPictures(final int order, final int type) {

        // Descending order swaps o1 and o2 in the same comparisons. For example, sizes 10, 30 and
        // 20 under SIZE_SORT with DESC_SORT come out as 30, 20, 10. Names compare ignoring case,
        // so "b.png" and "A.png" ascend as "A.png", "b.png".
        Collections.sort(listPictures, new Comparator<PictureObj>() {
            public int compare(PictureObj o1, PictureObj o2) {

                if (type == ASC_SORT) {
                    switch (order) {
                        case NAME_SORT:
                            return o1.getName().compareToIgnoreCase(o2.getName());

                        case DATE_SORT:
                            return Long.valueOf(o1.getDate()).compareTo(o2.getDate());

                        case SIZE_SORT:
                            return Long.valueOf(o1.getSize()).compareTo(o2.getSize());
                    }
                } else if (type == DESC_SORT) {
                    switch (order) {
                        case NAME_SORT:
                            return o2.getName().compareToIgnoreCase(o1.getName());

                        case DATE_SORT:
                            return Long.valueOf(o2.getDate()).compareTo(o1.getDate());

                        case SIZE_SORT:
                            return Long.valueOf(o2.getSize()).compareTo(o1.getSize());
                    }
                }

                return -1;
            }
        });

    }

    public interface GetListPicturesListener {
        public void onGetListPicturesCompleted(ArrayList<PictureObj> listPictures);
    }
}
