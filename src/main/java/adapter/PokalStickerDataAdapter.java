/*
 * Each card_row_frame row gets its click listener once, in the ViewHolder constructor. On each
 * bind, Glide draws the row's drawable id and the row container is tagged with its position. A tap
 * reads the tag back and forwards it to OnPokalItemClick. The number of rows is the current size
 * of the stickers list, which is shared with the caller rather than copied.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ai.turban.editor.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Sticker picker showing the drawable resource ids in stickers; each tap reports the row position
 * through OnPokalItemClick.
 */
public class PokalStickerDataAdapter extends RecyclerView.Adapter<PokalStickerDataAdapter.ViewHolder>{

    /**
     * The callback is looked up inside the click listener, so it has to be non-null before the
     * first tap.
     */
    public OnPokalItemClick onPokalItemClick;
    private ArrayList<Integer> stickers;
    Context context;

    public interface OnPokalItemClick{
        public void onPokalListClick(int pos);
    }

    /**
     * The list reference is kept as is, so changes to it need a notify call before the list shows
     * them.
     */
    public PokalStickerDataAdapter(Context context, OnPokalItemClick onPokalItemClick, ArrayList<Integer> stickers) {
        this.context = context;
        this.onPokalItemClick = onPokalItemClick;
        this.stickers = stickers;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_row_frame, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each Integer is passed to Glide as a drawable resource id and must resolve to an image
        // resource.
        Glide.with(context).load(stickers.get(position)).into(holder.iv_imageList);
        // The position is rewritten on every bind because holders are reused across positions.
        holder.lin_frameList.setTag(position);


    }

    @Override
    public int getItemCount() {
        // Row count, and so the range of positions sent to the callback, equals the size of
        // stickers.
        return stickers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_imageList;
        private LinearLayout lin_frameList;

        public ViewHolder(View itemView) {
            super(itemView);

            this.iv_imageList = itemView.findViewById(R.id.iv_frameList);
            lin_frameList = itemView.findViewById(R.id.lin_frameList);

            // One listener per holder; which sticker was tapped comes from the tag, not from a
            // captured position.
            lin_frameList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unboxes the tag written during the most recent bind.
                    int pos = (Integer) v.getTag();
                    onPokalItemClick.onPokalListClick(pos);

                }
            });
        }
    }


}
