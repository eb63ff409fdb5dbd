package com.dalsaria.euthenia.cache.table;

import com.dalsaria.euthenia.util.function.Provider;

  /**
   * Provider that deletes the rows for several placement ids and returns the total count removed.
   */
  final class ItemTable$1 implements Provider {
    final Long[] ids;
    final ItemTable itemTable;

    ItemTable$1(ItemTable itemTable, Long[] ids) {
        this.itemTable = itemTable;
        this.ids = ids;
    }

    @Override
    public final Object get() {
        int count = 0;
        Long[] registeredByis = ids;
        int i = 0;
        for (int length = registeredByis.length; i < length; i++) {
            Long id = registeredByis[i];
            // Null entries in the array are skipped and add zero, so an array of only nulls or an
            // empty array yields 0.
            count += id != null ? itemTable
                    .deleteWhere("placement_id = ? ", new String[]{String.valueOf(id)}) : 0;
        }
        return count;
    }
}
