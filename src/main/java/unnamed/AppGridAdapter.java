/*
 * Feeds a grid from a list of AppItem, one cell per item, reusing recycled cells. Each getView
 * fills in the app name at once and starts an IconTask that downloads and decodes the icon in the
 * background. The cell's ImageView is tagged with the URL it expects, and the task only shows its
 * bitmap if that tag still matches when it finishes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import dradetec.festivel.photoframes.billboardphotoframe.R;

/**
 * A grid cell per listed app: its name, and its icon loaded off the main thread from its URL.
 */
public class AppGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held as given, not copied; changes to this list reach the grid after notifyDataSetChanged.
     */
    private final ArrayList<AppItem> apps;

    public AppGridAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
        }
        AppItem item = apps.get(position);
        ((TextView) view.findViewById(R.id.app_name)).setText(item.getAppName());
        ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        // Clears the icon that a recycled cell kept from its previous app, until the new icon
        // arrives.
        icon.setImageDrawable(null);
        // The tag records which URL this cell now waits for; onPostExecute compares against it.
        icon.setTag(item.getIconUrl());
        new IconTask(icon).execute(item.getIconUrl());
        return view;
    }

    /**
     * Fetches and decodes one icon; a failed fetch leaves the cell without an icon.
     */
    static class IconTask extends AsyncTask<String, Void, Bitmap> {

        private final ImageView icon;
        private String url;

        IconTask(ImageView icon) {
            this.icon = icon;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Kept for onPostExecute, which AsyncTask runs on the main thread after this method
            // returns.
            url = params[0];
            try {
                InputStream in = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed whether decoding succeeds or throws.
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The cell may have been reused for another app meanwhile.
            if (bitmap != null && url.equals(icon.getTag())) {
                icon.setImageBitmap(bitmap);
            }
        }
    }
}
