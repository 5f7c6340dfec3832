package github.chenupt.dragtoplayout;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for github.chenupt.dragtoplayout.AttachUtil (no registry serves it): tells whether a
 * list sits at its top, where a DragTopLayout may take the drag over.
 */
public class AttachUtil {

	/** 列表已在顶部（不能再向上滚）时为 true */
	public static boolean isRecyclerViewAttach(RecyclerView recyclerView) {
		return recyclerView != null && !recyclerView.canScrollVertically(-1);
	}
}
