/*
 * Feeds DiffUtil the old and new row lists; both start empty and are replaced before a diff runs.
 * Rows match by their long id. Contents match only when both rows hold the very same content
 * object, so an equal but distinct object counts as changed.
 */
package adutil;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;

/**
 * Compares the rows before and after a change: rows match by id, and an ad row is unchanged
 * while it shows the same ad.
 */
public class AdDiffCallback extends DiffUtil.Callback {
    public List<AdItem> oldItems = Collections.emptyList();
    public List<AdItem> newItems = Collections.emptyList();

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldItems.get(oldPosition).id == newItems.get(newPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return oldItems.get(oldPosition).content == newItems.get(newPosition).content;
    }
}
