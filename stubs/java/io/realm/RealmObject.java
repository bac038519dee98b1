// In-memory stand-in for Realm's io.realm.RealmObject, because Realm's native library is
// Android-only and can't load under Robolectric. The app only extends it; no member is called.
package io.realm;

/** Base class of the stored models. Stored objects are the plain instances themselves. */
public abstract class RealmObject {

    public RealmObject() {
    }
}
