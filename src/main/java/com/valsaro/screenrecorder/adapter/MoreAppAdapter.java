/*
 * Shows a list of other apps as rows with an icon, a name, a five-star rating and an open or
 * download button. onBindViewHolder chooses the button style from whether the package is
 * installed, loads the icon with Picasso, and sets each star to full, half or empty from the
 * rating. Tapping a row opens the installed app, or the Play Store when it isn't installed or has
 * no launch intent. Tapping the button plays a shrink-and-grow animation and then does the same.
 * The adapter and its holders share list and context, and the clicked entry is looked up by
 * adapter position when the click happens.
 */
package com.valsaro.screenrecorder.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.valsaro.screenrecorder.R;
import com.valsaro.screenrecorder.model.AppObj;
import com.valsaro.screenrecorder.util.ResourceUtils;

import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder> {

  private Context context;
  private List<AppObj> list;

  /**
   * The list is kept by reference, and getItemCount reads its size on each call.
   */
  public MoreAppAdapter(List<AppObj> list, Context context) {
    this.list = list;
    this.context = context;
  }

  @Override
  public MoreAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row view itself.
    View view = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
    return new MoreAppViewHolder(view);
  }

  @Override
  public void onBindViewHolder(MoreAppViewHolder holder, int position) {
    AppObj app = list.get(position);
    // Scales the rating to tenths so the star thresholds are whole numbers; a rating of 3.6 gives
    // 36, so stars one to three are full, star four is half (36 is above 34 but below 40) and star
    // five is empty.
    float ratestar = app.getRating() * 10;
    // Installed apps get the "open" text, colour and background; the others get the layout's
    // download styling back, since a recycled row may have shown an installed app.
    if (appInstalledOrNot(app.getPackage())) {
      holder.tvBtnDownload.setText(R.string.open);
      holder.tvBtnDownload.setTextColor(ResourceUtils.getColor(context, R.color.colorPrimary));
      holder.tvBtnDownload.setBackground(ResourceUtils.getDrawable(context, R.drawable.shape_btn_open));
    } else {
      holder.tvBtnDownload.setText(R.string.download);
      holder.tvBtnDownload.setTextColor(ResourceUtils.getColor(context, R.color.text_on_primary));
      holder.tvBtnDownload.setBackground(ResourceUtils.getDrawable(context, R.drawable.shape_btn_download));
    }
    // Shows the loading drawable until the icon arrives, and the error drawable if the load fails.
    Picasso.with(context).load(app.getIcon()).error(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_error)).placeholder(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_load)).into(holder.imvThumb);
    holder.tvName.setText(app.getName());
    // Star n is full at 10n or more and half when the value is above 10n minus 6, so a rating just
    // above n minus 0.6 earns a half star.
    if (ratestar >= 10.0f) {
      holder.star_1.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_full));
    } else if (ratestar > 4.0f) {
      holder.star_1.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_half));
    } else {
      holder.star_1.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star));
    }
    if (ratestar >= 20.0f) {
      holder.star_2.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_full));
    } else if (ratestar > 14.0f) {
      holder.star_2.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_half));
    } else {
      holder.star_2.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star));
    }
    if (ratestar >= 30.0f) {
      holder.star_3.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_full));
    } else if (ratestar > 24.0f) {
      holder.star_3.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_half));
    } else {
      holder.star_3.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star));
    }
    if (ratestar >= 40.0f) {
      holder.star_4.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_full));
    } else if (ratestar > 34.0f) {
      holder.star_4.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_half));
    } else {
      holder.star_4.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star));
    }
    // The fifth star is full only when the value is exactly 50; anything else above 44, including
    // values over 50, shows half.
    if (ratestar == 50.0f) {
      holder.star_5.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_full));
    } else if (ratestar > 44.0f) {
      holder.star_5.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star_half));
    } else {
      holder.star_5.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_star));
    }
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  public class MoreAppViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imvThumb)
    AppCompatImageView imvThumb;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.star_1)
    AppCompatImageView star_1;
    @BindView(R.id.star_2)
    AppCompatImageView star_2;
    @BindView(R.id.star_3)
    AppCompatImageView star_3;
    @BindView(R.id.star_4)
    AppCompatImageView star_4;
    @BindView(R.id.star_5)
    AppCompatImageView star_5;
    @BindView(R.id.lnLayoutMoreApp)
    LinearLayout lnLayoutMoreApp;
    @BindView(R.id.tvBtnDownload)
    AppCompatTextView tvBtnDownload;


    public MoreAppViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Gives the thumbnail the loading image before the first bind and Picasso load.
      imvThumb.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_more_app_load));
      // A TextView only scrolls with marquee ellipsizing while selected, so this lets long names
      // scroll if the layout sets it.
      tvName.setSelected(true);

      lnLayoutMoreApp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The position is read at click time, so the entry matches what the row shows now and
          // not what it showed when the holder was created.
          if (appInstalledOrNot(list.get(getAdapterPosition()).getPackage())) {
            String packageName = list.get(getAdapterPosition()).getPackage();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
              // Installed packages with no launchable activity return no intent, so this falls
              // back to the store's market: page.
              intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            }
            context.startActivity(intent);
          } else {
            String appUrl_rate = "https://play.google.com/store/apps/details?id=" + list.get(getAdapterPosition()).getPackage();
            Intent intent_rate = new Intent(Intent.ACTION_VIEW);
            intent_rate.setData(Uri.parse(appUrl_rate));
            // NEW_TASK lets startActivity run from a context that is not an Activity.
            intent_rate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent_rate);
          }
        }
      });

      tvBtnDownload.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AnimatorSet animatorSet1 = new AnimatorSet();
          AnimatorSet animatorSet2 = new AnimatorSet();
          // ObjectAnimator builds setScaleX and setScaleY from these property names.
          ObjectAnimator x1 = ObjectAnimator.ofFloat(tvBtnDownload, "ScaleX", 1f, 0.8f);
          ObjectAnimator x2 = ObjectAnimator.ofFloat(tvBtnDownload, "ScaleX", 0.8f, 1f);
          ObjectAnimator y1 = ObjectAnimator.ofFloat(tvBtnDownload, "ScaleY", 1f, 0.8f);
          ObjectAnimator y2 = ObjectAnimator.ofFloat(tvBtnDownload, "ScaleY", 0.8f, 1f);
          x1.setRepeatMode(ValueAnimator.REVERSE);
          y1.setRepeatMode(ValueAnimator.REVERSE);
          animatorSet1.playTogether(x1, y1);
          animatorSet2.playTogether(x2, y2);
          animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
              // The action runs only when the grow-back set ends, so the app or store opens after
              // the button is back to full size.
              if (appInstalledOrNot(list.get(getAdapterPosition()).getPackage())) {
                String packageName = list.get(getAdapterPosition()).getPackage();
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent == null) {
                  intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                }
                context.startActivity(intent);
              } else {
                String appUrl_rate = "https://play.google.com/store/apps/details?id=" + list.get(getAdapterPosition()).getPackage();
                Intent intent_rate = new Intent(Intent.ACTION_VIEW);
                intent_rate.setData(Uri.parse(appUrl_rate));
                intent_rate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent_rate);
              }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
          });
          // The first set shrinks the button to 0.8 over 150 ms; the second waits 150 ms and then
          // grows it back over 150 ms, so the action starts about 300 ms after the tap.
          animatorSet2.setStartDelay(150);
          animatorSet1.setDuration(150).start();
          animatorSet2.setDuration(150).start();
        }
      });
    }
  }

  /**
   * Asks the PackageManager for the package; NameNotFoundException means it is not installed and
   * gives false, and any other result counts as installed.
   */
  private boolean appInstalledOrNot(String packageName) {
    PackageManager pm = context.getPackageManager();
    boolean app_installed;
    try {
      pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      app_installed = true;
    } catch (PackageManager.NameNotFoundException e) {
      app_installed = false;
    }
    return app_installed;
  }
}
