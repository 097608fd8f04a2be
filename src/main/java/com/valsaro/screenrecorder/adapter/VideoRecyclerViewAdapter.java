/*
 * Backs a RecyclerView list of recorded videos, binding each VideoObj's thumbnail, name, duration
 * and size into a row and reacting to taps. The shared list listVideos, the flag isDeleteMode and
 * the selection set listItemDeleteSelected drive both binding and click handling. A long press
 * enters delete mode, after which taps toggle a row's selection and send a local broadcast with
 * the selected count. Outside delete mode a row tap opens the player, and the option icon opens a
 * popup for rename, share, edit or delete. sortListVideos reorders the list in place without
 * notifying the adapter.
 */
package com.valsaro.screenrecorder.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.SRApp;
import com.valsaro.screenrecorder.model.VideoObj;
import com.valsaro.screenrecorder.util.CommonUtils;
import com.valsaro.screenrecorder.util.StorageUtil;
import com.valsaro.screenrecorder.util.StringUtils;
import com.valsaro.screenrecorder.views.activity.PlayerVideoActivity;
import com.valsaro.screenrecorder.views.dialog.RenameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.VideoViewHolder> {
    /**
     * These are direction values for the type argument of sortListVideos; the four key constants
     * below go in its sort argument.
     */
    public static final int DESC_SORT = 0;
    public static final int ASC_SORT = 1;
    public static final int NAME_SORT = 11;
    public static final int DATE_SORT = 22;
    public static final int SIZE_SORT = 33;
    public static final int DURATION_SORT = 44;
    /**
     * The caller's list object is kept, not a copy, so deletions made here are visible to whoever
     * passed it in.
     */
    public ArrayList<VideoObj> listVideos;
    private Context context;
    /**
     * Every holder created rewrites these screen and thumbnail sizes in AlignmentItemVideo.
     */
    private int screen_height, screen_width,height_item_video,width_item_video;
    /**
     * When true, rows show a selection mark instead of the menu icon. A long press sets it, and
     * nothing in this class sets it back to false.
     */
    public boolean isDeleteMode;
    /**
     * Membership uses VideoObj equality and hash codes, so selection survives reordering as long
     * as the same objects stay in listVideos.
     */
    public Set<VideoObj> listItemDeleteSelected = new HashSet<>();
    private int toolbar_height;
    private String link_folder;
    private OnVideoEditListener onVideoEditListener;

    public void setOnVideoEditListener(OnVideoEditListener onVideoEditListener) {
        this.onVideoEditListener = onVideoEditListener;
    }

    /**
     * Receives the video and its adapter position when the Edit entry of a row's popup menu is
     * chosen.
     */
    public interface OnVideoEditListener {
        public void onItemEditClick(VideoObj videoObj, int pos);
    }


    public VideoRecyclerViewAdapter(ArrayList<VideoObj> listVideos, Context context) {
        this.listVideos = listVideos;
        this.context = context;
        link_folder = SRApp.getInstance().getAppConfig().getVideoLocation();
    }

    public int fetList() {
        return android.R.id.list;
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_video, parent, false);

        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // Rows are recycled, so the image is cleared when there is no thumbnail; otherwise a
        // previous row's bitmap would remain visible.
        if(listVideos.get(position).getThumbnail() != null){
            holder.imv_thumbnail_video.setImageBitmap(listVideos.get(position).getThumbnail());
        } else {
            holder.imv_thumbnail_video.setImageDrawable(null);
        }
        holder.tv_title_name_video.setText(listVideos.get(position).getName());
        holder.tv_duration.setText(StringUtils.formatTimeMediaWithTotalMillisecond(listVideos.get(position).getDuration()));
        holder.tv_size_video.setText(context.getString(R.string.size) + " " + StorageUtil.convertStorage(listVideos.get(position).getSize()));
        holder.imv_ic_option.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_btn_3point));
        // Normal mode shows the menu icon. In delete mode, selected rows show the selection icon
        // and unselected rows hide it with GONE. Visibility is set on every bind because a
        // recycled row may carry the other state.
        if (!isDeleteMode) {
            holder.imv_ic_option.setVisibility(View.VISIBLE);
            holder.imv_ic_option.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_btn_3point));
        } else {
            if (listItemDeleteSelected.contains(listVideos.get(position))) {
                holder.imv_ic_option.setVisibility(View.VISIBLE);
                holder.imv_ic_option.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_btn_selection_1));
            } else {
                holder.imv_ic_option.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return listVideos.size();
    }

    /**
     * The entry is removed only if the file was actually deleted, matched by object equality. The
     * adapter is not notified, so the RecyclerView redraws only after the caller refreshes it.
     */
    public void deleteVideo(VideoObj videoObj) {
        File file = new File(videoObj.getPath());
        if (file.delete()) {
            listVideos.remove(videoObj);
        }
    }

    /**
     * type == 1 (ASC_SORT): ascending
     * type == 0 (DESC_SORT): descending
     */
    public void sortListVideos(final int sort, final int type) {
        // Collections.sort is stable and works in place. For example, sort=SIZE_SORT with
        // type=ASC_SORT orders sizes 300, 100, 200 as 100, 200, 300.
        Collections.sort(listVideos, new Comparator<VideoObj>() {
            @Override
            public int compare(VideoObj o1, VideoObj o2) {
                if (type == ASC_SORT) {
                    switch (sort) {
                        case NAME_SORT:
                            // Names compare ignoring case, so "b.mp4" sorts after "A.mp4" in
                            // ascending order.
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        case DATE_SORT:
                            // Long.compareTo returns a sign without subtracting, so very large
                            // dates or sizes cannot overflow the int result.
                            return Long.valueOf(o1.getDate()).compareTo(Long.valueOf(o2.getDate()));
                        case SIZE_SORT:
                            return Long.valueOf(o1.getSize()).compareTo(Long.valueOf(o2.getSize()));
                        case DURATION_SORT:
                            return Long.valueOf(o1.getDuration()).compareTo(Long.valueOf(o2.getDuration()));
                    }
                } else if (type == DESC_SORT) {
                    switch (sort) {
                        case NAME_SORT:
                            return o2.getName().compareToIgnoreCase(o1.getName());
                        case DATE_SORT:
                            return Long.valueOf(o2.getDate()).compareTo(Long.valueOf(o1.getDate()));
                        case SIZE_SORT:
                            return Long.valueOf(o2.getSize()).compareTo(Long.valueOf(o1.getSize()));
                        case DURATION_SORT:
                            return Long.valueOf(o2.getDuration()).compareTo(Long.valueOf(o1.getDuration()));
                    }
                }
                return -1;
            }
        });
    }
    //itemview
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife.bind in the constructor fills these fields from the annotated IDs.
         */
        @BindView(R.id.rll_thumbnail_and_duration)
        RelativeLayout rll_thumbnail_and_duration;
        @BindView(R.id.ll_item_video)
        LinearLayout ll_item_video;
        @BindView(R.id.imv_avatar_video)
        ImageView imv_thumbnail_video;
        @BindView(R.id.tv_title_name_video)
        TextView tv_title_name_video;
        @BindView(R.id.tv_size_video)
        TextView tv_size_video;
        @BindView(R.id.tv_duration)
        TextView tv_duration;
        @BindView(R.id.imv_ic_option)
        ImageView imv_ic_option;
        @BindView(R.id.rll_title_and_size_video)
        RelativeLayout rll_title_and_size_video;

        /**
         * The constructor binds the views, sizes them to the screen, then attaches listeners. The
         * listeners call getAdapterPosition when a click happens, so they act on the row's current
         * position rather than the one it had at creation.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //canh ve kich thuoc va alignment cho cac item
            AlignmentItemVideo();
            // In normal mode a tap on the option icon opens the popup. In delete mode it toggles
            // this row's selection, broadcasts the new count and rebinds the row so the icon
            // updates.
            imv_ic_option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isDeleteMode) {
                        createPopupMenu();
                    } else {
                        if (listItemDeleteSelected.contains(listVideos.get(getAdapterPosition()))) {
                            listItemDeleteSelected.remove(listVideos.get(getAdapterPosition()));

                        } else {
                            listItemDeleteSelected.add(listVideos.get(getAdapterPosition()));
                        }
                        sendBroadcastUpdateTvTitle();
                        // Rebinding just this row lets onBindViewHolder redraw its selection icon
                        // without refreshing the whole list.
                        notifyItemChanged(getAdapterPosition());
                    }
                }
            });
            // In delete mode a row tap toggles selection exactly like the option icon. Otherwise
            // it opens PlayerVideoActivity with the video's path and name.
            ll_item_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDeleteMode) {
                        if (listItemDeleteSelected.contains(listVideos.get(getAdapterPosition()))) {
                            listItemDeleteSelected.remove(listVideos.get(getAdapterPosition()));
                        } else {
                            listItemDeleteSelected.add(listVideos.get(getAdapterPosition()));
                        }
                        sendBroadcastUpdateTvTitle();
                        notifyItemChanged(getAdapterPosition());
                    } else {
                        // getAdapterPosition returns -1 while a row is pending layout or removal,
                        // so this bounds check keeps the list lookup within range.
                        if (getAdapterPosition() >= 0 && getAdapterPosition() < listVideos.size()) {
                            // start activity play video
                            Intent intent = new Intent(context, PlayerVideoActivity.class);
                            intent.putExtra(PlayerVideoActivity.EXTRA_KEY_PATH, listVideos.get(getAdapterPosition()).getPath());
                            CommonUtils.log(listVideos.get(getAdapterPosition()).getPath());
                            intent.putExtra(PlayerVideoActivity.EXTRA_KEY_TITLE, listVideos.get(getAdapterPosition()).getName());
                            context.startActivity(intent);
                        }
                    }

                }
            });
            // A long press starts delete mode with only this row selected and broadcasts
            // ACTION_DELETE_VIDEO without extras. It then rebinds every row so all option icons
            // switch at once.
            ll_item_video.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    isDeleteMode = true;
                    listItemDeleteSelected.clear();
                    listItemDeleteSelected.add(listVideos.get(getAdapterPosition()));
                    //send broadcast
                    Intent intent = new Intent("ACTION_DELETE_VIDEO");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    notifyDataSetChanged();
                    return true;
                }
            });
        }

        /**
         * Each menu action reads the adapter position when an item is chosen, not when the popup
         * was opened.
         */
        private void createPopupMenu() {
            PopupMenu popupMenu = new PopupMenu(context, imv_ic_option);
            popupMenu.getMenuInflater().inflate(R.menu.menu_popup_item_video, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.rename:
                            Intent intent_rename = new Intent(context, RenameDialog.class);
                            // Rename starts RenameDialog as an activity, with the path, old name
                            // and position as extras.
                            intent_rename.putExtra("path", listVideos.get(getAdapterPosition()).getPath());
                            intent_rename.putExtra("old_name", listVideos.get(getAdapterPosition()).getName());
                            intent_rename.putExtra("position", getAdapterPosition());
                            context.startActivity(intent_rename);
                            break;
                        case R.id.share:
                            // Share first checks that the position lies inside the list before
                            // reading the entry.
                            if (listVideos != null && getAdapterPosition() >= 0
                                    && getAdapterPosition() <= listVideos.size() - 1) {
                                final File f = new File(listVideos.get(getAdapterPosition()).getPath());
                                Uri uri = Uri.parse("file://" + f.getAbsolutePath());
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_STREAM, uri);
                                share.setType("video/*");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                context.startActivity(Intent.createChooser(share, context.getString(R.string.share_video)));
                            }
                            break;
                        case R.id.edit:
                            if (onVideoEditListener != null) {
                                // Edit is delivered only when a listener has been set, and the
                                // video and position are passed on as they are.
                                int pos = getAdapterPosition();
                                onVideoEditListener.onItemEditClick(listVideos.get(pos), pos);
                            }
                            break;
                        case R.id.delete:
                            // The position and file are captured before the dialog opens, and the
                            // OK handler uses this captured index.
                            final int position = getAdapterPosition();
                            final File file_delete = new File(listVideos.get(position).getPath());

                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.are_you_really_want_to_delete) + " " + file_delete.getName() + "?")
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The entry is removed and the removal animated only
                                            // when the file delete succeeds. On failure the list
                                            // stays unchanged and nothing is shown to the user.
                                            boolean check = file_delete.delete();
                                            if (check) {
                                                listVideos.remove(position);
                                                Log.e("Alex", "xoa file " + check);
                                                notifyItemRemoved(position);
                                            }
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create();
                            alertDialog.show();
                            break;
                    }
                    // Returning true marks every menu choice as handled, including IDs not listed
                    // here.
                    return true;
                }
            });
            popupMenu.show();
        }


        /**
         * Sizes a row from the screen. The thumbnail height is 10% of screen height and its width
         * is 1.7 times that, so a 1920 px tall screen gives 192 x 326 px. Padding, icon size and
         * row margin are fractions of screen width.
         */
        private void AlignmentItemVideo() {
            screen_height = context.getResources().getDisplayMetrics().heightPixels;
            screen_width = context.getResources().getDisplayMetrics().widthPixels;

            // Reads the theme's action bar height into toolbar_height; the TypedArray is recycled
            // once the value is read.
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                    new int[] { android.R.attr.actionBarSize });
            toolbar_height = (int) styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();
            // size thumbnail relative to screen height
            rll_thumbnail_and_duration.getLayoutParams().height = (int) (screen_height * 0.1f);
            rll_thumbnail_and_duration.getLayoutParams().width = (int) (rll_thumbnail_and_duration.getLayoutParams().height * 1.7f);
            height_item_video = rll_thumbnail_and_duration.getLayoutParams().height;
            width_item_video  = rll_thumbnail_and_duration.getLayoutParams().width;
            // The thumbnail image gets exactly the container's computed height and width.
            imv_thumbnail_video.getLayoutParams().height = height_item_video;
            imv_thumbnail_video.getLayoutParams().width = width_item_video;
            // Side padding is 3.5% of screen width, so a 1080 px wide screen gives 37 px after
            // truncation to int.
            rll_title_and_size_video.setPadding((int) (screen_width * 0.035f), 0, (int) (screen_width * 0.035f), 0);
            // The option icon is a square 7.5% of screen width, for example 81 x 81 px on a 1080
            // px wide screen.
            imv_ic_option.getLayoutParams().height = (int) (screen_width * 0.075f);
            imv_ic_option.getLayoutParams().width = (int) (screen_width * 0.075f);
            // The duration label margin is 4% of the thumbnail height, so 192 px gives 7 px,
            // passed as the last two setMargins arguments.
            int margin_tv_duration = (int) (rll_thumbnail_and_duration.getLayoutParams().height * 0.04f);
            CommonUtils.setMargins(tv_duration, 0, 0, margin_tv_duration, margin_tv_duration);
            // The row's margin is 5% of screen width, 54 px on a 1080 px wide screen, passed as
            // the last setMargins argument.
            CommonUtils.setMargins(ll_item_video, 0, 0, 0, (int) (screen_width * 0.05f));
        }

        /**
         * Sends ACTION_DELETE_VIDEO with the current selection count and a change marker. This
         * lets a receiver tell a selection change apart from the long-press broadcast, which
         * carries no extras.
         */
        private void sendBroadcastUpdateTvTitle() {
            //send broadcast
            Intent intent = new Intent("ACTION_DELETE_VIDEO");
            intent.putExtra("number_item_selected", listItemDeleteSelected.size());
            intent.putExtra("change_item_selected", "change_item");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
