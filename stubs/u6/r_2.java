// Stand-in for Play services' internal App Set id client, which has no public name: no Play
// services exist in this build, so getTask() returns a completed task holding an id of app scope
// (1). The id is the pref "app_set_id" in the app's prefs file (named after the package, as
// AppUtils uses it), created once as a random UUID.
package u6;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import app.tasks.Task;
import app.appset.AppSetIdClient;
import app.appset.AppSetIdInfo;

public class r_2 implements AppSetIdClient {
    private final Context context;

    public r_2(Context context) {
        this.context = context;
    }

    @Override
    public Task<AppSetIdInfo> getTask() {
        SharedPreferences preferences =
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String id = preferences.getString("app_set_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("app_set_id", id).apply();
        }
        // Always app scope here, while the Play services client can also give developer scope (2).
        return Task.forResult(new AppSetIdInfo(id, 1));
    }
}
