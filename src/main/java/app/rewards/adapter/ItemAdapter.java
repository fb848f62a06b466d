/*
 * Shows a list of StampInfo records as icons in a RecyclerView, with every row using a single view
 * type and the image_item layout. The list passed to the constructor is kept as is, so setItems
 * and clearItems change the caller's list too. onCreateViewHolder inflates a row, and
 * onBindViewHolder casts the holder and hands it to bindIcon, which chooses the drawable.
 * clearItems and setItems both notify the RecyclerView after changing the contents.
 */
package app.rewards.adapter;

import app.dialog.AppLog;
import app.dialog.StampInfo;

import com.taltadex.calendar.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A simple Adapter for the item list.
 */
public final class ItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final int viewType = 1;
    /**
     * The same list object the constructor received, shared with the caller.
     */
    private List items;

    public final class IconViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private RelativeLayout container;


        public IconViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.container);
            this.iconView = itemView.findViewById(R.id.item_icon_image_view);
        }

        public final ImageView getIconView() {
            return iconView;
        }
    }

    public ItemAdapter(List mItems, Context mContext) {   // 设定 item list & context
        super();
        items=mItems;
        context=mContext;
    }

    /**
     * Empties the shared list and then appends newItems, logging each entry's name and drawable id
     * first; each element is cast to StampInfo, so any other element type throws
     * ClassCastException.
     */
    public final void setItems(List newItems) {
        if (items.size() > 0) {
            items.clear();
        }
        for(StampInfo item:(List<StampInfo>)newItems){
            AppLog.logDebug("iconname=2="+item.getItemName()+"=="+item.getIconDrawableId());
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public final void clearItems(){
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindIcon((IconViewHolder) holder, position);
    }

    public void bindIcon(IconViewHolder holder, int position) {
        AppLog.logDebug("iconname=3="+((StampInfo)items.get(position)).getItemName()+"=="+((StampInfo)items.get(position)).getIconDrawableId());
        // Clears the recycled view's previous image before the new id is applied.
        holder.getIconView().setImageResource(0);
        int pid=((StampInfo)items.get(position)).getIconDrawableId();
        if(pid==0){
            // no drawable id set: look the drawable up by the item's name
            Context mcontext = holder.getIconView().getContext();
            // getIdentifier returns 0 when no drawable of that name exists, so the icon is then
            // left blank.
            pid = mcontext.getResources().getIdentifier(((StampInfo)items.get(position)).getItemName(),
                "drawable", mcontext.getPackageName());
        }
        holder.getIconView().setImageResource(pid);
    }

    @Override
    public
    IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, while attachToRoot false leaves
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.image_item, parent, false);
        return new IconViewHolder(view);
    }
}
