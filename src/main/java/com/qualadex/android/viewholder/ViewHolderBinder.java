package com.qualadex.android.viewholder;

/**
 * A {@link ViewHolderBinder} indicates that a {@link RecyclerView.ViewHolder}
 * requires bindings to be refreshed with next set of data.
 *
 */
public interface ViewHolderBinder {

    /**
     * Clients should refresh all of the relevant data bindings.
     */
    void bind();
}
