/*
 * Each instance is one page of frame choices. Its page number, stored in the fragment arguments,
 * picks both the row of frame drawables shown by a FrameAdapter and the editor activity started on
 * a tap. The tapped frame's drawable id is sent to that editor under the extra "myarray".
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import dradetec.festivel.photoframes.billboardphotoframe.Display;
import dradetec.festivel.photoframes.billboardphotoframe.Display2;
import dradetec.festivel.photoframes.billboardphotoframe.R;

/**
 * One tab: a grid of billboard frames; a tap opens the tab's editor with the frame's drawable id.
 */
public class FramesFragment extends Fragment {

    private static final String PAGE = "page";
    /**
     * Row n belongs to page n, and EDITORS holds the matching editor at the same index, so the
     * only valid pages are 0 and 1.
     */
    private static final int[][] FRAMES = {
            {R.drawable.billboard1, R.drawable.billboard2, R.drawable.billboard3},
            {R.drawable.billboard4, R.drawable.billboard5, R.drawable.billboard6}};
    private static final Class<?>[] EDITORS = {Display.class, Display2.class};

    static FramesFragment newInstance(int page) {
        FramesFragment fragment = new FramesFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        // Kept in the arguments rather than in a field, so the page survives the fragment being
        // recreated.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int page = getArguments().getInt(PAGE);
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_frames, container, false);
        grid.setAdapter(new FrameAdapter(getActivity(), FRAMES[page]));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, page 1, position 2 starts Display2 with billboard6.
                startActivity(new Intent(getActivity(), EDITORS[page])
                        .putExtra("myarray", FRAMES[page][position]));
            }
        });
        return grid;
    }
}
