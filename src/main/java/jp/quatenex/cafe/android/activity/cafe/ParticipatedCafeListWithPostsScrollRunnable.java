/*
 * Posted task that moves the section list to the given position, placed one pixel above the top
 * edge, then highlights the selected header entry again.
 */
package jp.quatenex.cafe.android.activity.cafe;

final class ParticipatedCafeListWithPostsScrollRunnable implements Runnable {

	final ParticipatedCafeListWithPostsActivity Owner;
	final int position;

	ParticipatedCafeListWithPostsScrollRunnable(final ParticipatedCafeListWithPostsActivity activity, final int position)
	{
		this.Owner = activity;
		this.position = position;
	}
	
    @Override
    public final void run() {
        Owner.sectionListView.setSelectionFromTop(position, -1);
        Owner.headerHelper.highlightSelected();
    }	
}
