// In-memory stand-in for Realm's io.realm.RealmConfiguration, because Realm's native library is
// Android-only and can't load under Robolectric. Only the members the app calls are here.
package io.realm;

/**
 * Names a store. Configurations with the same name share one in-memory store for the life of the
 * JVM. Schema version, migration and UI-thread settings are accepted but have no effect: nothing
 * is kept on disk and no thread rules are enforced.
 */
public class RealmConfiguration {

    static final String DEFAULT_NAME = "default.realm";

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        private String name = DEFAULT_NAME;

        public Builder() {
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
