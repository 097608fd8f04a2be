/*
 * Creates a small thumbnail bitmap for each video in a list on a background thread, then returns
 * the same video objects with their thumbnails set through a listener. The task must be executed
 * with exactly one list, and the listener must be set beforehand.
 */
package com.valsaro.screenrecorder.async;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.valsaro.screenrecorder.model.VideoObj;

import java.io.File;
import java.util.ArrayList;

public class GetThumbnailVideoAsync extends AsyncTask<ArrayList<VideoObj>, Void, ArrayList<VideoObj>> {

    private GetThumbnailVideoListener getThumbnailVideoListener;
    private ArrayList<VideoObj> list;
    public void setGetThumbnailVideoListener(GetThumbnailVideoListener getThumbnailVideoListener) {
        this.getThumbnailVideoListener = getThumbnailVideoListener;
    }
    @Override
    protected ArrayList<VideoObj> doInBackground(ArrayList<VideoObj>... params) {

        list = new ArrayList<>();
        // Only the references are copied, so setThumbnail also changes the objects held in the
        // caller's list.
        list.addAll(params[0]);
        for (int i = 0; i < list.size(); i++){
            File file = new File(list.get(i).getPath());
            // Returns null when no frame can be extracted, and that VideoObj then keeps a null
            // thumbnail.
            Bitmap thumbNail   = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
            list.get(i).setThumbnail(thumbNail);
            Log.e("MinhBitmap", "get bit map" + list.get(i).getPath());
        }
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<VideoObj> videoObjs) {
        super.onPostExecute(videoObjs);
        getThumbnailVideoListener.onGetThumbnailVideoCompleted(videoObjs);
    }

    public interface GetThumbnailVideoListener {
        public void onGetThumbnailVideoCompleted(ArrayList<VideoObj> videoObjs);
    }
}
