/*
 * Shows one image per entry of filepath in a RecyclerView and reports taps by row position.
 * onCreateViewHolder inflates a card_row layout, and its ViewHolder attaches one click listener to
 * the row container. onBindViewHolder loads the path with Glide and stores the position as the
 * container's tag. On a tap, the listener reads that tag back and passes it to OnItemClick. The
 * row count comes from filepath alone.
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

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private ArrayList<String> filepath;
    private ArrayList<String> filename;
    Context context;

    /**
     * Read at click time rather than at construction, so it must be non-null before any row is
     * tapped.
     */
    public OnItemClick onItemClick;

    public interface OnItemClick {
        public void onListClick(int pos);
    }

    /**
     * The lists are kept by reference, so later edits by the caller appear only after the adapter
     * is notified.
     */
    public DataAdapter(Context context, ArrayList<String> filepath, ArrayList<String> filename, OnItemClick onItemClick) {

        super();
        this.context = context;
        this.filepath = filepath;
        this.filename = filename;
        this.onItemClick = onItemClick;

    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, final int position) {

        Glide.with(context).load(filepath.get(position)).into(holder.iv_image);
        // The tag is rewritten on every bind because holders are recycled: a holder first bound at
        // 0 and later rebound at 7 reports 7.
        holder.lin_image.setTag(position);


    }

    @Override
    public int getItemCount() {
        return filepath.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        LinearLayout lin_image;

        public ViewHolder(View itemView) {
            super(itemView);

            // The listener is set once per holder here rather than on each bind, and it relies on
            // the tag for the current position.
            this.iv_image = itemView.findViewById(R.id.tv_country);
            lin_image = itemView.findViewById(R.id.lin_doc);
            lin_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    onItemClick.onListClick(pos);
                }
            });

        }
    }


}
