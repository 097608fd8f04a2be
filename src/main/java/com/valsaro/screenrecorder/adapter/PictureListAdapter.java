/*
 * Shows picture files as a grid of square thumbnails in a RecyclerView and handles selecting them
 * for deletion. Each new view holder sizes its item from the screen width and stores that edge in
 * the shared size_item_picture field, which onBindViewHolder uses to resize thumbnails. A long
 * press turns on delete mode and selects one item; later taps toggle items in listPictureSelected
 * and rebind every row, while taps outside delete mode open the photo viewer. Both selection paths
 * send local ACTION_DELETE_PICTURE broadcasts, and deletePicture and sortListPictures change
 * listPictures in place.
 */
package com.valsaro.screenrecorder.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.model.PictureObj;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.views.activity.GalleryViewPhotoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class PictureListAdapter extends RecyclerView.Adapter<PictureListAdapter.PictureViewHolder> {
    private Context context;
    public ArrayList<PictureObj> listPictures;
    /**
     * Turned on by a long press; no code in this class sets it back to false.
     */
    public boolean isDeleteMode;
    /**
     * Selected items; membership is decided by PictureObj's equals and hashCode, and a picture
     * added twice is stored once.
     */
    public Set<PictureObj> listPictureSelected = new HashSet<>();
    /**
     * Thumbnail edge in pixels, written by each new view holder and read when binding; it stays 0
     * until the first holder is created.
     */
    private int size_item_picture;
    public static final int DESC_SORT = 0; // Sắp xếp giảm dần
    public static final int ASC_SORT = 1; // Sắp xếp tăng dần

    public static final int NAME_SORT = 11; //Sắp xếp theo tên
    public static final int DATE_SORT = 22; //Sắp xếp theo ngày tạo
    public static final int SIZE_SORT = 33; //Sắp xếp theo kích thước
    public static final int DURATION_SORT = 44; //Sắp xếp theo thời gian quay
    public PictureListAdapter(Context mContext, ArrayList<PictureObj> listPictures) {
        this.context = mContext;
        this.listPictures = listPictures;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_picture, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        // Thumbnails are decoded at the item size rather than full size; size_item_picture is
        // already set because a holder is created before it is bound.
        File file = new File(listPictures.get(position).getPath());
        Uri uri = Uri.fromFile(file);
        Picasso.with(context)
                .load(uri)
                .placeholder(context.getResources().getDrawable(R.drawable.ic_placehoder_screenshot))
                .resize(size_item_picture, size_item_picture)
                .centerCrop()
                .into(holder.imv_thumbnail_picture);

        // Rows are recycled, so the check mark visibility is set in every branch; outside delete
        // mode it is hidden even if the selection set still holds items.
        if (isDeleteMode) {
            if (listPictureSelected.contains(listPictures.get(position))) {
                holder.imv_picture_selected.setVisibility(View.VISIBLE);

            } else {
                holder.imv_picture_selected.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.imv_picture_selected.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return listPictures.size();
    }

    public class PictureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rll_item_picture)
        RelativeLayout rll_item_picture;
        @BindView(R.id.imv_thumbnail_picture)
        ImageView imv_thumbnail_picture;
        @BindView(R.id.imv_picture_selected)
        ImageView imv_picture_selected;

        public PictureViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            AlignmentItemPicture();
            rll_item_picture.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The long-pressed item replaces any earlier selection, so selection starts at
                    // exactly one item; this broadcast carries no count extra.
                    isDeleteMode = true;
                    listPictureSelected.clear();
                    listPictureSelected.add(listPictures.get(getAdapterPosition()));
                    Intent intent = new Intent("ACTION_DELETE_PICTURE");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // Every row is rebound so check marks appear or disappear across the whole
                    // grid.
                    notifyDataSetChanged();
                    return true;
                }
            });
            rll_item_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteMode) {
                        // A tap toggles membership: with 3 selected, tapping an unselected item
                        // sends a count of 4, tapping a selected one sends 2.
                        if (listPictureSelected.contains(listPictures.get(getAdapterPosition()))) {
                            listPictureSelected.remove(listPictures.get(getAdapterPosition()));
                        } else {
                            listPictureSelected.add(listPictures.get(getAdapterPosition()));
                        }
                        sendBroadcastUpdateTvTitle();
                        notifyDataSetChanged();
                    } else {
                        // Outside delete mode a tap opens the photo viewer on this single picture.
                        Intent intent = new Intent(context, GalleryViewPhotoActivity.class);
                        ArrayList<String> listPath = new ArrayList<>();
                        listPath.add(listPictures.get(getAdapterPosition()).getPath());
                        // The photo viewer receives a one-element path list under
                        // EXTRA_KEY_DATA.
                        intent.putExtra(GalleryViewPhotoActivity.EXTRA_KEY_DATA, listPath);
                        context.startActivity(intent);
                    }

                }
            });

        }

        private void AlignmentItemPicture() {
            int screen_width = context.getResources().getDisplayMetrics().widthPixels;
            // Items are square at 23% of the screen width with a 1% margin on each side; on a
            // 1080-pixel screen that is 248 px (248.4 truncated) with 10 px margins.
            rll_item_picture.getLayoutParams().height = (int) (screen_width * 0.23f);
            rll_item_picture.getLayoutParams().width = (int) (screen_width * 0.23f);
            int margin_item_picture = (int) (screen_width * 0.01f);
            CommonUtils.setMargins(rll_item_picture, margin_item_picture, margin_item_picture, margin_item_picture, margin_item_picture);
            size_item_picture = rll_item_picture.getLayoutParams().height;

            // The check mark is 20% of the item and inset 7.5% from top and left: for a 248 px
            // item, a 49 px icon placed 18 px from the corner.
            int margin_top_left_selected = (int) (size_item_picture * 0.075f);
            imv_picture_selected.getLayoutParams().height = (int) (size_item_picture * 0.2f);
            imv_picture_selected.getLayoutParams().width = (int) (size_item_picture * 0.2f);
            CommonUtils.setMargins(imv_picture_selected, margin_top_left_selected, margin_top_left_selected, 0, 0);
        }

        private void sendBroadcastUpdateTvTitle() {
            Intent intent = new Intent("ACTION_DELETE_PICTURE");
            // Carries the new selection size plus a change_item marker, which set this update
            // apart from the long-press broadcast that has neither extra.
            intent.putExtra("number_item_selected", listPictureSelected.size());
            intent.putExtra("change_item_selected", "change_item");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * The item leaves listPictures only when the file was actually deleted; the adapter is not
     * notified and listPictureSelected is not touched, so the grid changes only after a later
     * notify call.
     */
    public void deletePicture(PictureObj pictureObj) {
        File file = new File(pictureObj.getPath());
        if (file.delete()) {
            listPictures.remove(pictureObj);
        }
    }
    /**
     * Type picks direction (ASC_SORT/DESC_SORT) and order picks the key (NAME_SORT, DATE_SORT,
     * SIZE_SORT). Names compare case-insensitively.
     */
    public void sortListPictures(int order, int type) {
        // Sorts listPictures in place; dates and sizes are boxed to Long for comparison, and the
        // grid reflects the new order only after the adapter is notified.
        Collections.sort(listPictures, new Comparator<PictureObj>() {
            @Override
            public int compare(PictureObj lhs, PictureObj rhs) {
                if (type == ASC_SORT) {
                    switch (order) {
                        case NAME_SORT:
                            return (lhs.getName()).compareToIgnoreCase(rhs.getName());
                        case DATE_SORT:
                            return (Long.valueOf(lhs.getDate())).compareTo(Long.valueOf(rhs.getDate()));
                        case SIZE_SORT:
                            return (Long.valueOf(lhs.getSize())).compareTo(Long.valueOf(rhs.getSize()));
                    }
                } else if (type == DESC_SORT) {
                    switch (order) {
                        case NAME_SORT:
                            return (rhs.getName()).compareToIgnoreCase(lhs.getName());
                        case DATE_SORT:
                            return (Long.valueOf(rhs.getDate())).compareTo(Long.valueOf(lhs.getDate()));
                        case SIZE_SORT:
                            return (Long.valueOf(rhs.getSize())).compareTo(Long.valueOf(lhs.getSize()));
                    }
                }

                return -1;
            }
        });
    }
}
