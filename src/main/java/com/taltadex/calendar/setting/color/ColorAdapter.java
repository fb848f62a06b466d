/*
 * Shows a list of ColorTheme entries as RecyclerView rows and reports row taps to one listener
 * with the tapped position and the entry's title. Each row shows its title and either an image
 * preview or a solid color swatch, depending on isImage(). A listener must be attached through
 * attachListener or setListener before any row is tapped, because getListener throws when none is
 * set.
 */
package com.taltadex.calendar.setting.color;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltadex.calendar.R;

import java.util.List;

public final class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
  private final List<ColorTheme> items;

  /**
   * Stays null until attachListener or setListener runs, and it is read only through getListener.
   */
  public OnItemClickListener listener;

  public interface OnItemClickListener {
    void onItemClick(View view, int position, String colorTitle);
  }


  public final void setListener(OnItemClickListener onItemClickListener) {
    Intrinsics.checkNotNullParameter(onItemClickListener, "<set-?>");
    this.listener = onItemClickListener;
  }

  public final void attachListener(OnItemClickListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    this.setListener(listener);
  }

  @Override
  public int getItemCount() {
    return this.items.size();
  }

  @Override
  public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    Intrinsics.checkNotNullParameter(viewGroup, "parent");
    // color selection list item layout
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131493087, viewGroup, false);
    Intrinsics.checkNotNullExpressionValue(view, "item");
    return new ColorViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ColorViewHolder holder, int position) {
    bindItem(holder, position);
  }

  /**
   * Views are looked up by id on every bind. Both branches set the visibility of both the swatch
   * and the image, because a recycled holder may still show the other kind of theme.
   */
  public void bindItem(ColorViewHolder viewHolder, int position) {
    Intrinsics.checkNotNullParameter(viewHolder, "holder");
    TextView view = viewHolder.getView().findViewById(R.id.colorBox);
    TextView textViewTitle = viewHolder.getView().findViewById(R.id.colorTitle);
    ImageView imageTheme = viewHolder.getView().findViewById(R.id.colorThemeView);
    textViewTitle.setText(this.items.get(position).getTitle());

    // 画像テーマの場合は画像を表示する
    if (this.items.get(position).isImage()) {
      view.setVisibility(View.INVISIBLE);
      imageTheme.setVisibility(View.VISIBLE);
      imageTheme.setImageResource(this.items.get(position).getPicture());
    } else {
      // 単色の場合は色選択枠を表示する
      imageTheme.clearColorFilter();
      // The hidden image also has its color filter cleared, so a filter left on a recycled row is
      // removed.
      imageTheme.setVisibility(View.INVISIBLE);
      view.setVisibility(View.VISIBLE);
      // In a solid-color theme, getImage() holds a color resource id, which is resolved against
      // the swatch's own context.
      view.setBackgroundColor(ContextCompat.getColor(view.getContext(), (this.items.get(position).getImage())));
    }
    // The lambda captures the position at bind time, and each rebind replaces the row's click
    // listener.
    viewHolder.getView().setOnClickListener((view2) -> ColorAdapter.onItemClick(ColorAdapter.this, position, view2));
  }

  /**
   * The title is read from items when the tap happens, not when the row was bound.
   */
  private static final void onItemClick(ColorAdapter this$0, int position, View view) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    OnItemClickListener onItemClickListener = this$0.getListener();
    Intrinsics.checkNotNullExpressionValue(view, "it");
    onItemClickListener.onItemClick(view, position, this$0.items.get(position).getTitle());
  }

  public final OnItemClickListener getListener() {
    OnItemClickListener onItemClickListener = this.listener;
    if (onItemClickListener != null) {
      return onItemClickListener;
    }
    // Throws UninitializedPropertyAccessException when no listener is attached, so the return
    // below is never reached.
    Intrinsics.throwUninitializedPropertyAccessException("listener");
    return null;
  }

  public ColorAdapter(List<ColorTheme> list) {
    Intrinsics.checkNotNullParameter(list, "customList");
    this.items = list;
  }

  public static final class ColorViewHolder extends RecyclerView.ViewHolder {
    private final View view;

    public final View getView() {
      return this.view;
    }
    public ColorViewHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "view");
      this.view = view;
    }
  }
}
