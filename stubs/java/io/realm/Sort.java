// In-memory stand-in for Realm's io.realm.Sort, because Realm's native library is Android-only and
// can't load under Robolectric. Only the members the app calls are here.
package io.realm;

/** Direction of a sort in RealmQuery.sort and RealmResults.sort. */
public enum Sort {
    ASCENDING,
    DESCENDING
}
