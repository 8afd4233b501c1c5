package torronor.todoapp.main.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class TodoRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Application context, because the factory and its database live beyond this call.
        return new TodoRemoteViewsFactory(getApplicationContext(), intent);
    }

}
