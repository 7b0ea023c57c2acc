package app.notify;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;

import com.qualera.db.AppDB;

public class DaoViewModel extends ViewModel {
    private LiveData items;

    public DaoViewModel() {
        items = AppDB.getInstance().getTopicDao().getAll();
    }

    public LiveData getItems() {
        return items;
    }
}
