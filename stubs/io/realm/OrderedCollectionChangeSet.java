// Stands in for Realm's database (a native Android library that cannot load here): the change set
// handed to collection listeners. It holds the index ranges deleted (indices before the change),
// inserted and changed (indices after it) since that listener's last notice.
package io.realm;

public interface OrderedCollectionChangeSet {

    /** Ranges of deleted rows, in ascending order. */
    Range[] getDeletionRanges();

    /** Ranges of inserted rows, in ascending order. */
    Range[] getInsertionRanges();

    /** Ranges of rows whose fields (or linked objects) were modified, in ascending order. */
    Range[] getChangeRanges();

    /** length rows from startIndex on. */
    class Range {
        public final int startIndex;
        public final int length;

        public Range(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }
    }
}
