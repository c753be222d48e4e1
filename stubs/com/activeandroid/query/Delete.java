// Stand-in for ActiveAndroid's Delete, written for this project from its callers (the library is not served anywhere).
// new Delete().from(C.class).where(clause, args...).execute() removes the matching rows of C (all rows without where).
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
