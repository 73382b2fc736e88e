/*
 * Lists font asset paths as grid cells. Each cell is a TextView from the given layout showing the
 * file name without its extension, drawn in that font, or in the default typeface if the asset
 * fails to load.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A grid cell per font asset, showing the font's name in that font.
 */
public class FontGridAdapter extends BaseAdapter {

	public String[] items;
	private final Context context;
	private final int layoutResId;

	public FontGridAdapter(Context context, int layoutResId, String[] names) {
		this.context = context;
		this.layoutResId = layoutResId;
		// Copied, so later changes to the caller's array don't reach the grid; items can still be
		// replaced directly.
		this.items = names.clone();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be a TextView, since it is cast to one.
		TextView cell = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(layoutResId, parent, false));
		String path = items[position];
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// "fonts/DejaVuSans.ttf" shows as DejaVuSans; a name whose only dot is its first character
		// stays whole.
		cell.setText(dot > 0 ? name.substring(0, dot) : name);
		Typeface typeface = FontLoader.load(context, path);
		cell.setTypeface(typeface != null ? typeface : Typeface.DEFAULT);
		return cell;
	}
}
