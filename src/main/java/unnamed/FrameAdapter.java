/*
 * Shows each drawable of the given id array as a 96dp square, fit-centred ImageView. It builds
 * cells itself, without a layout, and reuses recycled ones.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * A grid cell per frame drawable, showing the frame.
 */
public class FrameAdapter extends BaseAdapter {

    private final Context context;
    private final int[] drawableIds;

    public FrameAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        // The drawable resource id, boxed as an Integer.
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        // Returns the resource id rather than the position, so each id stays tied to its drawable.
        return drawableIds[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are the ImageViews built below, so the cast holds.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
