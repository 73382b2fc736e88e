/*
 * Supplies one plain coloured square per entry of a fixed twelve-colour palette; getItem returns
 * the colour itself as an ARGB int.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * A grid cell per colour of a fixed palette.
 */
public class ColorGridAdapter extends BaseAdapter {

	/**
	 * The order here is the order of the cells: index n is shown at position n.
	 */
	private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.GRAY,
			Color.RED, Color.rgb(255, 152, 0), Color.YELLOW, Color.GREEN,
			Color.rgb(0, 128, 0), Color.CYAN, Color.BLUE, Color.rgb(128, 0, 128),
			Color.MAGENTA };

	private final Context context;

	public ColorGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return COLORS.length;
	}

	@Override
	public Integer getItem(int position) {
		return COLORS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// 48 density-independent pixels; at density 2 each side is 96 pixels.
			int side = (int) (48 * context.getResources().getDisplayMetrics().density);
			cell = new View(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(side, side));
		}
		// A cell is sized only once, when it is created, so a recycled cell just needs its colour
		// reset.
		cell.setBackgroundColor(COLORS[position]);
		return cell;
	}
}
