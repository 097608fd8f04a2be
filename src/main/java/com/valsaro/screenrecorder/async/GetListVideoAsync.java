/*
 * Collects the .mp4 recordings in the configured video folder on a background thread and passes
 * the sorted list to a listener. For each file it reads the size, the modification time and the
 * duration. onPreExecute resolves the folder, and doInBackground builds one VideoObj per readable
 * file with no thumbnail yet. The list is then sorted by the field and direction saved in
 * preferences. onPostExecute calls the listener, which must be set before execute. Thumbnails are
 * added afterwards by GetThumbnailVideoAsync.
 */
package com.valsaro.screenrecorder.async;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.model.VideoObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetListVideoAsync extends AsyncTask<Void, Void, ArrayList<VideoObj>> {

    private File app_folder;
    private String[] listFile;
    private String link_folder;
    private Context context;
    private ArrayList<VideoObj> listVideos;
    /**
     * Scratch fields that are overwritten for each file in the loop. After the scan they hold only
     * the last processed file's values.
     */
    private File file_item;
    private long size;
    private long date;
    private long duration;

    /**
     * Preference key for the sort field. DURATION_SORT is offered here as well as name, date and
     * size, and NAME_SORT is the default.
     */
    public static final String ORDER_SORT_VIDEO = "ORDER_SORT_VIDEO";
    public static final int NAME_SORT = 11;
    public static final int DATE_SORT = 22;
    public static final int SIZE_SORT = 33;
    public static final int DURATION_SORT = 44;

    public static final String TYPE_SORT_VIDEO = "TYPE_SORT_VIDEO";
    public static final int DESC_SORT = 0;
    public static final int ASC_SORT = 1;

    private int order_sort;
    private int type_sort;

    public GetListVideoAsync(
            Context context
    ){
        this.context = context;
    }

    private GetListVideosListener getListVideosListener;

    public void setGetListVideosListener(GetListVideosListener getListVideosListener) {
        this.getListVideosListener = getListVideosListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listVideos = new ArrayList<>();
        link_folder = SRApp.getInstance().getAppConfig().getVideoLocation();
        app_folder = new File(link_folder);
    }

    @Override
    protected ArrayList<VideoObj> doInBackground(Void... params) {


        if (app_folder.isDirectory())
            listFile = app_folder.list();

        if (listFile != null){
            for (int i = 0; i < listFile.length; i++){
                // Each file has its own try, so a file whose metadata cannot be read is logged and
                // skipped while the others are still listed.
                try{
                    if (listFile[i].endsWith(".mp4")){
                        file_item = new File(link_folder + File.separator + listFile[i]);
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        try {
                            mediaMetadataRetriever.setDataSource(link_folder + File.separator + listFile[i]);
                            // The duration is in milliseconds. If the retriever returns no value,
                            // parseLong throws, the outer catch runs and that file is left out.
                            duration =  Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } finally {
                            // Released in finally so the native retriever is freed even when
                            // setDataSource or the parse fails.
                            mediaMetadataRetriever.release();
                        }
                        size = file_item.length();
                        date = file_item.lastModified();
                        // The thumbnail is passed as null here and filled in later by a separate
                        // thumbnail task.
                        listVideos.add(new VideoObj(size, link_folder + File.separator + listFile[i], listFile[i], duration, date, null));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }

        order_sort = SRApp.getInstance().getPrefManager().getInt(ORDER_SORT_VIDEO, NAME_SORT);
        type_sort = SRApp.getInstance().getPrefManager().getInt(TYPE_SORT_VIDEO, DESC_SORT);
        sortListVideos(order_sort, type_sort);
        return listVideos;
    }

    @Override
    protected void onPostExecute(ArrayList<VideoObj> videoObjs) {
        super.onPostExecute(videoObjs);

        getListVideosListener.getListVideoCompleted(videoObjs);

    }

    public interface GetListVideosListener {
        public void getListVideoCompleted(ArrayList<VideoObj> listVideos);
    }

    /**
     * Public, so a caller can re-sort after the task finishes. It reads listVideos, so
     * onPreExecute must have run first. Descending order swaps o1 and o2. For example, durations
     * of 5000 and 12000 ms under DURATION_SORT with DESC_SORT come out as 12000 then 5000.
     */
    public void sortListVideos(final int order, final int type) {

        Collections.sort(listVideos, new Comparator<VideoObj>() {
            public int compare(VideoObj o1, VideoObj o2) {

                if (type == ASC_SORT) {
                    switch (order) {
                        case NAME_SORT:
                            return o1.getName().compareToIgnoreCase(o2.getName());

                        case DATE_SORT:
                            return Long.valueOf(o1.getDate()).compareTo(o2.getDate());

                        case SIZE_SORT:
                            return Long.valueOf(o1.getSize()).compareTo(o2.getSize());

                        case DURATION_SORT:
                            return Long.valueOf(o1.getDuration()).compareTo(o2.getDuration());
                    }
                } else if (type == DESC_SORT) {
                    switch (order) {
                        case NAME_SORT:
                            return o2.getName().compareToIgnoreCase(o1.getName());

                        case DATE_SORT:
                            return Long.valueOf(o2.getDate()).compareTo(o1.getDate());

                        case SIZE_SORT:
                            return Long.valueOf(o2.getSize()).compareTo(o1.getSize());

                        case DURATION_SORT:
                            return Long.valueOf(o2.getDuration()).compareTo(o1.getDuration());
                    }
                }

                return -1;
            }
        });
    }
}
