/*
 * When get runs, deletes the ItemTable rows of each given placement id and returns the sum of the
 * deleteWhere results.
 */
package com.dalsaria.euthenia.cache.table;

import com.dalsaria.euthenia.util.function.Provider;

final class PlacementDeletion implements Provider<Integer> {
    final Long[] ids;
    final ItemTable itemTable;

    PlacementDeletion(ItemTable itemTable, Long[] ids) {
        this.itemTable = itemTable;
        this.ids = ids;
    }

    @Override
    public final Integer get() {
        int count = 0;
        // A null id adds 0, and an empty array yields 0.
        for (Long id : ids) {
            count += id != null ? itemTable
                    .deleteWhere("placement_id = ? ", new String[]{String.valueOf(id)}) : 0;
        }
        return count;
    }
}
