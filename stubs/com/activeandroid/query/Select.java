// Stand-in for ActiveAndroid's Select, written for this project from its callers (the library is not served anywhere).
// new Select().from(C.class).where(clause, args...).orderBy(s).execute() / executeSingle() load rows of C.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
