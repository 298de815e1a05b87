/*
 * Orders spec ids in ascending order of the sortOrder on the SortableSpec that SpecStore returns
 * for each id.
 */
package com.fs.starfarer.settings;

import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.SortableSpec;

import java.util.Comparator;

class SortOrderComparator implements Comparator<String> {
   public int compare(String id1, String id2) {
      SortableSpec spec1 = SpecStore.getSpec(SortableSpec.class, id1);
      SortableSpec spec2 = SpecStore.getSpec(SortableSpec.class, id2);
      // The difference is negative when id1 sorts first. Equal orders give 0, so a stable sort
      // keeps tied ids in their input order.
      return spec1.getSortOrder() != spec2.getSortOrder() ? spec1.getSortOrder() - spec2.getSortOrder() : 0;
   }
}
