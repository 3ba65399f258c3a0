/*
 * Lists other apps from moreAppBeen.data, each with an icon loaded by URL and a name, and reports
 * taps by position through OnAdItemClick. The isAnimation flag, fixed at construction, turns on a
 * short mode with three effects. The constructor reverses the shared data list in place,
 * getItemCount caps the rows at four, and each bind starts the shared fade animation. Positions
 * reported on click are indexes into the list after any reversal.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.turban.editor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Collections;

import model.MoreAppBeen;

public class MoreAppDataAdapter extends RecyclerView.Adapter<MoreAppDataAdapter.ViewHolder>  {

    public OnAdItemClick onAdItemClick;
    MoreAppBeen moreAppBeen;
    Context context;
    /**
     * A single instance is loaded once in the constructor and started on every bound row while
     * isAnimation is set.
     */
    Animation animation;
    boolean isAnimation;

    public interface OnAdItemClick{
        public void onAdListClick(int pos);
    }

    public MoreAppDataAdapter(Context context, OnAdItemClick onAdItemClick,MoreAppBeen moreAppBeen,boolean isAnimation) {
        this.onAdItemClick = onAdItemClick;
        this.moreAppBeen = moreAppBeen;
        this.context = context;
        this.isAnimation = isAnimation;
        animation =  AnimationUtils.loadAnimation(context, R.anim.anim_fladin_out);
        // Collections.reverse mutates moreAppBeen.data itself, so the caller's list changes order
        // too. Building a second adapter with isAnimation true on the same object reverses it
        // back.
        if (isAnimation){
            Collections.reverse(moreAppBeen.data);
        }
    }

    @Override
    public MoreAppDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_ad_category_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(MoreAppDataAdapter.ViewHolder holder, final int position) {

        // DiskCacheStrategy.ALL keeps the downloaded icons on disk, so rebinding a row need not
        // fetch the URL again.
        Glide.with(context)
                .load(moreAppBeen.data.get(position).image_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.categoryImage);

        holder.tv_categoryName.setText(moreAppBeen.data.get(position).app_name);
        holder.linearLayout.setTag(position);

        if (isAnimation){
            holder.linearLayout.startAnimation(animation);
        }

    }

    @Override
    public int getItemCount() {
        // Example: 10 entries with isAnimation true give 4 rows, which are the original last four
        // entries in reverse. With isAnimation false all 10 show, and 3 entries show 3 rows in
        // either mode.
        if (moreAppBeen.data.size() >= 4 && isAnimation){
            return 4;
        }
        return moreAppBeen.data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView categoryImage;
        private TextView tv_categoryName;
        private LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            this.tv_categoryName = itemView.findViewById(R.id.tv_categoryName);
            this.categoryImage = itemView.findViewById(R.id.iv_category);
            this.linearLayout = itemView.findViewById(R.id.lin_category);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the bound position, so the callback's index matches
                    // moreAppBeen.data in its current, possibly reversed, order.
                    int pos = (int) v.getTag();
                    onAdItemClick.onAdListClick(pos);
                }
            });

        }
    }


}
