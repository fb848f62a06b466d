/*
 * Shows StampInfo charge options as rows, each with a container, a button labelled with a point
 * count and an icon, using the image_top_item layout. bindCharge attaches click handlers to all
 * three views. Each handler calls its own dispatchClick helper, which passes the bound position to
 * the one OnItemClickListener's onItemClick3 when a listener exists and then logs a tag unique to
 * that helper. The listener therefore gets the same call whichever view was tapped. The item list
 * is shared with the caller. setItems replaces its contents without notifying, while clearItems
 * does notify.
 */
package app.rewards.adapter;

import app.dialog.AppLog;
import app.dialog.StampInfo;

import com.taltadex.calendar.R;

import kotlin.text.StringsKt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A simple Adapter for the item list.
 */
public final class ChargeAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final int viewType = 1;
    /**
     * May be null, and in that case the dispatch helpers skip the callback but still log.
     */
    private final ChargeAdapter.OnItemClickListener listener;
    private final List items;

    /**
     * Handles a tap on the container. The position comes from the bind call, not from the clicked
     * view.
     */
    private static final void dispatchClick1(ChargeAdapter adapter, int position, View it) {
        OnItemClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemClick3(position);
        }
        AppLog.logDebug("checkcheck1");
    }

    private static final void dispatchClick2(ChargeAdapter adapter, int position, View it) {
        OnItemClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemClick3(position);
        }
        AppLog.logDebug("checkcheck2");
    }

    private static final void dispatchClick3(ChargeAdapter adapter, int position, View it) {
        OnItemClickListener listener = adapter.listener;
        if (listener != null) {
            listener.onItemClick3(position);
        }
        AppLog.logDebug("checkcheck3");
    }

    public final void setItems(List newItems) {
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(newItems);
    }

    public void bindCharge(ChargeAdapter.ChargeViewHolder holder, int position) {

        // The lambda captures this bind's position, so a click reports the index the row had the
        // last time it was bound.
        holder.getContainer().setOnClickListener((v) -> {
            dispatchClick1(this, position, v);
        });

        // the charge type has the form "<prefix>:<points>"
        String itemtype=StringsKt.split((String)((StampInfo)items.get(position)).getChargeType(),(String[])(new String[]{":"}),false,0).get(1)+" point";

        // The label is the second colon-separated field of the charge type plus " point", so
        // "pack:100" gives "100 point". A value with no colon throws IndexOutOfBoundsException
        // from get(1).
        holder.getButton().setText(itemtype);

        holder.getButton().setOnClickListener((v) -> {
            ChargeAdapter.dispatchClick2(this, position, v);
        });

        // Resets the image so the recycled row drops its old icon before the new id is applied.
        holder.getIconView().setImageResource(0);
        // Unlike ItemAdapter, a zero id is not looked up by name here, so the icon simply stays
        // empty.
        holder.getIconView().setImageResource(((StampInfo)items.get(position)).getIconDrawableId());

        holder.getIconView().setOnClickListener((v) -> {
            ChargeAdapter.dispatchClick3(this, position, v);
        });

    }

    /**
     * A single callback receives clicks from the container, the button and the icon alike.
     */
    public interface OnItemClickListener {
        void onItemClick3(int position);
    }

    public final class ChargeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private Button button;
        private ImageView iconView;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            this.container = itemView.findViewById(R.id.topview);
            this.button = itemView.findViewById(R.id.charge_button);
            this.iconView = itemView.findViewById(2131297474);
        }

        public final ImageView getIconView() {
            return iconView;
        }
        public final Button getButton() {
            return button;
        }
        public final RelativeLayout getContainer() {
            return container;
        }
    }

    /**
     * Stores the given list by reference, so later changes through this adapter also change the
     * caller's list.
     */
    public ChargeAdapter(List mItems, Context mContext, OnItemClickListener listener) {   // 设定 item list & context
        super();
        items=mItems;
        context=mContext;
        this.listener = listener;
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
        bindCharge((ChargeAdapter.ChargeViewHolder) holder, position);
    }

    @Override
    public
    ChargeAdapter.ChargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent gives the row its layout params, while attachToRoot false leaves
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.image_top_item, parent, false);
        return new ChargeAdapter.ChargeViewHolder(view);
    }
}
